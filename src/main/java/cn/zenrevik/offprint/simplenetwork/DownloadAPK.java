/*
 * Reads a download address from the online parameter named umID and queues it with the system
 * android.app.DownloadManager, which is not the app's own class of that name.
 */
package cn.zenrevik.offprint.simplenetwork;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.util.StringUtil;
import cn.zenrevik.offprint.util.UMengUtil;

public class DownloadAPK {
	/**
	 * 下载在线参数 umID 所给地址的安装包到公共下载目录，没有地址时返回 false
	 */
	public static boolean downloadAPk(String umID) {
		String url = UMengUtil.getSetting(umID, "");
		if (StringUtil.isNullOrEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Named after the URL's last path segment: .../apk/full-book.apk lands in
		// Download/full-book.apk.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		((DownloadManager) App.getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		return true;
	}
}
