/*
 * String lookup and market launching, both through the application context.
 */
package cn.zenrevik.offprint.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.zenrevik.offprint.App;

public class CommonUtil {
	public static String getString(int resId) {
		return App.getContext().getString(resId);
	}

	/**
	 * 打开应用市场中 packageName 的详情页，from 为入口标记
	 */
	public static void openMarket(String packageName, String from) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// Needed when starting an activity from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			App.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppLog.e("CommonUtil", "no market for " + from);
			AppUtils.showToast("没有找到应用市场");
		}
	}
}
