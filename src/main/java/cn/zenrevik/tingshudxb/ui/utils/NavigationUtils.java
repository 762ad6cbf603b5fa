/*
 * Fragment navigation inside MainActivity through its static Instance, which must already be
 * created.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.zenrevik.offprint.view.MainActivity;

public class NavigationUtils {
	/**
	 * 在 MainActivity 的 containerId 中显示 fragment，返回键回到之前
	 */
	public static void navigate(int containerId, Fragment fragment) {
		FragmentTransaction ft = MainActivity.Instance.getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragment);
		ft.addToBackStack(null);
		// Allowed even after state is saved, at the cost of losing the change if the activity is
		// later restored.
		ft.commitAllowingStateLoss();
	}
}
