/*
 * Draws a single line of text over a stretched nine-patch background. Subclasses provide the
 * bitmap, font size and colour, and implement doSetText, which runs after each setText. textRect
 * positions the text but is only read here, so subclasses place it. doDraw draws nothing until the
 * text is non-null, then stretches the background over the bounds and draws the text.
 */
package com.dravefen.canvasgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.dravefen.canvasgame.ui.AView;

public abstract class AbstractTextWith9PatchBgView extends AView {

    protected String text;

    protected NinePatchDrawable ninePatchBg;

    private Paint paint;

    protected Rect textRect = new Rect();

    public AbstractTextWith9PatchBgView(Context context, int bgResId) {
        super();
        Bitmap bg = get9PatchBg(context, bgResId);
        ninePatchBg = new NinePatchDrawable(context.getResources(),
                bg, bg.getNinePatchChunk(), new Rect(), null);
        setBounds(new Rect(0, 0, ninePatchBg.getIntrinsicWidth(),
                ninePatchBg.getIntrinsicHeight()));


    }

    protected abstract Bitmap get9PatchBg(Context context, int bgResId);

    protected abstract float getFontSize();

    protected abstract int getColor();


    /**
     * Built lazily on first use, so getColor and getFontSize are read only once and later changes
     * to their results are ignored.
     */
    protected Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);
            paint.setColor(getColor());
            paint.setShadowLayer(8, 8, 8, Color.DKGRAY);
            paint.setTextSize(getFontSize());
        }
        return paint;
    }

    @Override
    protected void doDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        ninePatchBg.setBounds(getBounds());
        ninePatchBg.draw(canvas);
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // The baseline sits one descent above textRect.bottom, so descenders end on the rect's
        // bottom edge; x is textRect.left because the text is left-aligned.
        canvas.drawText(text, textRect.left, textRect.bottom - fontMetrics.descent, getPaint());
    }

    @Override
    protected boolean doOnTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    public void setText(String text) {
        this.text = text;
        doSetText();
    }

    protected abstract void doSetText();
}
