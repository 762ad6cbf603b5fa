/*
 * Main screen hosting the fragments, with a global button that shows the SttingWnd window. It
 * publishes itself through the static Instance that NavigationUtils relies on, lets KwDialogUtils
 * take the back key first, and tells OBSERVER_APP observers about the exit before finishing.
 */
package cn.zenrevik.offprint.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.IAppObserver;
import cn.zenrevik.tingshudxb.ui.utils.KwDialogUtils;
import cn.zenrevik.tingshudxb.ui.utils.SttingWnd;
import cn.zenrevik.xsqt3.R;

public class MainActivity extends FragmentActivity {
	public static MainActivity Instance;
	private View _globalButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every creation, so it points to the latest MainActivity.
		Instance = this;
		setContentView(R.layout.activity_main);
		_globalButton = findViewById(R.id.global_button);
		_globalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SttingWnd.instance().show(v);
			}
		});
	}

	public void hideGlobalButton() {
		_globalButton.setVisibility(View.GONE);
	}

	public void showGlobalButton() {
		_globalButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// When onBackKey returns true, the key stops there.
		if (!KwDialogUtils.Ins().onBackKey()) {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		// Observers hear of the exit before the activity finishes; in LockScreenTest this also
		// closes an open lock screen.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP,
				new MessageManager.Caller<IAppObserver>() {
					@Override
					public void call() {
						ob.IAppObserver_PrepareExitApp();
					}
				});
		super.finish();
	}
}
