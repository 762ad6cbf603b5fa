/*
 * Null and empty strings count the same, for online settings and download addresses.
 */
package cn.zenrevik.offprint.util;

public class StringUtil {
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
