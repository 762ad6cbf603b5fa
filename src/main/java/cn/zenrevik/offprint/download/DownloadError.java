/*
 * Download outcome passed beside PlayError to PlayerObserver.onError; NONE when unrelated.
 */
package cn.zenrevik.offprint.download;

/**
 * 在线播放时音频下载的错误
 */
public enum DownloadError {
	NONE, NET_ERROR, TIMEOUT
}
