/*
 * Reads online parameters; an empty value falls back to the default just like a missing one.
 */
package cn.zenrevik.offprint.util;

import com.umeng.online.OnlineSettings;

import cn.zenrevik.offprint.App;

public class UMengUtil {
	/**
	 * 友盟在线参数 key 的值，设备上没有时返回 def
	 */
	public static String getSetting(String key, String def) {
		String value = OnlineSettings.get(App.getContext(), key);
		return StringUtil.isNullOrEmpty(value) ? def : value;
	}
}
