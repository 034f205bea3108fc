/*
 * Lays out child views in a single row or column with a fixed gap, giving every slot the size of
 * the first child. setButtonList sizes the container from that slot size and adds the children.
 * calcButtonBounds then places each child from the container's current left/top. The setLeftTop,
 * setGravity and setMargin overrides rerun it after the superclass moves the container. Starting
 * an animation passes the same instance to each child while holding the shared childLock.
 */
package com.dravefen.canvasgame.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.dravefen.canvasgame.ui.AView;

import java.util.List;

/**
 * 按钮集合组
 * 
 * 
 */
public class ButtonGroupView extends AView {
	/** 间距 **/
	private int paddingBetweenButton = 0;

	/** 垂直方向 **/
	public static final int VERTICAL = 1;

	/** 水平方向 **/
	public static final int HORIZIONAL = 2;

	/** 布局方向 **/
	private int layoutDirection;

	/**
	 * Slot size taken from the first button; every child is forced into a slot of this size,
	 * whatever its own bounds were.
	 */
	private int childWidth;

	private int childHeight;

	/** 是否隐藏时Gone掉 **/
	private boolean isHideBtnGone = false;

	public ButtonGroupView(List<? extends AView> buttons,
			int paddingBetweenButton, int layoutDirection) {
		this.paddingBetweenButton = paddingBetweenButton;
		this.layoutDirection = layoutDirection;
		setButtonList(buttons);
	}

	public ButtonGroupView(int paddingBetweenButton, int layoutDirection) {
		this.paddingBetweenButton = paddingBetweenButton;
		this.layoutDirection = layoutDirection;
	}

	public void setButtonList(List<? extends AView> buttons) {
		clearChilds();

		// At least one button is needed for get(0). Example: three vertical 100x40 buttons with
		// padding 10 give a 100x140 container (3*40 + 2*10).
		AView firstBtn = buttons.get(0);
		childWidth = firstBtn.getBounds().width();
		childHeight = firstBtn.getBounds().height();

		int totalHeight = childHeight;
		int totalWidth = childWidth;
		if (layoutDirection == VERTICAL) {
			totalHeight = childHeight * buttons.size()
					+ (buttons.size() - 1) * paddingBetweenButton;
		} else {
			totalWidth = childWidth * buttons.size()
					+ (buttons.size() - 1) * paddingBetweenButton;
		}
		// 设置整个容器的
		setBounds(new Rect(0, 0, totalWidth, totalHeight));

		for (AView btn : buttons) {
			addChild(btn);
		}
	}

	/**
	 * 计算按钮的位置
	 */
	public void calcButtonBounds() {
		if (this.mChilds == null) {
			return;
		}
		synchronized (childLock) {
			int size = mChilds.size();
			for (int i = 0; i < size; i++) {
				AView btn = mChilds.get(i);
				// With isHideBtnGone set, fully transparent buttons are skipped and keep their old
				// bounds; i still counts them, so their slot stays empty instead of collapsing.
				if (isHideBtnGone && btn.getAlpha() == 0) {
					continue;
				}
				int destX;
				int destY;
				if (layoutDirection == VERTICAL) {
					// 垂直方向
					destX = getBounds().left;
					// Slot i sits (childHeight + padding) * i below the container top; e.g. i = 2,
					// height 40, padding 10 gives top + 100.
					destY = getBounds().top + (childHeight + paddingBetweenButton) * i;
				} else {
					// 水平放置
					destX = getBounds().left + (childWidth + paddingBetweenButton)
							* i;
					destY = getBounds().top;
				}
				btn.getBounds().set(destX, destY, destX + childWidth, destY + childHeight);
				btn.updateBounds();
			}
		}
	}

	@Override
	public void setLeftTop(int left, int top) {
		super.setLeftTop(left, top);
		// Rerunning the layout after the superclass moves the container keeps the children aligned
		// with its new origin.
		calcButtonBounds();
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		calcButtonBounds();
	}

	@Override
	public void setMargin(int left, int top, int right, int bottom) {
		super.setMargin(left, top, right, bottom);
		calcButtonBounds();
	}

	@Override
	protected void doDraw(Canvas canvas) {

	}

	@Override
	protected boolean doOnTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// Children are walked under childLock, the same lock calcButtonBounds holds while it
		// repositions them.
		synchronized (childLock) {
			int size = mChilds.size();
			for (int i = 0; i < size; i++) {
				AView btn = mChilds.get(i);
				btn.startAnimation(animation);
			}
		}
	}

	/**
	 * 设置隐藏按钮的时候 变为GONE
	 * 
	 * @param isHideBtnGone
	 */
	public void setHideBtnGone(boolean isHideBtnGone) {
		this.isHideBtnGone = isHideBtnGone;
	}
}
