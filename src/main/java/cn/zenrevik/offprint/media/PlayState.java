/*
 * KwPlayer states; each change reaches observers as a from/to pair.
 */
package cn.zenrevik.offprint.media;

public enum PlayState {
	STOPPED, PREPAREING, BUFFERING, SEEKING, PLAYING, PAUSED, FAILED
}
