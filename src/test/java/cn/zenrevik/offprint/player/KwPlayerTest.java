/*
 * Drives the KwPlayer singleton over Robolectric's fake MediaPlayer and records what an
 * OBSERVER_PLAYER observer receives, as state names and error/download pairs. fakeMedia makes
 * every address a one-minute clip that prepares at once and exposes each new player's shadow; idle
 * runs the main looper so asynchronous preparation finishes. Other test classes reuse BOOK,
 * fakeMedia, idle and current.
 */
package cn.zenrevik.offprint.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.offprint.download.DownloadError;
import cn.zenrevik.offprint.media.PlayError;
import cn.zenrevik.offprint.media.PlayState;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.PlayerObserver;

@RunWith(RobolectricTestRunner.class)
public class KwPlayerTest {
	/** Three chapters of one minute each, ready at once. */
	public static final List<KwPlayer.Chapter> BOOK = Arrays.asList(
			new KwPlayer.Chapter("第1章", "张三", "http://localhost/1.mp3"),
			new KwPlayer.Chapter("第2章", "李四", "http://localhost/2.mp3"),
			new KwPlayer.Chapter("第3章", "王五", "http://localhost/3.mp3"));
	/**
	 * Shadow of the MediaPlayer created last, which belongs to the current chapter; used to fire
	 * info and error callbacks.
	 */
	public static ShadowMediaPlayer current;

	private final List<String> events = new ArrayList<String>();
	private final KwPlayer player = KwPlayer.getIns();
	private final PlayerObserver observer = new PlayerObserver() {
		@Override
		public void onStateChanged(PlayState from, PlayState to) {
			events.add(to.name());
		}

		@Override
		public void onError(PlayError errcode, DownloadError dlcode) {
			events.add(errcode + "/" + dlcode);
		}
	};

	/** Every chapter address plays for a minute; the test gets each new MediaPlayer's shadow. */
	public static void fakeMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// 60000 ms long, with a 0 ms preparation delay.
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				current = shadow;
			}
		});
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		fakeMedia();
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYER, observer);
	}

	@After
	public void tearDown() {
		// Detached because the manager and the player are process singletons that outlive each
		// test.
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYER, observer);
	}

	@Test
	public void playsChaptersInTurnAndStopsAfterTheLast() {
		// Starts at index 1, the second chapter.
		player.play("三体", BOOK, 1);
		idle();
		assertEquals(Arrays.asList("PREPAREING", "PLAYING"), events);
		assertEquals("第2章", player.getCurChapterTitle());
		current.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		current.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		// Two toggles: PLAYING to PAUSED and back.
		player.pauseOrResume();
		player.pauseOrResume();
		assertEquals(Arrays.asList("PREPAREING", "PLAYING", "BUFFERING", "PLAYING", "PAUSED", "PLAYING"), events);

		// 61 s passes the 60 s clip's end; completion moves to chapter 3, which prepares at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("第3章", player.getCurChapterTitle());
		assertEquals("王五", player.getChapterArtist());
		events.clear();
		// The last chapter ends with STOPPED alone, since there is no next chapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(Arrays.asList("STOPPED"), events);
		assertFalse(player.isPlaying());
	}

	@Test
	public void nextAndPreviousStopAtTheEnds() {
		// No idle, so each chapter stays PREPAREING; next and previous check only the index.
		player.play("三体", BOOK, 2);
		player.next();
		assertEquals("第3章", player.getCurChapterTitle());
		player.previous();
		player.previous();
		assertEquals("第1章", player.getCurChapterTitle());
		events.clear();
		// At index 0, previous is ignored and sends no event.
		player.previous();
		assertEquals("第1章", player.getCurChapterTitle());
		assertEquals(new ArrayList<String>(), events);
	}

	@Test
	public void errorsAreReportedAndStopPlayback() {
		// Makes setDataSource throw, so the failure is reported synchronously without any idle.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost/bad.mp3"), new IOException("gone"));
		player.play("坏书", Arrays.asList(new KwPlayer.Chapter("坏", "", "http://localhost/bad.mp3")), 0);
		assertEquals(Arrays.asList("PREPAREING", "FAILED", "SOURCE/NONE"), events);

		events.clear();
		player.play("三体", BOOK, 0);
		idle();
		// what is UNKNOWN, but KwPlayer classifies by extra, here IO, hence NET_ERROR.
		current.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertEquals(Arrays.asList("PREPAREING", "PLAYING", "FAILED", "SOURCE/NET_ERROR"), events);
		// After failing, the state is FAILED and the player null, so the toggle does nothing.
		player.pauseOrResume();
		assertFalse(player.isPlaying());
	}
}
