/*
 * No-op OBSERVER_PLAYER observer; KwPlayer calls onStateChanged on every state change and onError
 * right after entering FAILED.
 */
package cn.zenrevik.offprint.observers;

import cn.zenrevik.offprint.download.DownloadError;
import cn.zenrevik.offprint.media.PlayError;
import cn.zenrevik.offprint.media.PlayState;

public class PlayerObserver {
	public void onStateChanged(PlayState from, PlayState to) {
	}

	public void onError(PlayError errcode, DownloadError dlcode) {
	}
}
