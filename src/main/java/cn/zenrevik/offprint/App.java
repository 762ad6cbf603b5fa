/*
 * Keeps the application context in a static field for the rest of the app and, on every screen-off
 * broadcast, starts the lock screen page whenever the KwPlayer singleton reports playing or
 * buffering.
 */
package cn.zenrevik.offprint;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.offprint.player.KwPlayer;
import cn.zenrevik.tingshudxb.ui.lockscreen.LockScreenActivity;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;

public class App extends Application {
	private static Context _context;

	public static Context getContext() {
		return _context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first, so anything reached from the next lines can already call getContext;
		// before onCreate it returns null.
		_context = getApplicationContext();
		ImageLoaderUtils.init(this);
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	/**
	 * 灭屏时若正在播放，打开锁屏页
	 */
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (KwPlayer.getIns().isPlaying()) {
				Intent lock = new Intent(context, LockScreenActivity.class);
				// Required because the receiver's context is not an Activity.
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(lock);
			}
		}
	};
}
