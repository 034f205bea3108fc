/*
 * Base for views that stretch a nine-patch bitmap, supplied by a subclass, over their bounds. The
 * constructor builds the drawable from the bitmap's nine-patch chunk and sets the bounds to its
 * intrinsic size. Each draw resizes the drawable to the current bounds. Touches are never
 * consumed.
 */
package com.dravefen.canvasgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.dravefen.canvasgame.ui.AView;

public abstract class AbstractNinePatchAView extends AView {

    protected NinePatchDrawable ninePatchDrawable;



    public AbstractNinePatchAView(Context context, int bgResId) {
        super();
        Bitmap bg = get9PatchBg(context, bgResId);
        // The bitmap must carry a nine-patch chunk for stretching to work, and the padding starts
        // empty.
        ninePatchDrawable = new NinePatchDrawable(context.getResources(),
                bg, bg.getNinePatchChunk(), new Rect(), null);
        setBounds(new Rect(0, 0, ninePatchDrawable.getIntrinsicWidth(),
                ninePatchDrawable.getIntrinsicHeight()));
    }

    protected abstract Bitmap get9PatchBg(Context context, int bgResId);

    @Override
    protected void doDraw(Canvas canvas) {
        ninePatchDrawable.setBounds(getBounds());
        ninePatchDrawable.draw(canvas);
    }

    @Override
    protected boolean doOnTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
