/*
 * Toasts through the application context, so they work without an Activity, in short and long
 * durations.
 */
package cn.zenrevik.offprint.util;

import android.widget.Toast;

import cn.zenrevik.offprint.App;

public class AppUtils {
	public static void showToast(String msg) {
		Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(String msg) {
		Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();
	}
}
