/*
 * Arranges child views in a row or column like ButtonGroupView, but each child keeps its own size.
 * setButtonList adds the children and sizes the container. Its extent along the layout axis is the
 * sum of the children plus the gaps, and across it the largest child. calcButtonBounds walks the
 * children from the container's left/top, optionally aligning a row to the bottom or a column to
 * the right. Moving, re-gravitating or re-margining the container reruns the layout, and
 * animations are passed on to every child.
 */
package com.dravefen.canvasgame.view;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.Animation;

import com.dravefen.canvasgame.ui.AView;

import java.util.List;

/**
 * 布局容器
 * 
 * 
 */
public class LineLayoutAView extends BlankView {
	/** 间距 **/
	private int paddingBetweenButton = 0;

	/** 垂直方向 **/
	public static final int VERTICAL = 1;

	/** 水平方向 **/
	public static final int HORIZIONAL = 2;

	/** 布局方向 **/
	private int layoutDirection;

	/** 水平的时候 上 中 下 **/
	private int layoutGravity = Gravity.NO_GRAVITY;

	public LineLayoutAView(List<? extends AView> buttons, int paddingBetweenButton,
			int layoutDirection) {
		this(buttons, paddingBetweenButton, layoutDirection, Gravity.NO_GRAVITY);
	}

	public LineLayoutAView(List<? extends AView> buttons, int paddingBetweenButton,
			int layoutDirection, int gravity) {
		this(paddingBetweenButton, layoutDirection, gravity);
		setButtonList(buttons);
	}

	public LineLayoutAView(int paddingBetweenButton, int layoutDirection) {
		this(paddingBetweenButton, layoutDirection, Gravity.NO_GRAVITY);
	}

	public LineLayoutAView(int paddingBetweenButton, int layoutDirection, int gravity) {
		this.paddingBetweenButton = paddingBetweenButton;
		this.layoutDirection = layoutDirection;
		layoutGravity = gravity;
		// Starts with empty bounds so the container has a rectangle before any children are added.
		setBounds(new Rect(0, 0, 0, 0));
	}

	public void setButtonList(List<? extends AView> buttons) {
		clearChilds();

		int totalHeight = 0;
		int totalWidth = 0;
		for (AView btn : buttons) {
			if (layoutDirection == VERTICAL) {
				// 高度累加
				totalHeight += btn.getBounds().height();
				// 如果比当前的宽度大，就设为这么大
				if (totalWidth < btn.getBounds().width()) {
					totalWidth = btn.getBounds().width();
				}
			} else {
				totalWidth += btn.getBounds().width();
				if (totalHeight < btn.getBounds().height()) {
					totalHeight = btn.getBounds().height();
				}
			}

			addChild(btn);
		}

		if (layoutDirection == VERTICAL) {
			// One gap fewer than the child count; e.g. a column of heights 30 and 50 with padding
			// 10 is 90 tall and as wide as its widest child.
			totalHeight += (buttons.size() - 1) * paddingBetweenButton;
		} else {
			totalWidth += (buttons.size() - 1) * paddingBetweenButton;
		}
		// Only the size is set, at origin 0,0; children get positions once calcButtonBounds runs,
		// for example through setLeftTop.
		getBounds().set(0, 0, totalWidth, totalHeight);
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
			// 父容器左上角
			int containerLeft = getBounds().left;
			int containerTop = getBounds().top;
			// 下一个child的Left 和 Top
			int nextChildLeft = containerLeft;
			int nextChildTop = containerTop;
			for (int i = 0; i < size; i++) {
				AView btn = mChilds.get(i);
				// Transparent children take no space here, unlike ButtonGroupView: the next
				// visible child moves up into their place while they keep their old bounds.
				if (btn.getAlpha() == 0) {
					continue;
				}
				// Bottom gravity in a row puts each child's bottom on the container's bottom; e.g.
				// bottom 200 and height 40 give top 160. Other gravities leave tops at the
				// container top.
				if (layoutDirection == HORIZIONAL
						&& layoutGravity == Gravity.BOTTOM) {
					// 水平方向 且 Gravity 是底部对齐
					nextChildTop = getBounds().bottom - btn.getBounds().height();
				}

				// Right gravity in a column does the same along x, putting each child's right edge
				// on the container's right edge; other values keep children on the left.
				if (layoutDirection == VERTICAL
						&& layoutGravity == Gravity.RIGHT) {
					// 垂直方向 且 Gravity 是右对齐
					nextChildLeft = getBounds().right - btn.getBounds().width();
				}

				// The width and height are read before set runs, so only the child's origin
				// changes and its size is kept.
				btn.getBounds().set(nextChildLeft, nextChildTop, nextChildLeft + btn.getBounds().width(),
						nextChildTop + btn.getBounds().height());
				btn.updateBounds();

				// The cursor moves along the layout axis by the child's size plus padding; e.g.
				// widths 60 and 80 with padding 10 put lefts at container left + 0 and + 70.
				if (layoutDirection == HORIZIONAL) {
					nextChildLeft += btn.getBounds().width() + paddingBetweenButton;
				} else {
					// 垂直时
					nextChildTop += btn.getBounds().height() + paddingBetweenButton;
				}
			}
		}
	}

	@Override
	public void setLeftTop(int left, int top) {
		super.setLeftTop(left, top);
		// Rerunning the layout after the move keeps the children positioned from the new container
		// origin.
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
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// The same Animation instance goes to the container and then to each child, while
		// childLock is held.
		synchronized (childLock) {
			int size = mChilds.size();
			for (int i = 0; i < size; i++) {
				AView btn = mChilds.get(i);
				btn.startAnimation(animation);
			}
		}
	}
}
