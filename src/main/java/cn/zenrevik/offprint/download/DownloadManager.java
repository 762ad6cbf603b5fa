/*
 * Empties the internal and external cache directories and reports the freed size as a localized
 * message.
 */
package cn.zenrevik.offprint.download;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

import cn.zenrevik.offprint.App;

public class DownloadManager {
	private static DownloadManager _ins = new DownloadManager();

	public static DownloadManager getIns() {
		return _ins;
	}

	/**
	 * 删除应用在磁盘上的缓存（图片缓存也在其中），返回提示文字
	 */
	public String clearCache() {
		Context context = App.getContext();
		long size = delete(context.getCacheDir()) + delete(context.getExternalCacheDir());
		return "已清除缓存" + Formatter.formatFileSize(context, size);
	}

	/**
	 * Recursively sums file lengths while deleting, children first, so each subdirectory is
	 * already empty when it is deleted; the top directory itself is kept. A null directory, such
	 * as a missing external cache, counts as 0.
	 */
	private static long delete(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? delete(file) : file.length();
				file.delete();
			}
		}
		return size;
	}
}
