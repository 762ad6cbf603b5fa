/*
 * Tests SttingWnd, the popup menu opened from MainActivity's global_button, and the screens and
 * actions its entries lead to. SttingWnd.instance() returns one shared window, so setUp hides any
 * dialog left by the shared KwDialogUtils and tearDown dismisses the window, which keeps the tests
 * apart. choose() opens the menu, checks that the window is dimmed to alpha 0.4 while it shows,
 * clicks an entry, and checks that the menu closed and alpha is back at 1. Each test then checks
 * what its entry did: the about page, the update dialog, cache removal, or the sleep timer pausing
 * KwPlayer.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.offprint.player.KwPlayerTest.idle;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.umeng.online.OnlineSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import cn.zenrevik.offprint.AppLauncher;
import cn.zenrevik.offprint.fragment.AboutFragment;
import cn.zenrevik.offprint.fragment.MenuSleepSetFragment;
import cn.zenrevik.offprint.player.KwPlayer;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.xsqt3.R;

@RunWith(RobolectricTestRunner.class)
public class SttingWndTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = (MainActivity) AppLauncher.launch();
		KwDialogUtils.Ins().hideDialog();
	}

	@After
	public void tearDown() {
		SttingWnd.instance().dismiss();
	}

	/** Opens the menu from the global button and picks an entry; the window is dimmed only meanwhile. */
	private void choose(int entry) {
		main.findViewById(R.id.global_button).performClick();
		SttingWnd wnd = SttingWnd.instance();
		assertTrue(wnd.isShowing());
		assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0.001f);
		wnd.getContentView().findViewById(entry).performClick();
		idle();
		assertFalse(wnd.isShowing());
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
	}

	@Test
	public void touchOutsideClosesMenuAndRestoresWindow() {
		main.findViewById(R.id.global_button).performClick();
		SttingWnd wnd = SttingWnd.instance();
		View root = wnd.getContentView().getRootView();
		// The point (-5, -5) lies outside the content's root view, so this ACTION_DOWN counts as a
		// touch outside; it closes the menu and restores alpha 1.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -5, -5, 0));
		assertFalse(wnd.isShowing());
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
	}

	/** After the main screen is recreated (e.g. turned), the menu and its dialog go to the new one. */
	@Test
	public void menuFollowsRecreatedMainScreen() {
		// The activity is built through its own controller, not AppLauncher, so that recreate()
		// can be called; choose then has to work on the new activity taken from controller.get().
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		choose(R.id.menu_feedback);
		controller.recreate();
		main = controller.get();
		choose(R.id.menu_clear_cache);
		// After recreation the clear-cache entry shows its confirm dialog on the new activity's
		// common_dialog.
		assertEquals(View.VISIBLE, main.findViewById(R.id.common_dialog).getVisibility());
	}

	@Test
	public void feedbackAndAboutEntries() {
		choose(R.id.menu_feedback);
		choose(R.id.menu_about);
		// The about entry puts AboutFragment into app_set_layout, and the back press below removes
		// it again.
		AboutFragment about = (AboutFragment) main.getSupportFragmentManager().findFragmentById(R.id.app_set_layout);
		assertEquals("版本 1001", KwDialogUtilsTest.text(about.getView(), R.id.about_version));
		main.onBackPressed();
		idle();
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.app_set_layout));
	}

	@Test
	public void praiseOnlyWhenAboutUpIsOneAndOpensUpdateDialog() {
		Context app = RuntimeEnvironment.getApplication();
		// Without an "aboutUp" value the praise entry is hidden; a window built after commit() has
		// written "1" to the OnlineSettings preferences file shows it.
		assertEquals(View.GONE, new SttingWnd(app).getContentView().findViewById(R.id.menu_praise).getVisibility());
		app.getSharedPreferences(OnlineSettings.PREFS, Context.MODE_PRIVATE).edit().putString("aboutUp", "1").commit();
		SttingWnd wnd = new SttingWnd(app);
		View praise = wnd.getContentView().findViewById(R.id.menu_praise);
		assertEquals(View.VISIBLE, praise.getVisibility());
		wnd.show(main.findViewById(R.id.global_button));
		// Clicking praise closes the menu and opens a separate Dialog, found through ShadowDialog
		// rather than the common_dialog overlay, titled "检测到更新！".
		praise.performClick();
		assertFalse(wnd.isShowing());
		assertEquals("检测到更新！", KwDialogUtilsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
	}

	@Test
	public void clearCacheAfterConfirmDeletesFilesAndTellsSize() throws Exception {
		// The cache file goes under uil-images in the cache directory; after the confirm button,
		// both the 2048-byte file and its folder are gone.
		File dir = new File(main.getCacheDir(), "uil-images");
		dir.mkdirs();
		File file = new File(dir, "cover");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[2048]);
		}
		choose(R.id.menu_clear_cache);
		KwDialogUtils utils = KwDialogUtils.Ins();
		assertTrue(utils.isShowingDlg());
		KwDialogUtilsTest.dialog().findViewById(R.id.dialog_btn_sure).performClick();
		assertFalse(file.exists());
		assertFalse(dir.exists());
		// Formatter gives the locale's size text for 2048 bytes, which the toast must end with.
		assertEquals("已清除缓存" + Formatter.formatFileSize(main, 2048),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sleepTimerPausesPlayerWhenItRunsOut() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every source reports four hours of length and no preparation delay, so playback
				// outlasts all the timer waits below.
				return new ShadowMediaPlayer.MediaInfo(4 * 3600 * 1000, 0);
			}
		});
		KwPlayer player = KwPlayer.getIns();
		player.play("书", Arrays.asList(new KwPlayer.Chapter("第1章", "播讲", "http://localhost/1.mp3")), 0);
		idle();
		assertTrue(player.isPlaying());

		choose(R.id.menu_sleep_time_set);
		MenuSleepSetFragment page = (MenuSleepSetFragment) main.getSupportFragmentManager().findFragmentById(R.id.app_child_layout);
		RadioGroup group = (RadioGroup) page.getView().findViewById(R.id.sleep_time_group);
		group.getChildAt(2).performClick(); // 30 分钟
		group.getChildAt(0).performClick(); // 关闭
		// Only the last choice counts: 30 minutes, then off, then 15 minutes leaves a 15-minute
		// timer.
		group.getChildAt(1).performClick(); // 15 分钟
		main.onBackPressed();
		idle();
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.app_child_layout));

		// At 14 minutes the player still plays; one minute more reaches 15 and the player is
		// paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
		assertTrue(player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(player.isPlaying());

		// After the timer has fired, the reopened page shows off (child 0) checked; choosing 15
		// minutes and then off cancels the timer, so 31 minutes later the resumed player still
		// plays.
		player.pauseOrResume();
		choose(R.id.menu_sleep_time_set);
		page = (MenuSleepSetFragment) main.getSupportFragmentManager().findFragmentById(R.id.app_child_layout);
		group = (RadioGroup) page.getView().findViewById(R.id.sleep_time_group);
		assertTrue(((android.widget.RadioButton) group.getChildAt(0)).isChecked());
		group.getChildAt(1).performClick();
		group.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		assertTrue(player.isPlaying());
	}
}
