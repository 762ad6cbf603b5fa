/*
 * Label and click handler for one dialog button, set together in the constructor.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;

/**
 * 对话框按钮：文字和点击事件
 */
public class KwDlgBtnConfig {
	public String Title;
	public View.OnClickListener Listener;

	public KwDlgBtnConfig(String title, View.OnClickListener listener) {
		Title = title;
		Listener = listener;
	}
}
