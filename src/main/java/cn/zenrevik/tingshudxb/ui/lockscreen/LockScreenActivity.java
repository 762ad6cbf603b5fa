/*
 * Shows a full-screen player page above the keyguard, with the chapter title, artist and book
 * title plus previous, play/pause and next buttons, and closes itself on unlock. The slider layout
 * reports a finished drag by sending MSG_LOCK_SUCESS to mHandler, which dismisses the keyguard and
 * finishes the activity. The unlock broadcast, an app-exit notice or leaving the page also finish
 * it. Player and app observers and the unlock receiver are attached in onCreate and released in
 * onDestroy. Player state changes update the play icon, the loading spinner and the titles through
 * refreshState, showLoading and refreshTitle.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.offprint.download.DownloadError;
import cn.zenrevik.offprint.media.PlayError;
import cn.zenrevik.offprint.media.PlayState;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.AppObserver;
import cn.zenrevik.offprint.observers.IAppObserver;
import cn.zenrevik.offprint.observers.PlayerObserver;
import cn.zenrevik.offprint.player.KwPlayer;
import cn.zenrevik.offprint.receiver.lockscreen.ManageKeyguard;
import cn.zenrevik.tingshudxb.ui.tool.KwImageView;
import cn.zenrevik.xsqt3.R;

/**
 * 锁屏页
 * 
 */
public final class LockScreenActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "LockScreenActivity";

	private SliderRelativeLayout sliderLayout = null;
	/**
	 * Message code that the slider layout sends to mHandler when the thumb is released near the
	 * right end; mHandler then unlocks and finishes.
	 */
	public static int MSG_LOCK_SUCESS = 1;
	public static int UPDATE_BIG_PIC = 2;

	/**
	 * Broadcast action that finishes this page when mUnlockReceiver receives it while registered.
	 */
	public static final String UNLOCK_RECEIVER_ACTION = "com.kuwo.player.intent.action.unlock";

	private KwImageView play_btn = null;
	private KwImageView play_pre = null;
	private KwImageView play_nxt = null;
	private TextView song = null;
	private TextView artist = null;
	private TextView bookTitle = null;
	private KwImageView imgView_getup_arrow = null;
	private AnimationDrawable animArrowDrawable = null;
	private ImageView mLoadingView = null;
	/**
	 * Whether the loading animation is showing; showLoading compares against it, so a repeated
	 * request for the same state does nothing.
	 */
	private boolean mIsLoading = false;
	private DisplayMetrics mMetrics = new DisplayMetrics();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		// Lets the page appear on top of the keyguard instead of behind it, with the wallpaper
		// visible through it.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		setContentView(R.layout.lock_screen);

		sliderLayout = (SliderRelativeLayout) findViewById(R.id.slider_layout);
		// Gives the slider the handler that receives MSG_LOCK_SUCESS.
		sliderLayout.setMainHandler(mHandler);

		play_btn = (KwImageView) findViewById(R.id.play_play);
		play_btn.setOnClickListener(this);

		play_pre = (KwImageView) findViewById(R.id.play_pre);
		play_pre.setOnClickListener(this);

		play_nxt = (KwImageView) findViewById(R.id.play_nxt);
		play_nxt.setOnClickListener(this);

		song = (TextView)findViewById(R.id.song);
		song.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		artist = (TextView)findViewById(R.id.artist);
		artist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		bookTitle = (TextView)findViewById(R.id.book_title);
		bookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mLoadingView = (ImageView) findViewById(R.id.play_loading);
		mLoadingView.setBackgroundResource(R.anim.anim_playctr_loading);

		imgView_getup_arrow = (KwImageView) findViewById(R.id.getup_arrow);
		// If the drawable can't be loaded as an AnimationDrawable, the arrow gets no animation and
		// animArrowDrawable stays null, which the start and stop calls check for.
		try {
			animArrowDrawable = (AnimationDrawable) getResources().getDrawable(
					R.anim.slider_tip_anim);
			imgView_getup_arrow.setImageDrawable(animArrowDrawable);
		} catch (Throwable e) {
		}
		
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP,
				appObserver);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYER,
				playerObserver);
		receiverHelper.regist();

		// The first icon and titles are read straight from the player, since the observers only
		// report later changes.
		refreshState(KwPlayer.getIns().isPlaying());
		refreshTitle();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Undoes each registration made in onCreate, so the observers and the receiver stop
		// calling into a finished activity.
		receiverHelper.unregist();
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP,
				appObserver);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYER,
				playerObserver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The arrow animation and a title refresh run 300 ms after each resume; onPause cancels
		// the task if it is still pending.
		mHandler.postDelayed(AnimationDrawableTask, 300);
	}
	
	@Override
	protected void onPause() {
		// Stops the arrow and drops a start that is still queued, so nothing animates while the
		// page is paused.
		if (null != animArrowDrawable) {
			animArrowDrawable.stop();
		}
		mHandler.removeCallbacks(AnimationDrawableTask);
		super.onPause();
	}
	

	@Override
	public final void onLowMemory() {
		// Notifies every app observer synchronously about low memory, then runs the platform
		// callback and requests a GC.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP,
				new MessageManager.Caller<IAppObserver>() {
					@Override
					public void call() {
						ob.IAppObserver_OnLowMemory();
					}
				});
		super.onLowMemory();
		System.gc();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through home or another app closes the lock page instead of leaving it paused.
		finish();
	}
	
	private Runnable AnimationDrawableTask = new Runnable() {
		@Override
		public void run() {
			if (null != animArrowDrawable) {
				animArrowDrawable.start();
			}
			refreshTitle();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (MSG_LOCK_SUCESS == msg.what) {
				// Hides the window, disables the keyguard and exits it with a no-op callback, then
				// finishes; overridePendingTransition(0, 0) right after finish removes the closing
				// animation.
				setVisible(false);
				ManageKeyguard.disableKeyguard(getApplicationContext());
				ManageKeyguard
						.exitKeyguardSecurely(new ManageKeyguard.LaunchOnKeyguardExit() {
							@Override
							public void LaunchOnKeyguardExitSuccess() {
							}
						});
				LockScreenActivity.this.finish();
				overridePendingTransition(0, 0);

			}
		}

	};

	private AppObserver appObserver = new AppObserver() {
		@Override
		public void IAppObserver_PrepareExitApp() {
			LockScreenActivity.this.finish();
		}
	};

	private PlayerObserver playerObserver = new PlayerObserver() {
		@Override
		public void onStateChanged(PlayState playstate, PlayState tostate) {
			// The icon shows pause only for PLAYING; every other target state shows play.
			refreshState(tostate == PlayState.PLAYING);
			switch (tostate) {
			// PREPAREING re-reads the titles from the player; BUFFERING or SEEKING shows the
			// spinner until PLAYING hides it.
			case PREPAREING :
				refreshTitle();
				break;
			case BUFFERING :
			case SEEKING :
				showLoading(true);
				break;
			case PLAYING :
				showLoading(false);
				break;
			default :
				break;
			}
		}

		@Override
		public void onError(PlayError errcode, DownloadError dlcode) {
			// An error hides the spinner and brings the play button back, whatever state it was
			// in.
			showLoading(false);
		}

	};

	public abstract class ReceiverHelper {
		/**
		 * Keeps the receiver from being registered twice, and from being unregistered when it
		 * isn't registered, which would throw IllegalArgumentException.
		 */
		boolean isRegist = false;

		public abstract void regist();

		public abstract void unregist();
	}

	ReceiverHelper receiverHelper = new ReceiverHelper() {
		@Override
		public void regist() {
			if (isRegist) {
				return;
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(LockScreenActivity.UNLOCK_RECEIVER_ACTION);
			// Registered on the application context, so unregist must unregister from that same
			// context.
			getApplicationContext().registerReceiver(mUnlockReceiver,
					filter);
			isRegist = true;
		}

		@Override
		public void unregist() {
			if (isRegist) {
				getApplicationContext().unregisterReceiver(mUnlockReceiver);
				isRegist = false;
			}
		}
	};

	private BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			try {
				if (UNLOCK_RECEIVER_ACTION.equals(action)) {
					LockScreenActivity.this.finish();
				}
			} catch (Exception e) {

			}
		}
	};

	private void refreshTitle() {
		// Posted through runOnUiThread so that observer callbacks can call it from any thread; on
		// the UI thread it runs at once.
		runOnUiThread(new Runnable() {
			public void run() {
				String name = KwPlayer.getIns().getCurChapterTitle();
				String art = KwPlayer.getIns().getChapterArtist();
				String book = KwPlayer.getIns().getBookTitle();
				bookTitle.setText(book);
				song.setText(name);
				artist.setText(art);
			}
		});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key skips the default handling, so it doesn't close the lock page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void showLoading(boolean bshow) {
		if (mIsLoading == bshow) {
			return;
		}
		if (null == mLoadingView) {
			return;
		}
		// Only an AnimationDrawable background can be shown; otherwise the call is ignored and
		// mIsLoading keeps its old value.
		Drawable tempdrawable = mLoadingView.getBackground();
		if (tempdrawable instanceof AnimationDrawable == false) {
			return;
		}
		mIsLoading = bshow;
		if (bshow) {
			AnimationDrawable anim = (AnimationDrawable) mLoadingView
					.getBackground();
			// Stopping before starting restarts the frames from the beginning; the spinner takes
			// the play button's place while it is shown.
			anim.stop();
			anim.start();
			mLoadingView.setVisibility(View.VISIBLE);
			play_btn.setVisibility(View.INVISIBLE);
		} else {
			AnimationDrawable anim = (AnimationDrawable) mLoadingView
					.getBackground();
			anim.stop();
			mLoadingView.setVisibility(View.GONE);
			play_btn.setVisibility(View.VISIBLE);
		}

	}

	private void refreshState(final boolean isPlaying) {
		runOnUiThread(new Runnable() {
			public void run() {
				// If setting the icon fails, the error is printed and the previous icon stays.
				try {
					if (isPlaying) {
						play_btn.setStatusImage("playctr_pause",
								LockScreenActivity.this);
					} else {
						play_btn.setStatusImage("playctr_play",
								LockScreenActivity.this);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void playOrPause() {
		KwPlayer.getIns().pauseOrResume();
	}

	private void playNext() {
		KwPlayer.getIns().next();
	}

	private void playPrev() {
		KwPlayer.getIns().previous();
	}

	@Override
	public void onClick(View v) {
		// Each button makes one player call; the play icon changes later through onStateChanged.
		int id = v.getId();
		switch (id) {
			case R.id.play_play: {
				playOrPause();
				break;
			}
			case R.id.play_pre: {
				playPrev();
				break;
			}
			case R.id.play_nxt: {
				playNext();
				break;
			}
		}
	}

}
