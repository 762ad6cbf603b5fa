/*
 * Launches the app and checks that App is the application class, that MainActivity.Instance is the
 * launched activity, that common_dialog is a KwDialog, and that the global button opens SttingWnd.
 */
package cn.zenrevik.offprint;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.utils.SttingWnd;
import cn.zenrevik.xsqt3.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsAndOpensSettingsFromGlobalButton() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		MainActivity main = (MainActivity) AppLauncher.launch();
		assertSame(main, MainActivity.Instance);
		assertTrue(main.findViewById(R.id.common_dialog) instanceof cn.zenrevik.tingshudxb.ui.dialog.KwDialog);
		main.findViewById(R.id.global_button).performClick();
		assertTrue(SttingWnd.instance().isShowing());
		// Closed so the window does not stay open into later tests.
		SttingWnd.instance().dismiss();
	}
}
