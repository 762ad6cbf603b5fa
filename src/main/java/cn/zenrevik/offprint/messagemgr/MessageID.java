/*
 * Channels to register under: OBSERVER_PLAYER takes PlayerObserver, OBSERVER_APP takes
 * IAppObserver.
 */
package cn.zenrevik.offprint.messagemgr;

public enum MessageID {
	OBSERVER_APP, OBSERVER_PLAYER
}
