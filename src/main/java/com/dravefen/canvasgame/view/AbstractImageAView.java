/*
 * Base for views that draw a single bitmap drawable supplied by a subclass through
 * initBitmapDrawable. Bounds start at the bitmap's intrinsic size at the origin. On each draw the
 * drawable receives the current bounds and the view's alpha. Touches are never consumed.
 */
package com.dravefen.canvasgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.dravefen.canvasgame.ui.AView;

public abstract class AbstractImageAView extends AView {


    protected BitmapDrawable mBitmapDrawable;

    protected int drawId;


    public AbstractImageAView(Context context, int drawId) {
        super();
        // setDrawId writes into the bounds rect, so the rect must exist before it runs.
        setBounds(new Rect());
        setDrawId(context, drawId);
        mBitmapDrawable.setBounds(getBounds());
    }





    protected abstract BitmapDrawable initBitmapDrawable(Context context, int drawId);

    @Override
    protected void doDraw(Canvas canvas) {
        mBitmapDrawable.setBounds(getBounds());
        mBitmapDrawable.setAlpha(getAlpha());
        mBitmapDrawable.draw(canvas);
    }

    @Override
    protected boolean doOnTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Scales the width and height from the current bounds while keeping the left and top.
     */
    public void setScale(float s) {
        // Example: bounds (10,20,110,70) with s 1.5 become (10,20,160,95). Repeated calls
        // compound, because each one scales the current size.
        getBounds().set(getBounds().left, getBounds().top,
                getBounds().left + (int) (getBounds().width() * s),
                getBounds().top + (int) (getBounds().height() * s));
    }

    public void setDrawId(Context context, int drawId) {


        changeDrawId(context, drawId);


        // Resets the bounds to the new bitmap's intrinsic size at 0,0, dropping any earlier
        // position or scale.
        getBounds().set(0, 0, mBitmapDrawable.getIntrinsicWidth(),
                mBitmapDrawable.getIntrinsicHeight());
    }

    /**
     * Unlike setDrawId, this swaps the bitmap but keeps the current bounds.
     */
    public void changeDrawId(Context context, int drawId) {

        this.drawId = drawId;
        mBitmapDrawable = initBitmapDrawable(context, drawId);
    }

    public int getDrawId() {
        return drawId;
    }



    public void setmBitmapDrawable(BitmapDrawable mBitmapDrawable) {
        this.mBitmapDrawable = mBitmapDrawable;
    }


    public BitmapDrawable getmBitmapDrawable() {
        return mBitmapDrawable;
    }
}
