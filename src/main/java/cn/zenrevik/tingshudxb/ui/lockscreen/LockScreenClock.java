/*
 * Compound view that shows the time as hours and minutes, plus a date line with month, day and
 * weekday label, in two child TextViews. onFinishInflate finds the children, picks the 12- or
 * 24-hour pattern from the system setting and draws once. While the view is attached, a receiver
 * for minute ticks, time changes and time-zone changes posts updateTime to the view's handler.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.xsqt3.R;

import java.util.Calendar;

public class LockScreenClock extends RelativeLayout {
	private final Handler mHandler = new Handler();
	private BroadcastReceiver mIntentReceiver;
	private static final String M12 = "h:mm";
	private static final String M24 = "kk:mm";
	private String mFormat;
	private Context mcontext = null;
	private Calendar mCalendar = null;
	private TextView mDay = null;
	private TextView mMinute = null;

	/**
	 * Weekday labels indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) reads index 0 and
	 * Saturday (7) reads index 6.
	 */
	private final static String[] WEEK = {"\u65E5", "\u4E00", "\u4E8C", "\u4E09", "\u56DB", "\u4E94", "\u516D"};

	public LockScreenClock(Context context) {
		super(context);
		mcontext = context;
	}

	public LockScreenClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	public LockScreenClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mcontext = context;

	}

	/**
	 * Needs onFinishInflate to have run first, because mCalendar, mFormat and both TextViews are
	 * set only there.
	 */
	private void updateTime() {
		mCalendar.setTimeInMillis(System.currentTimeMillis());

		CharSequence newTime = DateFormat.format(mFormat, mCalendar);
		StringBuilder day = new StringBuilder();
		// Calendar.MONTH counts from zero, so March (2) is shown as 3.
		day.append("" + (mCalendar.get(Calendar.MONTH) + 1))
				.append("\u6708")
				.append(mCalendar.get(Calendar.DAY_OF_MONTH)).append("\u65E5 \u5468")
				.append(WEEK[mCalendar.get(Calendar.DAY_OF_WEEK) - 1]);
		mDay.setText(day.toString());
		mMinute.setText(newTime);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCalendar = Calendar.getInstance();
		// The 12/24-hour choice is read only here, so a later change to that setting shows only
		// after the view is inflated again.
		mFormat = DateFormat.is24HourFormat(getContext()) ? M24 : M12;
		mDay = (TextView) findViewById(R.id.date_week);
		mDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMinute = (TextView) findViewById(R.id.hour_minute);
		mMinute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
		updateTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The null check stops repeated attaches from registering a second receiver;
		// onDetachedFromWindow unregisters it and clears the field.
		if (mIntentReceiver == null) {
			mIntentReceiver = new TimeChangedReceiver(mcontext);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			mcontext.registerReceiver(mIntentReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mIntentReceiver != null) {
			mcontext.unregisterReceiver(mIntentReceiver);
		}
		mIntentReceiver = null;
	}

	private class TimeChangedReceiver extends BroadcastReceiver {
		public TimeChangedReceiver(Context context) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			mHandler.post(new Runnable() {
				public void run() {
					updateTime();
				}
			});
		}
	}

}
