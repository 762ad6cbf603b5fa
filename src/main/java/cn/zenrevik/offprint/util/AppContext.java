/*
 * Build constants; the about page shows this version number.
 */
package cn.zenrevik.offprint.util;

public class AppContext {
	/** 本版本的版本号，检查更新时与在线参数 LatestVersionCode 比较 */
	public static final int VERSION_NUM_CODE = 1001;
}
