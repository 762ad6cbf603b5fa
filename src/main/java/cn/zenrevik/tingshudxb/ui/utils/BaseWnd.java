/*
 * Base popup window. The constructor makes it focusable, outside-touchable and transparent, and
 * routes every dismissal to onHideWnd.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类：点击窗口外关闭，每次关闭都调用 onHideWnd
 */
public abstract class BaseWnd extends PopupWindow {
	public BaseWnd(View content, int width, int height) {
		super(content, width, height, true);
		// A background is set so that touches outside close the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				onHideWnd();
			}
		});
	}

	/**
	 * Not called by the constructor, so subclasses must call it; it runs initViews before
	 * onMyCreateView gets the content view.
	 */
	protected void onCreate() {
		initViews();
		onMyCreateView(getContentView());
	}

	protected abstract void initViews();

	protected abstract void onMyCreateView(View rootView);

	public abstract void show(View anchor);

	protected abstract void onHideWnd();
}
