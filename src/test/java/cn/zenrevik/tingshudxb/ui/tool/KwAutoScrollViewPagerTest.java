package cn.zenrevik.tingshudxb.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.offprint.AppLauncher;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;
import cn.zenrevik.xsqt3.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KwAutoScrollViewPagerTest {
	/**
	 * Index i of this array is the color of urls.get(i), which is how the tests know which image a
	 * page shows.
	 */
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Activity main;
	private final List<String> urls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		main = AppLauncher.launch();
		for (int color : COLORS) {
			// PNG is lossless, so the centre pixel read back later equals the erased color
			// exactly.
			Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			File file = folder.newFile();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			urls.add("file://" + file.getAbsolutePath());
		}
	}

	private static void idleFor(int millis) {
		// Runs the main-looper tasks that fall due within millis of simulated time; idleFor(0)
		// runs only tasks that are already due, such as posted callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int centerColor(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// For the 8x8 images this samples pixel (4, 4); a drawable that is not a BitmapDrawable
		// throws ClassCastException.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Waits for the image loader's threads to hand the picture to the view. */
	private static int loadedColor(ImageView view, int notYet) throws Exception {
		// Polls at most 200 times, 20 ms apart (about 4 s in all), and drains the main looper each
		// time so the loader's posted result can reach the view; if the color never leaves notYet,
		// that color is returned and the caller's assertion fails.
		for (int i = 0; i < 200 && centerColor(view) == notYet; i++) {
			Thread.sleep(20);
			idleFor(0);
		}
		return centerColor(view);
	}

	private KwAutoScrollViewPager banner(List<String> images, KwAutoScrollViewPager.ImageCycleViewListener listener) {
		KwAutoScrollViewPager banner = new KwAutoScrollViewPager(main);
		((ViewGroup) main.findViewById(R.id.app_child_layout)).addView(banner);
		banner.setImageResources(images, listener);
		idleFor(0);
		return banner;
	}

	private static int selectedDot(ViewGroup dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// A dot counts as selected when pixel (6, 6) of its background is white; -1 means no
			// dot is selected.
			if (((BitmapDrawable) dots.getChildAt(i).getBackground()).getBitmap().getPixel(6, 6) == Color.WHITE) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void loopsThroughImagesWithDotsClicksAndAutoScroll() throws Exception {
		final int[] clicked = {-1};
		KwAutoScrollViewPager banner = banner(urls, new KwAutoScrollViewPager.ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
				clicked[0] = position;
			}
		});
		ViewPager pager = (ViewPager) banner.findViewById(R.id.view_pager);
		ViewGroup dots = (ViewGroup) banner.findViewById(R.id.adver_viewpager_indicator);
		assertEquals(3, dots.getChildCount());
		// With three images the adapter reports 1500 pages and starts at item 100; 100 % 3 = 1, so
		// dot 1 is selected.
		assertEquals(1500, pager.getAdapter().getCount());
		assertEquals(100, pager.getCurrentItem());
		assertEquals(1, selectedDot(dots));

		banner.scrollOnce();
		idleFor(1000);
		// One scroll moves to item 101; 101 % 3 = 2, so dot 2 is selected and the page tagged
		// urls.get(2) shows blue, and the click listener gets 2, the image index, not the pager
		// item.
		assertEquals(101, pager.getCurrentItem());
		assertEquals(2, selectedDot(dots));
		ImageView page = (ImageView) pager.findViewWithTag(urls.get(2));
		// The page's current color is taken as not yet loaded; if blue is already there,
		// loadedColor waits its full 200 rounds and still returns blue.
		assertEquals(Color.BLUE, loadedColor(page, centerColor(page)));
		page.performClick();
		assertEquals(2, clicked[0]);

		banner.startAutoScroll();
		// Auto scroll advances one page per 3000 ms here; a touch held down (ACTION_DOWN without
		// UP) keeps the page through 6000 ms, and ACTION_UP resumes the three-second step.
		idleFor(3000);
		assertEquals(102, pager.getCurrentItem());
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idleFor(6000);
		assertEquals(102, pager.getCurrentItem());
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idleFor(3000);
		assertEquals(103, pager.getCurrentItem());
		banner.stopAutoScroll();
	}

	@Test
	public void oneImageHasNoDotsAndNoLoop() {
		// A single image gets no dots and an adapter of exactly one page, so neither scrollOnce
		// nor auto scroll moves off item 0.
		KwAutoScrollViewPager banner = banner(Arrays.asList(urls.get(0)), null);
		ViewPager pager = (ViewPager) banner.findViewById(R.id.view_pager);
		assertEquals(0, ((ViewGroup) banner.findViewById(R.id.adver_viewpager_indicator)).getChildCount());
		assertEquals(1, pager.getAdapter().getCount());
		banner.scrollOnce();
		banner.startAutoScroll();
		idleFor(6000);
		assertEquals(0, pager.getCurrentItem());

		// Setting three images on the same banner afterwards switches it to the looping 1500-page
		// adapter at item 100.
		banner.setImageResources(urls, null);
		assertEquals(1500, pager.getAdapter().getCount());
		assertEquals(100, pager.getCurrentItem());
	}

	@Test
	public void imageLoaderShowsDefaultForEmptyAddressAndFileOtherwise() throws Exception {
		ImageView view = new ImageView(main);
		// An empty address shows the placeholder at once, with no looper idling, and its centre is
		// rgb(170, 185, 200); that color is then the notYet value while the green file loads.
		ImageLoaderUtils.displayImage("", view);
		int placeholder = centerColor(view);
		assertEquals(Color.rgb(170, 185, 200), placeholder);
		ImageLoaderUtils.displayImage(urls.get(1), view);
		assertEquals(Color.GREEN, loadedColor(view, placeholder));
	}
}
