/*
 * Shows a horizontally paging image carousel with a row of dot indicators, built from an inflated
 * layout that holds a ViewPager and an indicator strip. Callers hand it a URL list through
 * setImageResources, which fills the inner adapter, rebuilds the dots and picks the starting page;
 * startAutoScroll then begins a Handler loop in which each message advances one page and queues
 * the next after the interval. In loop mode the adapter reports 500 times the real image count and
 * maps every position back with a modulo, so the carousel can keep moving in one direction.
 * Touches pause and resume the loop, and a reflected Scroller fixes the page animation duration.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.zenrevik.tingshudxb.ui.utils.DensityUtils;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;
import cn.zenrevik.xsqt3.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ViewPager，实现自动轮播功能
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class KwAutoScrollViewPager extends LinearLayout {
    public static final int MSG_WHAT = 0;
    /**
     * 默认间隔时间
     */
    private static final int DEFAULT_INTERVAL = 3000;
    /**
     * 默认指示器宽度
     */
    private static final int DEFAULT_INDICATOR_WIDTH = 6;
    /**
     * 滚动方向：向左
     */
    public static final int LEFT = 0;

    /**
     * 滚动方向：向右
     */
    public static final int RIGHT = 1;

    /**
     * 滚动边界：无动作
     */
    public static final int SLIDE_BORDER_MODE_NONE = 0;

    /**
     * 滚动边界：循环
     */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    /**
     * 滚动边界：交给父控件处理
     */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    private Context mContext;

    /**
     * Delay in milliseconds between automatic page moves, read each time ScrollHandler requeues
     * its message, so a change takes effect from the next scheduled step.
     */
    private long interval = DEFAULT_INTERVAL;
    /**
     * Any value other than LEFT moves forward, which is why getDirection folds unknown values to
     * RIGHT.
     */
    private int direction = RIGHT;

    /**
     * When false, scrollOnce stops at either end instead of jumping to the opposite end, and
     * initFirstPage turns off adapter looping.
     */
    private boolean isInfinite = true;
    private boolean isStopScrollWhenTouch = true;

    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused a running loop, so that lifting the finger restarts scrolling
     * just in that case and not after stopAutoScroll was called on purpose.
     */
    private boolean isStopByTouch = false;
    private float touchX = 0, downX = 0;

    private Handler handler;

    private ViewPager mViewPager;

    private LinearLayout mIndicatorGroup;

    /**
     * Dot views in page order; it stays empty when there are fewer than two images, which
     * onPageSelected uses to skip indicator updates.
     */
    List<View> viewList = new ArrayList<View>();

    private RecyclingPagerAdapter mRecyleAdapter;
    /**
     * Image loader settings: the default focus drawable covers empty URLs, failures and loading,
     * and RGB_565 stores each pixel in two bytes instead of four.
     */
    DisplayImageOptions mViewPagerOptions;

    private CustomDurationScroller scroller = null;

    public KwAutoScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public KwAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KwAutoScrollViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout must be inflated before the lookups, and the adapter must exist before any setter
     * that touches it, such as setInfinite.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.autoscroll_viewpager_view, this, true);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicatorGroup = (LinearLayout) findViewById(R.id.adver_viewpager_indicator);

        mRecyleAdapter = new RecyclingPagerAdapter(mContext);
        mViewPager.setAdapter(mRecyleAdapter);
        mViewPager.setOnPageChangeListener(new GuidePageChangeListener());

        mViewPagerOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.focus_img_default)
                .showImageOnFail(R.drawable.focus_img_default)
                .showStubImage(R.drawable.focus_img_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        handler = new ScrollHandler();
        setViewPagerScroller();
    }

    /**
     * Each MSG_WHAT message moves one page and then queues the next one, so the loop keeps itself
     * alive until stopAutoScroll removes the pending message.
     */
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT:
                    scrollOnce();
                    sendScrollMessage(interval);
                    break;
                default:
                    break;
            }
        }
    }

    // 动态创建轮播图指示器
    private void createIndicators() {
        // The dot size is given in dp and converted to pixels; the same value is reused as the
        // left margin, so dots are spaced one dot width apart.
        int indicatorWidth = DensityUtils.dip2px(mContext, DEFAULT_INDICATOR_WIDTH);
        mIndicatorGroup.removeAllViews();
        viewList.clear();
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            int count = ((RecyclingPagerAdapter) mViewPager.getAdapter()).getRealCount();

            // A single image gets no dots, leaving viewList empty.
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    View indicator = new View(getContext());
                    LayoutParams params = new LayoutParams(indicatorWidth, indicatorWidth);
                    params.leftMargin = indicatorWidth;
                    indicator.setLayoutParams(params);
                    // The first dot starts selected; later selections are repainted by
                    // GuidePageChangeListener.
                    if (i == 0) {
                        indicator.setBackgroundResource(R.drawable.slideshow_selected);
                    } else {
                        indicator.setBackgroundResource(R.drawable.slideshow_default);
                    }

                    viewList.add(indicator);
                    mIndicatorGroup.addView(indicator);
                }
            }
        }
    }

    /**
     * 初始化 Viewpager 显示下标
     */
    public void initFirstPage() {
        // With fewer than two images, the adapter's looping is switched off for this data only, so
        // getCount equals the real count and page 0 is the only start. isInfinite is kept, and a
        // later list of several images loops again.
        if ((!isInfinite) || (mRecyleAdapter.getRealCount() <= 1)) {// 当adapter的数据不超过一条时，取消循环
            mRecyleAdapter.setLoop(false);
            mViewPager.setCurrentItem(0);
        } else {
            mRecyleAdapter.setLoop(true);
            // Page 100 lies far from both ends of the realCount*500 range, so the user can swipe
            // either way for a long time; with 3 images it shows image 100 % 3 = 1.
            mViewPager.setCurrentItem(100);// 中间点方式 向两边扩散
        }
    }

    public void startAutoScroll() {
        // The isAutoScroll check keeps a repeat call from restarting the countdown of a loop that
        // is already running.
        if (mRecyleAdapter.getRealCount() > 1 && !isAutoScroll) {
            isAutoScroll = true;
            sendScrollMessage(interval);
        }
    }

    /**
     * Unlike the no-argument form, this always reschedules, replacing any pending message with one
     * fired after the given delay.
     */
    public void startAutoScroll(int delayTimeInMills) {
        if (mRecyleAdapter.getRealCount() > 1) {
            isAutoScroll = true;
            sendScrollMessage(delayTimeInMills);
        }
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(MSG_WHAT);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        // Removing first keeps at most one scroll message queued, so repeated starts cannot make
        // pages advance faster than the interval.
        handler.removeMessages(MSG_WHAT);
        handler.sendEmptyMessageDelayed(MSG_WHAT, delayTimeInMills);
    }

    /**
     * Swaps the ViewPager's private scroller for one with a fixed duration, reusing the
     * ViewPager's own static interpolator; if the fields cannot be read, the stack trace is
     * printed and the stock scroller stays in place.
     */
    private void setViewPagerScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollOnce() {
        PagerAdapter adapter = mViewPager.getAdapter();
        int currentItem = mViewPager.getCurrentItem();
        int totalCount;
        // Nothing to do with no adapter or a single page; the assignment inside the condition
        // caches the page count for the bounds checks below.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }

        // Pre-increment or pre-decrement gives the neighbour page; for example with 4 looping
        // images the count is 2000, so from page 1999 moving right yields 2000, which equals
        // totalCount and wraps to page 0.
        int nextItem = (direction == LEFT) ? --currentItem : ++currentItem;
        if (nextItem < 0) {
            if (isInfinite) {
                mViewPager.setCurrentItem(totalCount - 1);
            }
        } else if (nextItem == totalCount) {
            if (isInfinite) {
                mViewPager.setCurrentItem(0);
            }
        } else {
            mViewPager.setCurrentItem(nextItem, true);
        }
    }


    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // 只有一张图片时没有指示器
            if (viewList.isEmpty()) {
                return;
            }
            // Maps the virtual page to its dot; with 4 dots, page 102 selects dot 2.
            int imageIndex = position % viewList.size();
            View v = viewList.get(imageIndex);
            v.setBackgroundResource(R.drawable.slideshow_selected);

            // Every other dot is reset, so exactly one dot shows as selected whichever page was
            // left.
            for (int i = 0; i < viewList.size(); i++) {
                if (imageIndex != i) {
                    viewList.get(i).setBackgroundResource(R.drawable.slideshow_default);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        // Pressing down pauses a running loop and releasing restarts it, so the carousel does not
        // move under the user's finger.
        if (isStopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }

        // Border handling applies only in the cycle and to-parent modes; slideBorderMode starts as
        // NONE and only has a getter here.
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT || slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
            touchX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = touchX;
            }
            int currentItem = mViewPager.getCurrentItem();
            PagerAdapter adapter = mViewPager.getAdapter();
            int pageCount = (adapter == null) ? 0 : adapter.getCount();
            // True when the user is on the first page and dragging right, or on the last page and
            // dragging left, which is a drag past an edge.
            if ((currentItem == 0 && downX <= touchX) || (currentItem == pageCount - 1 && downX >= touchX)) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    // Letting the parent intercept hands the edge drag to an enclosing scrolling
                    // container.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        // Jumps to the mirror page so the drag can go on; for example page 0 of 5
                        // goes to page 4, and page 4 goes to page 0.
                        mViewPager.setCurrentItem(pageCount - currentItem - 1);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        // For every other touch the parent is told not to intercept, so horizontal swipes stay
        // with the carousel.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        // Returns LEFT only for LEFT; any other stored value is reported as RIGHT, matching how
        // scrollOnce treats it.
        return (direction == LEFT) ? LEFT : RIGHT;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isInfinite() {
        return isInfinite;
    }

    /**
     * Also flips the adapter's looping, which changes getCount from realCount*500 to realCount,
     * and the current page is not reset here.
     */
    public void setInfinite(boolean isInfinite) {
        this.isInfinite = isInfinite;
        mRecyleAdapter.setLoop(isInfinite);
    }

    public boolean isStopScrollWhenTouch() {
        return isStopScrollWhenTouch;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        isStopScrollWhenTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /**
     * Supplies one ImageView per page for a URL list; in loop mode it reports 500 copies of the
     * list and maps each position back with position % size.
     */
    public class RecyclingPagerAdapter extends PagerAdapter {
        private List<String> urlList = new ArrayList<String>();
        private boolean isLoop = true;
        private Context mContext;
        private ImageCycleViewListener mImageCycleViewListener;
        /**
         * Pool of ImageViews released by destroyItem and taken again by instantiateItem, so
         * swiping reuses a few views instead of building one per virtual page.
         */
        private List<ImageView> mSlederViews;

        public RecyclingPagerAdapter(Context context) {
            mContext = context;
            mSlederViews = new ArrayList<ImageView>();
        }

        public void setDataList(List<String> urlList) {
            // The caller's list is stored as given, and the notify lets the ViewPager rebuild its
            // pages against the new count.
            this.urlList = urlList;
            notifyDataSetChanged();
        }

        public void setImageCycleViewListener(ImageCycleViewListener mImageCycleViewListener) {
            this.mImageCycleViewListener = mImageCycleViewListener;
        }

        public int getRealCount() {
            return urlList.size();
        }

        @Override
        public int getCount() {
            // For example 4 URLs give 2000 pages in loop mode and 4 without it.
            return isLoop ? (getRealCount() * 500) : getRealCount();
        }

        public boolean isLoop() {
            return isLoop;
        }

        public void setLoop(boolean isLoop) {
            this.isLoop = isLoop;
            notifyDataSetChanged();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The modulo turns a virtual position into a URL index, for example position 103 with
            // 4 URLs gives URL 3.
            final String imageUrl = urlList.get(position % urlList.size());
            ImageView mImageView;
            // A new view is built only when the pool is empty; otherwise the oldest released view
            // is reused.
            if (mSlederViews.isEmpty()) {
                mImageView = new ImageView(mContext);
                mImageView.setImageResource(R.drawable.focus_img_default);
                mImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                mImageView = mSlederViews.remove(0);
            }

            // The click listener is replaced on every bind, so a reused view reports its current
            // image index, not the one from its earlier page.
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageCycleViewListener.onImageClick(position % urlList.size(), v);
                }
            });

            mImageView.setTag(imageUrl);
            container.addView(mImageView);
            ImageLoaderUtils.displayImage(imageUrl, mImageView, mViewPagerOptions, R.drawable.focus_img_default);
            return mImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            // The removed view goes back into the pool for the next instantiateItem.
            mSlederViews.add(view);
        }

    }

    /**
     * 将数据传给自定义ViewPager控件，并设置监听事件
     *
     * @param imageUrlList           图片集合
     * @param imageCycleViewListener 监听事件
     */
    public void setImageResources(List<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
        // Order matters: the data must be in place before the dots are counted, and initFirstPage
        // picks loop mode and the start page from the new count.
        mRecyleAdapter.setDataList(imageUrlList);
        mRecyleAdapter.setImageCycleViewListener(imageCycleViewListener);
        createIndicators();
        initFirstPage();
    }

    /**
     * 自定义ViewPager图片点击事件接口
     */
    public interface ImageCycleViewListener {
        /**
         * 图像点击事件
         * @param position 当前图片项的位置索引
         * @param imageView 当前图片项的控件
         */
        void onImageClick(int position, View imageView);
    }

    public class CustomDurationScroller extends Scroller {

        /**
         * Page animation length in milliseconds used for every scroll, whatever duration the
         * ViewPager asks for.
         */
        private int mDuration = 800;

        public CustomDurationScroller(Context context) {
            super(context);
        }

        public CustomDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so swipe settling and programmatic page changes
            // all last mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
