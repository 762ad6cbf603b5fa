/*
 * Tests KwDialogUtils, the shared helper that shows MainActivity's common_dialog overlay. dialog()
 * reads the helper's private _dialog field by reflection, so renaming that field makes these tests
 * fail with NoSuchFieldException. The tests check the overlay's texts, sizes and visibility, that
 * showing it hides global_button, and that a button click or a back press closes it.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cn.zenrevik.offprint.AppLauncher;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.dialog.KwDialog;
import cn.zenrevik.tingshudxb.ui.tool.KwDlgBtnConfig;
import cn.zenrevik.xsqt3.R;

@RunWith(RobolectricTestRunner.class)
public class KwDialogUtilsTest {
	/** The overlay KwDialogUtils keeps: the common_dialog of the current MainActivity. */
	static KwDialog dialog() throws Exception {
		Field field = KwDialogUtils.class.getDeclaredField("_dialog");
		field.setAccessible(true);
		return (KwDialog) field.get(KwDialogUtils.Ins());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void layoutDialogTakesStyleableAttributes() throws Exception {
		// The title "提示" comes from the layout's attributes; the overlay starts hidden.
		View common = AppLauncher.launch().findViewById(R.id.common_dialog);
		assertEquals("提示", text(common, R.id.dialog_title));
		assertEquals(View.GONE, common.getVisibility());
	}

	@Test
	public void showsOneDialogAtATimeAndClosesByButtonOrBack() throws Exception {
		MainActivity main = (MainActivity) AppLauncher.launch();
		View global = main.findViewById(R.id.global_button);
		KwDialogUtils utils = KwDialogUtils.Ins();
		// Ins() hands back one shared helper, so hideDialog first clears any dialog it is still
		// showing.
		utils.hideDialog();
		final int[] clicks = {0};
		// With this four-argument form the split title view is hidden and the content panel is
		// sized to 300 by 230 dp, converted to pixels by DensityUtils.
		utils.showDialog("标题", "内容", "1", new KwDlgBtnConfig("好", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		}), new KwDlgBtnConfig("不", null));
		KwDialog dlg = dialog();
		assertTrue(utils.isShowingDlg());
		assertEquals(View.GONE, global.getVisibility());
		assertEquals(View.GONE, dlg.findViewById(R.id.dialog_split_title_view).getVisibility());
		View panel = dlg.findViewById(R.id.dialog_content_panel);
		assertEquals(DensityUtils.dip2px(main, 300), panel.getLayoutParams().width);
		assertEquals(DensityUtils.dip2px(main, 230), panel.getLayoutParams().height);

		// While a dialog is showing, another showDialog call is ignored: title and content keep
		// the first texts.
		utils.showDialog("第二个", "不该出现");
		assertEquals("标题", text(dlg, R.id.dialog_title));
		assertEquals("内容", text(dlg, R.id.dialog_content));

		View ok = dlg.findViewById(R.id.dialog_btn_sure);
		assertEquals("好", ((TextView) ok).getText());
		assertEquals("不", text(dlg, R.id.dialog_btn_cancel));
		// The sure button runs its listener once and closes the dialog; the cancel button, given a
		// null listener, still shows its text.
		ok.performClick();
		assertEquals(1, clicks[0]);
		assertFalse(utils.isShowingDlg());
		assertEquals(View.VISIBLE, global.getVisibility());

		utils.showDialog("标题", "内容");
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.dialog_split_title_view).getVisibility());
		// The first back press only closes the dialog and shows global_button again; only the
		// second, with no dialog open, finishes the activity.
		main.onBackPressed();
		assertFalse(utils.isShowingDlg());
		assertEquals(View.VISIBLE, global.getVisibility());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
