/*
 * Stand-in for the UMeng online-parameters service, which can't be reached here. It answers
 * from the preferences file "umeng_online_settings" on the device, as if the service had
 * delivered those values there; a key that was never set gives null.
 */
package com.umeng.online;

import android.content.Context;

public class OnlineSettings {
	public static final String PREFS = "umeng_online_settings";

	public static String get(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}
}
