/*
 * Exercises the link, warn and update dialogs in a launched app. Online parameters are faked by
 * writing into OnlineSettings.PREFS, toasts and download requests are read from Robolectric
 * shadows, and each button click must close its dialog. Download buttons request a file only once
 * an address is configured. The update dialog compares LatestVersionCode with 1001 and opens the
 * market when the online value is newer.
 */
package cn.zenrevik.tingshudxb.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import com.umeng.online.OnlineSettings;

import cn.zenrevik.offprint.AppLauncher;
import cn.zenrevik.offprint.player.KwPlayerTest;
import cn.zenrevik.xsqt3.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppLauncher.launch();
	}

	private void setting(String key, String value) {
		// commit() writes synchronously, so the next dialog sees the value at once.
		app.getSharedPreferences(OnlineSettings.PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private Dialog click(int id) {
		// The dialog created last, which is the one the caller just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** OK without an address for umID downloads nothing; with one it downloads and says so. */
	private void okDownloads(String umID, Runnable open) {
		open.run();
		click(R.id.dialog_ok);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, downloads().getRequestCount());

		// The same address serves both dialogs, so both expect Download/full-book.apk.
		setting(umID, "http://localhost/apk/full-book.apk");
		open.run();
		click(R.id.dialog_ok);
		assertEquals("稍等片刻下载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(1, downloads().getRequestCount());
		// The file is named from the URL's last segment.
		assertTrue(shadowOf(downloads().getRequest(0)).getDestination().getPath().endsWith("/Download/full-book.apk"));
	}

	@Test
	public void linkDialogDownloadsOrCloses() {
		okDownloads("linkApk", new Runnable() {
			@Override
			public void run() {
				new KwDialogLink("消息", "linkApk", "标题", "去下载");
			}
		});
		new KwDialogLink("消息", "linkApk", "标题", "去下载");
		// Close leaves the request count at the 1 from okDownloads, and the texts passed to the
		// constructor are on screen.
		Dialog dialog = click(R.id.dialog_close);
		assertEquals("去下载", ((TextView) dialog.findViewById(R.id.dialog_ok)).getText());
		assertEquals("消息", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText());
		assertEquals(1, downloads().getRequestCount());
	}

	@Test
	public void warnDialogDownloadsOrCancels() {
		okDownloads("fullApk", new Runnable() {
			@Override
			public void run() {
				new KwDialogWarn("可离线收听", "fullApk");
			}
		});
		new KwDialogWarn("可离线收听", "fullApk");
		// Runs pending main-looper work before the message's position is compared with the
		// title's.
		KwPlayerTest.idle();
		Dialog dialog = click(R.id.dialog_cancel);
		// The message embeds the text passed in.
		assertEquals("下载《有声听书》完整版，可离线收听", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		assertTrue(dialog.findViewById(R.id.dialog_msg).getTop() >= dialog.findViewById(R.id.dialog_title).getBottom());
		assertEquals(1, downloads().getRequestCount());
	}

	@Test
	public void updateDialogChecksVersionAgainst1001() {
		new KwDialogUpdate();
		// With no LatestVersionCode at all, there is no newer version.
		click(R.id.dialog_cancel);
		assertEquals("当前已经是最新版本啦", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// 900 is below 1001, so the app is still up to date.
		setting("LatestVersionCode", "900");
		new KwDialogUpdate();
		click(R.id.dialog_cancel);
		assertEquals("当前已经是最新版本啦", ShadowToast.getTextOfLatestToast());

		// 1050 exceeds 1001, so the cancel-id button starts the market page for the app's package.
		setting("LatestVersionCode", "1050");
		new KwDialogUpdate();
		Dialog dialog = click(R.id.dialog_cancel);
		assertEquals("发现新版本的《有声听书》，更新后收听更流畅，是否立即下载？",
				((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=cn.zenrevik.xsqt3", market.getDataString());

		ShadowToast.reset();
		// From here startActivity fails when nothing can handle the intent, so
		// CommonUtil.openMarket shows its no-market toast.
		shadowOf(app).checkActivities(true);
		new KwDialogUpdate();
		click(R.id.dialog_cancel);
		assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDialogDownloadsOrCloses() {
		// The address is read from the SttingWnd key; OK downloads and close does not.
		setting("SttingWnd", "http://localhost/apk/new.apk");
		new KwDialogUpdate();
		click(R.id.dialog_ok);
		assertEquals(1, downloads().getRequestCount());
		new KwDialogUpdate();
		click(R.id.dialog_close);
		assertEquals(1, downloads().getRequestCount());
	}
}
