/*
 * Plays a book's chapters one at a time, with a fresh MediaPlayer for each chapter. play stores
 * the book and opens a chapter; MediaPlayer callbacks on this singleton then drive the state:
 * start on prepare, advance on completion, track buffering, fail on error. Every change goes
 * through setState or fail, which notify observers synchronously, so observers see each step in
 * order.
 */
package cn.zenrevik.offprint.player;

import android.media.MediaPlayer;

import java.util.List;

import cn.zenrevik.offprint.download.DownloadError;
import cn.zenrevik.offprint.media.PlayError;
import cn.zenrevik.offprint.media.PlayState;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.PlayerObserver;
import cn.zenrevik.offprint.util.AppLog;

/**
 * 播放一本书的章节，状态变化和错误通知 OBSERVER_PLAYER 的观察者
 */
public class KwPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "KwPlayer";
	private static KwPlayer _ins = new KwPlayer();

	/** 一章：标题、播讲人、音频地址 */
	public static class Chapter {
		public final String title;
		public final String artist;
		public final String url;

		public Chapter(String title, String artist, String url) {
			this.title = title;
			this.artist = artist;
			this.url = url;
		}
	}

	private MediaPlayer _player;
	private String _bookTitle = "";
	/**
	 * Held as passed, not copied; next, previous and auto-advance index into it.
	 */
	private List<Chapter> _chapters;
	/**
	 * -1 until the first play, which the chapter getters treat as no chapter.
	 */
	private int _index = -1;
	private PlayState _state = PlayState.STOPPED;

	public static KwPlayer getIns() {
		return _ins;
	}

	/**
	 * 从第 index 章开始播放一本书
	 */
	public void play(String bookTitle, List<Chapter> chapters, int index) {
		_bookTitle = bookTitle;
		_chapters = chapters;
		playChapter(index);
	}

	/**
	 * index must lie within _chapters. The old player is released first so only one exists.
	 * PREPAREING is announced before the source opens, so a bad address gives observers
	 * PREPAREING, then FAILED, then the error.
	 */
	private void playChapter(int index) {
		if (_player != null) {
			_player.release();
		}
		_index = index;
		_player = new MediaPlayer();
		_player.setOnPreparedListener(this);
		_player.setOnCompletionListener(this);
		_player.setOnInfoListener(this);
		_player.setOnErrorListener(this);
		setState(PlayState.PREPAREING);
		try {
			_player.setDataSource(_chapters.get(index).url);
			_player.prepareAsync();
		} catch (Exception e) {
			AppLog.e(TAG, "cannot open " + _chapters.get(index).url + ": " + e);
			fail(PlayError.SOURCE, DownloadError.NONE);
		}
	}

	public boolean isPlaying() {
		// BUFFERING counts as playing, so pausing and the screen-off lock screen still work
		// mid-buffer.
		return _state == PlayState.PLAYING || _state == PlayState.BUFFERING;
	}

	/**
	 * In any other state nothing happens, which also keeps this off the null player that fail
	 * leaves behind.
	 */
	public void pauseOrResume() {
		if (isPlaying()) {
			_player.pause();
			setState(PlayState.PAUSED);
		} else if (_state == PlayState.PAUSED) {
			_player.start();
			setState(PlayState.PLAYING);
		}
	}

	public void next() {
		// Stops at the ends: with three chapters, next is ignored at index 2 and previous at index
		// 0, and no events are sent.
		if (_chapters != null && _index + 1 < _chapters.size()) {
			playChapter(_index + 1);
		}
	}

	public void previous() {
		if (_chapters != null && _index > 0) {
			playChapter(_index - 1);
		}
	}

	public String getBookTitle() {
		return _bookTitle;
	}

	public String getCurChapterTitle() {
		return _index < 0 ? "" : _chapters.get(_index).title;
	}

	public String getChapterArtist() {
		return _index < 0 ? "" : _chapters.get(_index).artist;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		setState(PlayState.PLAYING);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Auto-advance; after the last chapter the state becomes STOPPED.
		if (_index + 1 < _chapters.size()) {
			playChapter(_index + 1);
		} else {
			setState(PlayState.STOPPED);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering is tracked only from PLAYING and back, so buffer events while paused or
		// preparing leave the state alone.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && _state == PlayState.PLAYING) {
			setState(PlayState.BUFFERING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && _state == PlayState.BUFFERING) {
			setState(PlayState.PLAYING);
		}
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AppLog.e(TAG, "error " + what + "/" + extra);
		// Classified by extra, not what: what MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO gives
		// SOURCE/NET_ERROR.
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			fail(PlayError.SOURCE, DownloadError.NET_ERROR);
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			fail(PlayError.SOURCE, DownloadError.TIMEOUT);
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			fail(PlayError.DECODE, DownloadError.NONE);
			break;
		default:
			fail(PlayError.UNKNOWN, DownloadError.NONE);
			break;
		}
		// true marks the error handled, so MediaPlayer does not follow it with onCompletion and an
		// auto-advance.
		return true;
	}

	private void fail(final PlayError error, final DownloadError dlError) {
		_player.release();
		_player = null;
		// FAILED is sent after the player is gone and before the error.
		setState(PlayState.FAILED);
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYER,
				new MessageManager.Caller<PlayerObserver>() {
					@Override
					public void call() {
						ob.onError(error, dlError);
					}
				});
	}

	private void setState(final PlayState to) {
		// Captured before the overwrite so observers get the previous state.
		final PlayState from = _state;
		_state = to;
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYER,
				new MessageManager.Caller<PlayerObserver>() {
					@Override
					public void call() {
						ob.onStateChanged(from, to);
					}
				});
	}
}
