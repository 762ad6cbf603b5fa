/*
 * Tests the lock screen from the screen-off broadcast onward, while KwPlayer plays the shared fake
 * book. setUp leaves chapter 0 PLAYING so App's receiver starts the page; screenOff reads the
 * intent Robolectric recorded and builds the activity from it. The tests cover the texts and
 * controls, the slide-to-unlock gesture, and what closes the page.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import cn.zenrevik.offprint.AppLauncher;
import cn.zenrevik.offprint.player.KwPlayer;
import cn.zenrevik.offprint.player.KwPlayerTest;
import cn.zenrevik.xsqt3.R;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final KwPlayer player = KwPlayer.getIns();

	@Before
	public void setUp() {
		KwPlayerTest.fakeMedia();
		player.play("三体", KwPlayerTest.BOOK, 0);
		// Lets preparation finish so the player is PLAYING, the condition App checks.
		KwPlayerTest.idle();
	}

	/** The screen goes off; the app's own receiver starts the lock screen, which comes up. */
	private LockScreenActivity screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		KwPlayerTest.idle();
		// Robolectric records started activities instead of launching them.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
		KwPlayerTest.idle();
		return lock;
	}

	private static String text(LockScreenActivity lock, int id) {
		return ((TextView) lock.findViewById(id)).getText().toString();
	}

	private static int image(LockScreenActivity lock) {
		// Resource id the play button's drawable was created from, which tells the pause icon from
		// the play icon.
		return shadowOf(((ImageView) lock.findViewById(R.id.play_play)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void screenOffShowsPlayingBookAndControlsPlayer() {
		LockScreenActivity lock = screenOff();
		assertEquals("三体", text(lock, R.id.book_title));
		assertEquals("第1章", text(lock, R.id.song));
		assertEquals("张三", text(lock, R.id.artist));
		assertEquals(R.drawable.playctr_pause, image(lock));
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence +1; DAY_OF_WEEK runs from 1 (Sunday) to 7, hence -1
		// to index the weekday characters.
		assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日 周"
				+ "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1), text(lock, R.id.date_week));

		// While playing, the button pauses and shows the play icon; a second click resumes.
		lock.findViewById(R.id.play_play).performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.playctr_play, image(lock));
		lock.findViewById(R.id.play_play).performClick();
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.playctr_pause, image(lock));

		lock.findViewById(R.id.play_nxt).performClick();
		// Idle so the next chapter prepares; the page then shows that chapter's title and artist.
		KwPlayerTest.idle();
		assertEquals("第2章", text(lock, R.id.song));
		assertEquals("李四", text(lock, R.id.artist));
		lock.findViewById(R.id.play_pre).performClick();
		KwPlayerTest.idle();
		assertEquals("第1章", text(lock, R.id.song));

		// Buffering start swaps the play button for the loading view, and buffering end swaps them
		// back.
		KwPlayerTest.current.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.play_loading).getVisibility());
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.play_play).getVisibility());
		KwPlayerTest.current.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals(View.GONE, lock.findViewById(R.id.play_loading).getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.play_play).getVisibility());
	}

	@Test
	public void nothingStartsWhenNothingPlays() {
		// PAUSED is not playing, so the receiver starts nothing.
		player.pauseOrResume();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		KwPlayerTest.idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static void touch(View view, int action, float x, float rawY) {
		// A fresh event with down time and event time 0 at (x, rawY), dispatched straight to the
		// view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, rawY, 0));
	}

	@Test
	public void slideToTheRightEndUnlocks() {
		LockScreenActivity lock = screenOff();
		View slider = lock.findViewById(R.id.slider_layout);
		View hint = lock.findViewById(R.id.slider_unlock_desc);
		// 10 px below the slider's top.
		float y = slider.getTop() + 10;
		touch(slider, MotionEvent.ACTION_DOWN, 30, y);
		assertEquals(View.INVISIBLE, hint.getVisibility());
		// A drag from 30 to 120 is too short to unlock; after a second the slider has snapped back
		// and the hint shows again.
		touch(slider, MotionEvent.ACTION_MOVE, 120, y);
		touch(slider, MotionEvent.ACTION_UP, 120, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(lock.isFinishing());
		assertEquals(View.VISIBLE, hint.getVisibility());

		// Grabbed again while it snaps back: the old snap-back no longer resets the new drag.
		int start = lock.findViewById(R.id.slider_icon).getRight();
		touch(slider, MotionEvent.ACTION_DOWN, 30, y);
		touch(slider, MotionEvent.ACTION_UP, start + 100, y);
		// 20 ms into the snap-back, before it completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		touch(slider, MotionEvent.ACTION_DOWN, start + 10, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, hint.getVisibility());
		// Released near the slider's right end, which unlocks and finishes the page.
		touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 10, y);
		KwPlayerTest.idle();
		assertTrue(lock.isFinishing());
	}

	@Test
	public void backKeepsItButUnlockBroadcastAndAppExitClose() throws Exception {
		LockScreenActivity lock = screenOff();
		// Back down and up leave the page open.
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(lock.isFinishing());
		// The unlock broadcast finishes the page.
		app.sendBroadcast(new Intent(LockScreenActivity.UNLOCK_RECEIVER_ACTION));
		KwPlayerTest.idle();
		assertTrue(lock.isFinishing());

		LockScreenActivity second = screenOff();
		// Finishing a newly launched MainActivity sends PrepareExitApp to OBSERVER_APP observers,
		// which must close the second lock screen.
		AppLauncher.launch().finish();
		assertTrue(second.isFinishing());
	}
}
