/*
 * Draws a rounded, translucent track with a draggable thumb bitmap and turns a left-to-right drag
 * into an unlock request. A press counts only inside the layout's hit area, cut off near the
 * slider icon. Each move updates mLastMoveX and redraws. A release near the right end sends
 * MSG_LOCK_SUCESS to the handler set through setMainHandler; otherwise BackDragImgTask slides the
 * thumb back in steps until it reaches the icon. An mLastMoveX of -1 means no drag, and the thumb
 * is then drawn at its start.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.xsqt3.R;

public class SliderRelativeLayout extends RelativeLayout {
	private static final float VE_HORIZONTAL = 0.9f;
	/**
	 * Delay in ms between snap-back steps; SPEEK is the number of pixels moved per step.
	 */
	private static final int BACK_DURATION = 20;
	private static final int SPEEK = 18;
	/**
	 * Inset in pixels between the thumb and the track edges, also used to add extra height to the
	 * track.
	 */
	private final int margin_right = 4;
	private ImageView tv_slider_begin = null;
	private ImageView tv_getup_arrow = null;
	private TextView tv_desc = null;
	private View mPlayContrl = null;
	int right = 0;
	/**
	 * Current thumb x in this view's coordinates; -1 means idle, which onDraw clamps to the left
	 * start.
	 */
	private int mLastMoveX = -1;
	private Bitmap dragBitmap = null;
	private Context mContext = null;
	private Handler mainHandler = null;

	private Runnable BackDragImgTask = new Runnable() {
		@Override
		public void run() {
			if (null != dragBitmap) {
				mLastMoveX -= SPEEK;
				invalidate();
				// Example: with the icon's right edge at 100, a thumb 60 wide and a release at
				// 400, the steps go 382, 364, ..., 166 and stop at 148, the first within 60 of
				// 100, where the view resets.
				boolean bisLessView = (Math.abs(mLastMoveX
						- tv_slider_begin.getRight()) <= dragBitmap.getWidth());
				if (bisLessView) {
					resetViewState();
				} else {
					mHandler.postDelayed(BackDragImgTask, BACK_DURATION);
				}
			}
		}
	};

	public SliderRelativeLayout(Context context) {
		super(context);
		mContext = context;
		initDragBitmap();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initDragBitmap();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		initDragBitmap();
	}

	@SuppressLint("NewApi")
	private void initDragBitmap() {
		setBackgroundColor(mContext.getResources().getColor(
				android.R.color.transparent));

		// If decoding runs out of memory, the bitmap stays null and drawing, release handling and
		// snap-back all skip their work.
		if (null == dragBitmap) {
			try {
				dragBitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.lock_bright);
			} catch (OutOfMemoryError e) {
				dragBitmap = null;
			}
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		tv_slider_begin = (ImageView) findViewById(R.id.slider_icon);
		tv_getup_arrow = (ImageView) findViewById(R.id.getup_arrow);
		tv_desc = (TextView) findViewById(R.id.slider_unlock_desc);
		mPlayContrl = findViewById(R.id.player_controller);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = true;
		int x = (int) event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// A new press stops a snap-back still running from the last release.
				mHandler.removeCallbacks(BackDragImgTask);
				mLastMoveX = x;
				result = handleActionDownEvenet(event);
				break;
			case MotionEvent.ACTION_MOVE :
				// After a rejected press mLastMoveX is -1, so moves only redraw and don't move the
				// thumb.
				if (mLastMoveX > 0)
					mLastMoveX = x;
				invalidate();
				break;
			case MotionEvent.ACTION_UP :
				handleActionUpEvent(event);
				break;
			case MotionEvent.ACTION_CANCEL :
				resetViewState();
				break;
			default :
				result = super.onTouchEvent(event);
				break;
		}
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidateDragImg(canvas);

	}

	private void invalidateDragImg(Canvas canvas) {
		if (null != dragBitmap) {
			int paddingLeft = getPaddingLeft();
			int paddingButtom = getPaddingBottom();
			int paddingTop = getPaddingTop();
			int width = getWidth();
			int height = getHeight();

			int left = paddingLeft;
			int top = paddingTop;

			int drawXCor = mLastMoveX;
			int drawYCor = top + margin_right;

			if (drawXCor < left) {
				drawXCor = left + margin_right;
			}

			// Clamps the thumb on the right: with a width of 720 and a thumb of 60, any x past 600
			// draws the thumb at 656, 4 px from the edge.
			if (drawXCor > width - dragBitmap.getWidth() * 2) {
				drawXCor = width - dragBitmap.getWidth() - margin_right;
			}

			// The track height is the content height plus 8; two half-circles of radius height/2
			// are clipped to the ends and a rectangle fills the space between, all in black at
			// alpha 64.
			height = height - paddingButtom - paddingTop;
			height += margin_right * 2;

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(mContext.getResources()
					.getColor(android.R.color.black));
			paint.setAntiAlias(true);
			paint.setAlpha(64);
			canvas.save();
			canvas.clipRect(new RectF(left, top, left + (height / 2), top
					+ height));
			canvas.drawCircle(left + (height / 2), top + (height / 2),
					(height / 2), paint);
			canvas.restore();

			canvas.save();
			canvas.clipRect(new RectF(width - (height / 2), top, width,
					top + height));
			canvas.drawCircle(width - (height / 2), top + (height / 2),
					(height / 2), paint);
			canvas.restore();

			canvas.drawRect(new RectF(left + (height / 2), top, width
					- (height / 2), top + height), paint);

			canvas.drawBitmap(dragBitmap, drawXCor < 0 ? left + margin_right : drawXCor,
					drawYCor, null);
		}
	}

	private boolean handleActionDownEvenet(MotionEvent event) {
		boolean result = true;
		Rect rect = new Rect();
		getHitRect(rect);
		Log.i("invalidateDragImg", "befor hitrect :" + rect + "|raw x:"
				+ event.getRawX() + "-raw y:" + event.getRawY());
		// getHitRect uses the parent's coordinates and is compared here with raw screen
		// coordinates; the right edge is cut to 50 px past the icon and the bottom is extended by
		// 1000, so only presses near the icon start a drag.
		rect.right = tv_slider_begin.getRight() + 50;
		rect.bottom += 1000;
		result = rect.contains((int) event.getRawX(), (int) event.getRawY());
		Log.i("invalidateDragImg", "after hitrect :" + rect + "|raw x:"
				+ event.getRawX() + "-raw y:" + event.getRawY());
		if (result) {
			tv_getup_arrow.setVisibility(View.INVISIBLE);
			tv_desc.setVisibility(View.INVISIBLE);
		} else {
			resetViewState();
		}
		invalidate();
		return result;
	}

	private void handleActionUpEvent(MotionEvent event) {
		if (null != dragBitmap) {
			int x = (int) event.getX();
			int rightLen = 250;
			boolean isSucess = false;
			if (null != dragBitmap) {
				// The unlock zone is the last two thumb widths: with a width of 720 and a thumb of
				// 60, a release beyond x 600 unlocks.
				rightLen = dragBitmap.getWidth() * 2;
			}
			isSucess = (x > (getWidth() - rightLen));
			if (isSucess) {
				mainHandler.obtainMessage(LockScreenActivity.MSG_LOCK_SUCESS)
						.sendToTarget();
				mHandler.removeCallbacks(BackDragImgTask);
			} else {
				mLastMoveX = x;
				int distance = x - tv_slider_begin.getRight();
				// When released left of the icon's right edge, the thumb resets at once instead of
				// sliding back.
				if (distance >= 0) {
					mHandler.postDelayed(BackDragImgTask, 0);
				} else {
					resetViewState();
				}
			}
		}
	}

	/**
	 * Also called by snap-back and cancel; shows the hint arrow and text again after a valid press
	 * hid them.
	 */
	public void resetViewState() {
		mLastMoveX = -1;
		tv_getup_arrow.setVisibility(View.VISIBLE);
		tv_desc.setVisibility(View.VISIBLE);
		invalidate();
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	/**
	 * Carries only posted runnables such as BackDragImgTask; it handles no messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

}
