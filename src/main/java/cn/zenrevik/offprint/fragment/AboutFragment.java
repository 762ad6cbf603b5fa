/*
 * Shows the about page, filling the version view with AppContext.VERSION_NUM_CODE after the
 * version prefix, e.g. 1001.
 */
package cn.zenrevik.offprint.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.offprint.util.AppContext;
import cn.zenrevik.xsqt3.R;

/**
 * 关于：应用名和版本号
 */
public class AboutFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false, because the fragment manager attaches the returned view itself.
		View root = inflater.inflate(R.layout.fragment_about, container, false);
		((TextView) root.findViewById(R.id.about_version)).setText("版本 " + AppContext.VERSION_NUM_CODE);
		return root;
	}
}
