package com.dravefen.canvasgame.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Android view that shows a ViewRoot: draws its tree, hands it the touches and, while attached to a
 * window, ticks its timer on the UI thread.
 */
public class GameView extends View {
	// 定时器间隔, 毫秒
	private static final int TIMER_INTERVAL = 40;

	private ViewRoot mViewRoot;
	private final Rect mDirtyRect = new Rect();

	/**
	 * The task reposts itself every 40 ms (about 25 ticks a second). Only removeCallbacks stops
	 * it.
	 */
	private final Runnable mTimerTask = new Runnable() {
		@Override
		public void run() {
			// With no root the tick is skipped but still rescheduled.
			if (mViewRoot != null) {
				mViewRoot.onTimerTick();
			}
			postDelayed(this, TIMER_INTERVAL);
		}
	};

	public GameView(Context context) {
		super(context);
	}

	public void setViewRoot(ViewRoot root) {
		mViewRoot = root;
		root.setGameView(this);
		invalidate();
	}

	/**
	 * Asks for a redraw of the area; may be called from any thread.
	 */
	public void invalidateRect(Rect rect) {
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mViewRoot == null) {
			return;
		}
		// The dirty-area path with a non-null area draws the whole tree, nested children too.
		canvas.getClipBounds(mDirtyRect);
		mViewRoot.draw(canvas, mDirtyRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mViewRoot != null) {
			mViewRoot.onTouchEvent(event);
		}
		// The gesture is kept, so MOVE and UP arrive too.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This is paired with removeCallbacks on detach, so a detached view stops ticking.
		postDelayed(mTimerTask, TIMER_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTimerTask);
		super.onDetachedFromWindow();
	}
}
