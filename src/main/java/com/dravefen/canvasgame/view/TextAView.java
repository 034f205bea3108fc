/*
 * Draws one line of text whose bounds are sized to the measured text. The Paint is built lazily
 * from the size, bold, color and shadow settings, and each setter drops it so the next getPaint
 * rebuilds it. setText measures with that paint, resizes the bounds to text width × font spacing
 * and reapplies gravity through updateBounds. Drawing puts the baseline one descent above the
 * bottom edge and copies the view's alpha into the paint.
 */
package com.dravefen.canvasgame.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dravefen.canvasgame.service.GameConstantsService;
import com.dravefen.canvasgame.ui.AView;

/**
 * 文字View
 */
public class TextAView extends AView {

	protected String text;

	private Paint paint;

	protected float fontSize = 22.0F;

	private boolean fakeBold = false;

	private int color = Color.WHITE;

	/** 文字是否带阴影 **/
	private boolean shadowLayer = false;

	protected Paint getPaint() {
		if (paint == null) {
			paint = new Paint();
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(fakeBold);
			paint.setColor(color);
			if (shadowLayer) {
				// 阴影半径，水平偏移，竖直偏移
				paint.setShadowLayer(8, 8, 8, Color.DKGRAY);
			}
			// Font size is scaled by the density factor, so 22 at a scale of 2 gives a 44px text
			// size.
			paint.setTextSize(fontSize
					* GameConstantsService.getInstance().getDensityScale());
		}
		return paint;
	}

	public TextAView() {
		setBounds(new Rect());
	}

	/**
	 * 设置文字
	 */
	public void setText(String str) {
		if (str == null) {
			throw new IllegalArgumentException();
		}
		text = str;
		// Bounds restart at 0,0 and are measured with the current paint; changing the font size
		// later does not resize them until setText runs again.
		this.getBounds().set(0, 0, (int) getPaint().measureText(str),
				(int) getPaint().getFontSpacing());

		updateBounds();
	}

	/**
	 * 设置字体大小 注意 设置之后会重新初始化paint
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
		// reset
		paint = null;
	}

	/**
	 * 设置是否是粗体字体
	 */
	public void setBold(boolean isBold) {
		fakeBold = isBold;
		paint = null;
	}

	/**
	 * 设置颜色
	 */
	public void setColor(int color) {
		this.color = color;
		paint = null;
	}

	@Override
	public void updateBounds() {
		super.updateBounds();
		// 重新设置重力
		if (mGravity != null) {
			// Reapplying the stored gravity lets the superclass place the resized bounds again
			// after setText moved them to 0,0.
			setGravity(mGravity);
		}
	}

	/**
	 * 绘制自己
	 */
	@Override
	protected void doDraw(Canvas canvas) {
		if (text == null) {
			return;
		}
		FontMetrics fontMetrics = getPaint().getFontMetrics();
		getPaint().setAlpha(getAlpha());
		// Baseline = bottom - descent, so descenders end on the bottom edge of the bounds.
		canvas.drawText(text, getBounds().left, getBounds().bottom - fontMetrics.descent, getPaint());
	}

	@Override
	protected boolean doOnTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * 得到目前TextValue
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * 设置文字 阴影效果
	 * @param shadow
	 */
	public void setShadowLayer(boolean shadow) {
		this.shadowLayer = shadow;
		paint = null;
	}

	@Override
	public void onDestroy() {
		
	}

}
