/*
 * Base node of a tree of views drawn directly onto a Canvas. Each view owns a bounds rect, an
 * alpha, an optional Animation with the Transformation it produces, an optional Transition that
 * moves the bounds, and a child list guarded by childLock. A timer drives onTimerTick down the
 * tree; each tick advances animations and transitions and reports changed areas through
 * invalidateRect, which passes them from parent to parent. Drawing with a dirty rect then repaints
 * only views that touch it. Touches go to the view itself first, then to its children from last
 * added to first, the reverse of drawing order.
 */
package com.dravefen.canvasgame.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.dravefen.canvasgame.service.GameConstantsService;
import com.dravefen.canvasgame.transition.Transition;
import com.dravefen.canvasgame.util.MyGravity;

import java.util.ArrayList;
import java.util.List;

public abstract class AView {
	public static final int FULL_OPAQUE = 255;
	private int mId;
	// 边界
	private Rect mBounds;

	// 透明度, 默认完全不透明
	protected int mAlpha = FULL_OPAQUE;
	// 当前动画
	protected Animation mCurrentAnimation;
	// 当前动画产生的改变
	protected Transformation mTransformation;

	// 父结点
	protected AView mParent;
	// 子控件列表
	protected ArrayList<AView> mChilds;
	// 子结点同步锁
	protected Object childLock = new Object();

	// 上一个动画变换的区域
	private Rect mLastTransforedRect;
	/**
	 * Scratch rects reused on every tick while mapping the bounds through the animation matrix, so
	 * no Rect is allocated per frame.
	 */
	protected RectF mMap2Rect = new RectF();
	protected Rect mCurrentTransforRect = new Rect();
	private Rect mLastRect = new Rect();
	// 对齐的规则
	protected Integer mGravity = null;
	// 外边距
	protected int mMarginTop = 0;
	protected int mMarginLeft = 0;
	protected int mMarginRight = 0;
	protected int mMarginBottom = 0;
	protected boolean mPressed = false;
	protected Rect scaleRect = null;
	/**
	 * Snapshots of the child list, so ticks and draws can iterate while children are added or
	 * removed.
	 */
	protected ArrayList<AView> timerTickChildsCopyList = new ArrayList<AView>();
	private List<AView> drawChildsCopyList = new ArrayList<AView>();
	/**
	 * When set, it moves the bounds rect directly on each tick.
	 */
	private Transition transition = null;

	public void invalidate() {
		if (mBounds == null)
			return;

		invalidateRect(mBounds);
	}

	/**
	 * Passes the area up the parent chain and stops at a view with no parent. While an animation
	 * is set, the area grows 10 px on every side to cover scaled drawing: (0,0,100,50) becomes
	 * (-10,-10,110,60).
	 */
	public void invalidateRect(Rect rect) {
		if (mParent == null) {
			return;
		}

		Rect dirty = rect;
		// 如果当前动画不为空，特别是缩放效果，invalidate时需要把缩放的范围也invalidate了
		if (mCurrentAnimation != null) {
			if (scaleRect == null) {
				scaleRect = new Rect();
			}
			scaleRect.set(rect.left - 10, rect.top - 10, rect.right + 10,
					rect.bottom + 10);
			dirty = scaleRect;
		}

		mParent.invalidateRect(dirty);
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public void draw(Canvas canvas) {
		// The local copy decides both save and restore, so the two stay paired even if a tick
		// nulls the field during the draw.
		Transformation mTransformation = this.mTransformation;
		try {
			if (mTransformation != null) {
				canvas.save();
				canvas.concat(this.mTransformation.getMatrix());
				// An animated alpha of 0.5 becomes 127. The value is written into mAlpha, so it
				// stays after the animation ends, and it is what isOpaque and onTouchEvent read.
				mAlpha = (int) (mTransformation.getAlpha() * FULL_OPAQUE);
			}
			// A fully transparent view draws nothing. The finally block still restores the canvas
			// if it was saved.
			if (mAlpha == 0) {
				return;
			}
			doDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mTransformation != null) {
				canvas.restore();
			}
		}

	}

	protected abstract void doDraw(Canvas canvas);

	protected abstract boolean doOnTouchEvent(MotionEvent event);

	/**
	 * Press tracking: DOWN inside the bounds marks the view pressed, MOVE outside clears it, and
	 * UP inside while still pressed counts as a click. Every other case returns false, including
	 * UP outside.
	 */
	protected boolean isOnclick(MotionEvent event) {
		boolean contains = getBounds().contains((int) event.getX(),
				(int) event.getY());

		if (event.getAction() == MotionEvent.ACTION_DOWN && contains) {
			mPressed = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !contains) {
			mPressed = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP && contains
				&& mPressed) {
			return true;
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A fully transparent view and its whole subtree ignore touches.
		if (mAlpha == 0) {
			return false;
		}

		// First pass if this view's own touch event
		if (doOnTouchEvent(event)) {
			return true;
		}

		if (mChilds == null || mChilds.isEmpty()) {
			return false;
		}

		synchronized (childLock) {
			// Last child first: the last child is drawn on top, so it gets the first chance to
			// consume the event.
			for (int i = mChilds.size() - 1; i >= 0; i--) {
				if (mChilds.get(i).onTouchEvent(event)) {
					return true;
				}
			}
		}

		return false;
	}

	public abstract void onDestroy();

	/**
	 * Runs this view's onDestroy before its children's. The list is re-checked after each child
	 * because a child's destroy may change it; childLock is reentrant for the same thread.
	 */
	public void destroy() {
		onDestroy();
		if (mChilds == null || mChilds.isEmpty()) {
			return;
		}

		synchronized (childLock) {
			int size = mChilds.size();
			for (int i = 0; i < size; i++) {
				mChilds.get(i).destroy();
				if (mChilds == null || mChilds.isEmpty()
						|| mChilds.size() <= i) {
					break;
				}
			}
		}
	}

	public void onTimerTick() {
		// Updates go on past the end: the one that finds the animation over drops its
		// transformation unless fill-after is set.
		if (mCurrentAnimation != null && mTransformation != null)
			updateAnimation();

		if (transition != null) {
			// A move repaints the area the view left and the area it now covers.
			mLastRect.set(getBounds());
			// updateBounds edits the view's own bounds object. The move therefore needs no
			// setBounds call and does not reapply gravity or margins.
			transition.updateBounds(getBounds());
			if (!mLastRect.equals(getBounds())) {
				mLastRect.union(getBounds());
				invalidateRect(mLastRect);
			}
		}

		synchronized (childLock) {
			if (mChilds == null || mChilds.isEmpty()) {
				return;
			}

			// 先复制一份子控件列表再遍历
			timerTickChildsCopyList.clear();
			timerTickChildsCopyList.addAll(mChilds);
			int size = timerTickChildsCopyList.size();
			for (int i = 0; i < size; i++)
				timerTickChildsCopyList.get(i).onTimerTick();
		}
	}

	/**
	 * Advances the animation to the current animation-clock time. getTransformation returns true
	 * while the animation runs, and the matrix maps the bounds to the area actually drawn. For
	 * example, bounds (0,0,100,100) scaled by 1.2 about the centre map to (-10,-10,110,110).
	 */
	protected void updateAnimation() {
		// 获取Animation的增量,更新Transformation,并检查变化后的区域
		if (mTransformation == null)
			return;
		mTransformation.clear();

		if (mCurrentAnimation.getTransformation(
				AnimationUtils.currentAnimationTimeMillis(), mTransformation)) {

			mLastRect.set(getBounds());
			mMap2Rect.set(getBounds());
			mTransformation.getMatrix().mapRect(mMap2Rect);
			mMap2Rect.roundOut(mCurrentTransforRect);

			if (!mCurrentTransforRect.equals(mLastTransforedRect)
					|| mAlpha != mTransformation.getAlpha()) {
				// 区域或透明度发生变化时才刷新
				// 刷新新旧两个区域的并集
				if (mLastTransforedRect != null) {
					// Repaints the previous transformed area (on the first frame, the plain
					// bounds) together with the new one, so no trail is left behind.
					mLastRect.set(mLastTransforedRect);
				} else {
					mLastTransforedRect = new Rect();
				}
				
				mLastTransforedRect.set(mCurrentTransforRect);
				mCurrentTransforRect.union(mLastRect);
				invalidateRect(mCurrentTransforRect);
			}
		} else {
			Log.d("draw", "draw clear animation");
			// With fill-after, the last transformation stays and draw keeps applying it. Otherwise
			// it is dropped and the last transformed area plus the bounds are repainted, after
			// which onTimerTick stops calling this method.
			if (!mCurrentAnimation.getFillAfter()) {
				mTransformation = null;
				mCurrentTransforRect.union(getBounds());
				invalidateRect(mCurrentTransforRect);
			}
		}
	}

	protected void drawChild(Canvas canvas) {
		// 在绘制自己之后，调用drawChild来绘制孩子节点
		if (mChilds == null || mChilds.isEmpty()) {
			return;
		}

		synchronized (childLock) {
			drawChildsCopyList.clear();
			drawChildsCopyList.addAll(getChilds());
			int size = drawChildsCopyList.size();
			for (int i = 0; i < size; i++) {
				drawChildsCopyList.get(i).draw(canvas);
			}
		}
	}

	protected void drawChild(Canvas canvas, Rect dirtyRect) {
		// 在绘制自己之后，调用drawChild来绘制孩子节点
		if (mChilds == null || mChilds.isEmpty()) {
			return;
		}

		synchronized (childLock) {
			drawChildsCopyList.clear();
			drawChildsCopyList.addAll(getChilds());
			int size = drawChildsCopyList.size();
			for (int i = 0; i < size; i++) {
				drawChildsCopyList.get(i).draw(canvas, dirtyRect);
			}
		}
	}

	public void draw(Canvas canvas, Rect dirtyRect) {
		if (mBounds == null)
			return;

		if (mAlpha == 0) {
			return;
		}

		// No dirty rect means a full redraw of this view and every descendant.
		if (dirtyRect == null) {
			draw(canvas);
			drawChild(canvas);
			return;
		}

		// 如果某个区域已经发生改变了
		if (Rect.intersects(mBounds, dirtyRect)
				|| (mLastTransforedRect != null && Rect.intersects(
						mLastTransforedRect, dirtyRect))) {
			draw(canvas);
			drawChild(canvas, dirtyRect);
		}
	}

	/**
	 * index follows the ArrayList.add rules. Children at later indices are drawn on top.
	 */
	public void addChild(int index, AView child) {
		synchronized (childLock) {
			if (mChilds == null)
				mChilds = new ArrayList<AView>();
			mChilds.add(index, child);
			// Setting the parent is what lets the child's invalidations reach the root.
			child.setParent(this);
		}
	}

	public void addChild(AView child) {
		synchronized (childLock) {
			if (mChilds == null)
				mChilds = new ArrayList<AView>();
			mChilds.add(child);
			child.setParent(this);
		}
	}

	public void removeChild(AView child) {
		synchronized (childLock) {
			if (mChilds == null) {
				return;
			}
			mChilds.remove(child);
		}
	}

	public void clearChilds() {
		synchronized (childLock) {
			if (mChilds == null) {
				return;
			}
			mChilds.clear();
		}
	}

	public int getChildsCount() {
		synchronized (childLock) {
			return mChilds == null ? 0 : mChilds.size();
		}
	}

	/**
	 * Returns the live list rather than a copy, without taking childLock. It is null until the
	 * first child is added.
	 */
	public ArrayList<AView> getChilds() {
		return mChilds;
	}

	/**
	 * Keeps the passed rect itself, so gravity, margins, setLeftTop and transitions all edit the
	 * caller's object. Gravity first positions it within the parent's bounds. The margins then
	 * shift it by left minus right and top minus bottom, so margins 10/0/4/0 move it 6 px right.
	 */
	public void setBounds(Rect bounds) {
		mBounds = bounds;

		if (mGravity != null && this.getParent() != null
				&& this.getParent().getBounds() != null) {
			MyGravity.applyDisplay(mGravity, this.getParent().getBounds(),
					this.getBounds());
		}

		int left = mMarginLeft - mMarginRight;
		int top = mMarginTop - mMarginBottom;

		if (mBounds != null) {
			mBounds.set(mBounds.left + left, mBounds.top + top, mBounds.right
					+ left, mBounds.bottom + top);
		}
	}

	public Rect getBounds() {
		return mBounds;
	}

	public void updateBounds() {

	}

	public void setParent(AView parent) {
		mParent = parent;
	}

	public AView getParent() {
		return mParent;
	}

	/**
	 * Resets the animation and makes sure a Transformation exists, which onTimerTick requires. The
	 * start time is set separately by startAnimation.
	 */
	public void setAnimation(Animation animation) {
		mCurrentAnimation = animation;
		if (mTransformation == null)
			mTransformation = new Transformation();
		if (animation != null) {
			animation.reset();
		}
	}

	public void startAnimation() {
		startAnimationAtFixDelayed(0);
	}

	public void startAnimation(Animation animation) {
		setAnimation(animation);
		startAnimation();
	}

	public void startAnimationAtFixDelayed(long delay) {
		if (mCurrentAnimation == null)
			return;

		if (mTransformation == null)
			mTransformation = new Transformation();

		// Requires bounds to be set. The view's size is passed as the animation's own size and the
		// screen size as the parent size, so relative pivots and distances resolve against those.
		mCurrentAnimation.initialize(getBounds().width(), getBounds().height(),
				GameConstantsService.getInstance().getScreenWidth(),
				GameConstantsService.getInstance().getScreenHeight());
		// The start time uses the animation clock that updateAnimation reads, so a delay of 300
		// holds the first frame that long.
		mCurrentAnimation
				.setStartTime(AnimationUtils.currentAnimationTimeMillis()
						+ delay);
	}

	public boolean isOpaque() {
		if (mAlpha == FULL_OPAQUE) {
			return true;
		} else {
			return false;
		}
	}

	public void setAlpha(int alpha) {
		this.mAlpha = alpha;
	}

	/**
	 * Shifts the bounds immediately by the net margin. setBounds applies the stored margins again
	 * to any rect it receives later.
	 */
	public void setMargin(int left, int top, int right, int bottom) {
		mMarginLeft = left;
		mMarginTop = top;
		mMarginRight = right;
		mMarginBottom = bottom;
		left = mMarginLeft - right;
		top = mMarginTop - bottom;

		if (mBounds != null)
			mBounds.set(mBounds.left + left, mBounds.top + top, mBounds.right
					+ left, mBounds.bottom + top);
	}

	/**
	 * Applied now only if this view and its parent both have bounds; otherwise the gravity is only
	 * stored, and setBounds applies it.
	 */
	public void setGravity(int gravity) {
		this.mGravity = gravity;

		if (getParent() != null && getParent().getBounds() != null
				&& this.mBounds != null)
			MyGravity.apply(gravity, getBounds().width(), getBounds().height(),
					getParent().getBounds(), getBounds());
	}

	/**
	 * Offsets the bounds rather than placing the corner: setLeftTop(5, -3) moves the view 5 px
	 * right and 3 px up. Bounds must already be set.
	 */
	public void setLeftTop(int left, int top) {
		getBounds().set(getBounds().left + left, getBounds().top + top,
				getBounds().right + left, getBounds().bottom + top);
	}

	public Integer getGravity() {
		return mGravity;
	}

	public int getAlpha() {
		return mAlpha;
	}

	/**
	 * Cancels the animation but keeps it as mCurrentAnimation. With the transformation gone, ticks
	 * no longer advance it and draws no longer apply it, until setAnimation or startAnimation
	 * creates a new Transformation.
	 */
	public void clearAnimation() {
		if (mCurrentAnimation != null)
			mCurrentAnimation.cancel();
		if (mTransformation != null)
			mTransformation = null;
	}

	public Transformation getTransformation() {
		return mTransformation;
	}

	public void setTransition(Transition transition) {
		this.transition = transition;
	}

	public void clearTransition() {
		this.transition = null;
	}
}
