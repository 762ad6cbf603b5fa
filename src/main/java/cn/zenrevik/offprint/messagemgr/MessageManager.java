/*
 * Process-wide observer registry; each MessageID gets its list on first use, and observers are
 * notified synchronously in registration order.
 */
package cn.zenrevik.offprint.messagemgr;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * 观察者按 MessageID 登记，syncNotify 在调用线程上依次通知
 */
public class MessageManager {
	private static MessageManager _ins = new MessageManager();
	private EnumMap<MessageID, List<Object>> _observers = new EnumMap<MessageID, List<Object>>(MessageID.class);

	public static MessageManager getInstance() {
		return _ins;
	}

	/**
	 * Duplicates by equals are ignored, so attaching twice still notifies once.
	 */
	public void attachMessage(MessageID id, Object observer) {
		List<Object> list = observers(id);
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public void detachMessage(MessageID id, Object observer) {
		observers(id).remove(observer);
	}

	@SuppressWarnings("unchecked")
	public <T> void syncNotify(MessageID id, Caller<T> caller) {
		// 复制一份，观察者在回调中注销也不影响本次通知
		for (Object observer : new ArrayList<Object>(observers(id))) {
			// The same Caller is reused, with ob set for each observer in turn; the cast is
			// unchecked, so an observer of the wrong type fails with ClassCastException inside
			// call(), not here.
			caller.ob = (T) observer;
			caller.call();
		}
	}

	/**
	 * Creates an empty list for a new id, so detaching or notifying before any attach simply does
	 * nothing.
	 */
	private List<Object> observers(MessageID id) {
		List<Object> list = _observers.get(id);
		if (list == null) {
			list = new ArrayList<Object>();
			_observers.put(id, list);
		}
		return list;
	}

	public static abstract class Caller<T> {
		public T ob;

		public abstract void call();
	}
}
