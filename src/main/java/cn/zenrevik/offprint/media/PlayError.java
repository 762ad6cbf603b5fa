/*
 * Failure kinds KwPlayer sends to PlayerObserver.onError alongside a DownloadError.
 */
package cn.zenrevik.offprint.media;

public enum PlayError {
	/** 音频地址打不开 */
	SOURCE,
	/** 格式无法解码 */
	DECODE,
	UNKNOWN
}
