/*
 * Moves a rect back and forth along one axis between two coordinates, footStep pixels per update,
 * and reverses each time the anchored edge reaches a bound. The owner calls updateBounds on every
 * tick with the rect to move. Calls that come closer together than updateInterval milliseconds are
 * ignored. Each reversal counts as one repetition. When the count reaches repeatCount, a set
 * listener's onTransitionEnd runs and later calls leave the rect alone.
 */
package com.dravefen.canvasgame.transition;

import android.graphics.Rect;

public class ReciprocateTransition implements Transition {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private int from; // 开始
	private int to; // 结束
	private int updateInterval = 100;// 更新间隔
	private int direction;
	private boolean isForward = false; // 是否正向移动，即向右/向下

	private boolean anchorLeftOrTop = false; // 以左/上边为锚点，否则以右/下边
	private int footStep = 1; // 步长
	private Rect tempRect = new Rect();
	private long lastUpdateTimeMills;
	private int repeatCount = 1; // 重复的次数; -1表示无限次
	private int currentCount = 0; // 已重复的次数
	private TransitionListener listener;
	private boolean started = false;

	/**
	 * from and to are swapped when given in descending order, so from <= to afterwards. Motion
	 * still starts toward the second coordinate given: (200, 50) stores from 50 and to 200 and
	 * first moves backward toward 50.
	 */
	public ReciprocateTransition(int direction, int from, int to,
			boolean anchorLeftOrTop, int footStep) {
		this.from = from;
		this.to = to;
		if (this.from > to) {
			this.from = to;
			this.to = from;
			this.isForward = false;
		} else {
			this.isForward = true;
		}
		this.anchorLeftOrTop = anchorLeftOrTop;
		this.footStep = footStep;
		this.direction = direction;
	}

	@Override
	public void updateBounds(Rect rect) {
		// Throttle: with updateInterval 100 the rect moves at most about ten times per second,
		// however often ticks arrive. setDelayTo pushes lastUpdateTimeMills into the future, so a
		// delay of 500 holds the first move until more than 600 ms later.
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastUpdateTimeMills > updateInterval) {
			lastUpdateTimeMills = currentTimeMillis;
		} else {
			return;
		}

		// Once the repetition count reaches repeatCount, every further call returns before
		// touching the rect.
		if (currentCount >= repeatCount) {
			return;
		}

		if (direction == HORIZONTAL) {
			int left = rect.left;
			// With anchorLeftOrTop false, the right edge is the one compared with from and to, so
			// the bounds describe where that edge travels.
			if (!anchorLeftOrTop)
				left = rect.right;

			// Clamps the last step so the edge lands exactly on the bound. With from 0, to 100 and
			// footStep 30, an edge at 90 moving forward gets step 10 and stops at 100.
			int step = footStep;
			if (isForward && left + footStep > to) {
				step = to - left;
			} else if (!isForward && left - footStep < from) {
				step = left - from;
			}

			// A bound triggers a reversal only after the first move. Before that, the start branch
			// below moves the rect even if it begins on a bound.
			if (started && (left <= from || left >= to)) {
				if (left <= from) {
					// Counts this reversal. If it ends the transition, the method returns with the
					// rect unmoved.
					if (checkTransitionEnd())
						return;

					// The bounce steps away from the bound it reached, never past the other one.
					step = Math.min(footStep, to - left);
					tempRect.set(rect.left + step, rect.top, rect.right
							+ step, rect.bottom);
					isForward = true;
				} else if (left >= to) {
					if (checkTransitionEnd())
						return;

					isForward = false;
					// Continuing the example, an edge at 100 turns and moves min(30, 100 - 0) = 30
					// back to 70.
					step = Math.min(footStep, left - from);
					tempRect.set(rect.left - step, rect.top, rect.right
							- step, rect.bottom);
				}
			} else {
				// The first call that moves the rect reports the start. started is never reset, so
				// this happens once per instance.
				if (!started) {
					started = true;
					if (listener != null)
						listener.onTransitionStart();
				}

				if (isForward) {
					tempRect.set(rect.left + step, rect.top, rect.right
							+ step, rect.bottom);
				} else {
					tempRect.set(rect.left - step, rect.top, rect.right
							- step, rect.bottom);
				}
			}
		} else {
			// Same logic on the vertical axis, using the top or bottom edge.
			int top = rect.top;
			if (!anchorLeftOrTop)
				top = rect.bottom;

			int step = footStep;
			if (isForward && top + footStep > to) {
				step = to - top;
			} else if (!isForward && top - footStep < from) {
				step = top - from;
			}

			if (started && (top <= from || top >= to)) {
				if (top <= from) {
					if (checkTransitionEnd())
						return;

					step = Math.min(footStep, to - top);
					tempRect.set(rect.left, rect.top + step, rect.right,
							rect.bottom + step);
					isForward = true;
				} else if (top >= to) {
					if (checkTransitionEnd())
						return;

					isForward = false;
					step = Math.min(footStep, top - from);
					tempRect.set(rect.left, rect.top - step, rect.right,
							rect.bottom - step);
				}
			} else {
				if (!started) {
					started = true;
					if (listener != null)
						listener.onTransitionStart();
				}

				if (isForward) {
					tempRect.set(rect.left, rect.top + step, rect.right,
							rect.bottom + step);
				} else {
					tempRect.set(rect.left, rect.top - step, rect.right,
							rect.bottom - step);
				}
			}
		}

		// tempRect is reused across calls. Copying it into the caller's rect is what actually
		// moves the view, and every early return leaves that rect as it was.
		rect.set(tempRect);
	}

	/**
	 * Counts one reversal per call; with repeatCount -1 it returns false without counting. It
	 * reports the end only when a listener is set.
	 */
	protected boolean checkTransitionEnd() {
		if (repeatCount == -1)
			return false;
		currentCount++;
		if (currentCount >= repeatCount && listener != null) {
			listener.onTransitionEnd();
			return true;
		}

		return false;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setListener(TransitionListener listener) {
		this.listener = listener;
	}

	@Override
	public void setDelayTo(long delay) {
		this.lastUpdateTimeMills = System.currentTimeMillis() + delay;
	}

}
