/*
 * Fills its bounds with a solid color. The Paint is built lazily, and setColor drops it so the
 * next draw uses the new color.
 */
package com.dravefen.canvasgame.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.dravefen.canvasgame.ui.AView;

public class RectangleView extends AView {

	private Paint paint;

	/**
	 * White until setColor runs; read only when a new Paint is built.
	 */
	private int color = Color.WHITE;

	protected Paint getPaint() {
		if (paint == null) {
			paint = new Paint();
			paint.setColor(color);
		}
		return paint;
	}

	/**
	 * 设置背景颜色
	 * @param color
	 */
	public void setColor(int color) {
		this.color = color;
		// 重置
		paint = null;
	}

	@Override
	protected void doDraw(Canvas canvas) {
		canvas.drawRect(getBounds(), getPaint());
	}

	@Override
	protected boolean doOnTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {
	}

}
