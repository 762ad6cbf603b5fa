/*
 * Sleep-timer page that builds one radio button per MINUTES entry. The handler, choice and task
 * are static and outlive the fragment, so reopening the page checks the running choice, and a new
 * choice replaces any pending timer.
 */
package cn.zenrevik.offprint.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zenrevik.offprint.player.KwPlayer;
import cn.zenrevik.xsqt3.R;

/**
 * 定时关闭：到时若正在播放则暂停，页面关闭后定时照常进行
 */
public class MenuSleepSetFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	/** 可选分钟数，0 为关闭 */
	private static final int[] MINUTES = {0, 15, 30, 60, 90};
	private static final Handler _handler = new Handler(Looper.getMainLooper());
	/**
	 * Minutes of the running timer, 0 when none; _sleepTask resets it when it fires.
	 */
	private static int _chosen = 0;

	private static final Runnable _sleepTask = new Runnable() {
		@Override
		public void run() {
			_chosen = 0;
			if (KwPlayer.getIns().isPlaying()) {
				KwPlayer.getIns().pauseOrResume();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_sleep_set, container, false);
		RadioGroup group = (RadioGroup) root.findViewById(R.id.sleep_time_group);
		for (int i = 0; i < MINUTES.length; i++) {
			RadioButton btn = new RadioButton(getActivity());
			// Ids start at 1 so onCheckedChanged maps checkedId back by subtracting one: 30
			// minutes is id 3, MINUTES[2].
			btn.setId(i + 1);
			btn.setText(MINUTES[i] == 0 ? "关闭" : MINUTES[i] + "分钟");
			group.addView(btn);
			if (MINUTES[i] == _chosen) {
				group.check(i + 1);
			}
		}
		// Set after check(), so restoring the saved choice does not restart the timer.
		group.setOnCheckedChangeListener(this);
		return root;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		_chosen = MINUTES[checkedId - 1];
		_handler.removeCallbacks(_sleepTask);
		if (_chosen > 0) {
			// Removed first so only one timer is pending; 30 minutes gives 30*60*1000L = 1,800,000
			// ms, computed as a long.
			_handler.postDelayed(_sleepTask, _chosen * 60 * 1000L);
		}
	}
}
