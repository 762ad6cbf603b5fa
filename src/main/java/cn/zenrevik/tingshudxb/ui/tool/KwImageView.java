/*
 * ImageView that can show a drawable chosen by name at run time.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KwImageView extends ImageView {
	public KwImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示应用中名为 name 的图片
	 */
	public void setStatusImage(String name, Context context) {
		// The name is resolved on each call among the drawables of the app's own package.
		setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
	}
}
