/*
 * Image button drawn on a canvas: a background bitmap chosen by state (disabled, pressed or
 * normal), with an optional text bitmap centred on top. Subclasses load the bitmaps through the
 * abstract setters. updateBounds recentres the text rect whenever the gravity, margin or position
 * changes. doOnTouchEvent tracks the pressed state, notifies the hover listener, redraws when a
 * hover image exists, and fires the click listener when isOnclick accepts the event.
 */
package com.dravefen.canvasgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.dravefen.canvasgame.ui.AView;
import com.dravefen.canvasgame.ui.HoverListener;
import com.dravefen.canvasgame.ui.OnClickListener;

public abstract class AbstractPicButtonView extends AView {


    protected BitmapDrawable mButtonBgDrawable;

    protected BitmapDrawable mButtonHoverDrawable;
    protected BitmapDrawable mButtonDisableDrawable;
    protected boolean disabled = false;

    protected boolean isTouched = false;


    protected BitmapDrawable mTextDrawable;
    protected BitmapDrawable mTextDisableDrawable;
    protected Rect mTextRect = new Rect();

    protected OnClickListener mOnClickListener;

    protected Context mContext;

    protected HoverListener mHoverListener;

    public AbstractPicButtonView(Context context,
                                 int norDrawId, int textDrawId, OnClickListener onclickListener) {
        mContext = context;
        mOnClickListener = onclickListener;

        // The background must be loaded first, because the initial bounds come from its intrinsic
        // size.
        setButtonBgDrawable(norDrawId);

        setBounds(new Rect(0, 0, mButtonBgDrawable.getIntrinsicWidth(),
                mButtonBgDrawable.getIntrinsicHeight()));
        // A non-positive id means the button has no text image.
        if (textDrawId > 0) {
            setTextDrawable(textDrawId);
        }

        updateBounds();

    }


    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        updateBounds();
    }

    @Override
    public void setMargin(int left, int top, int right, int bottom) {
        super.setMargin(left, top, right, bottom);
        updateBounds();
    }

    @Override
    public void updateBounds() {
        // Without a text image there is nothing to centre.
        if (mTextDrawable == null) {
            return;
        }
        // Example: bounds (0,0,200,80) with a 100x40 text image give mTextRect (50,20,150,60).
        int x = getBounds().centerX() - mTextDrawable.getIntrinsicWidth() / 2;
        int y = getBounds().centerY() - mTextDrawable.getIntrinsicHeight() / 2;
        mTextRect.set(x, y, x + mTextDrawable.getIntrinsicWidth(), y + mTextDrawable.getIntrinsicHeight());
        mTextDrawable.setBounds(mTextRect);
        if (mTextDisableDrawable != null) {
            mTextDisableDrawable.setBounds(mTextRect);
        }


    }

    @Override
    public void setLeftTop(int left, int top) {
        super.setLeftTop(left, top);
        updateBounds();
    }

    public abstract void setButtonBgDrawable(int drawId);

    public abstract void setDisableDrawable(int drawId);

    public abstract void setTextDrawable(int drawId);

    public abstract void setTextDiableDrawable(int drawId);

    public abstract void setHoverDrawable(int drawId);

    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    private BitmapDrawable getDrawableByState() {
        // Disabled wins over pressed, and a missing state image falls back to the normal
        // background.
        BitmapDrawable d = disabled ? mButtonDisableDrawable : (isTouched ? mButtonHoverDrawable : mButtonBgDrawable);
        if (d == null) {
            d = mButtonBgDrawable;
        }
        return d;
    }


    @Override
    protected void doDraw(Canvas canvas) {
        BitmapDrawable d = getDrawableByState();
        d.setBounds(getBounds());
        d.setAlpha(mAlpha);
        d.draw(canvas);
        if (mTextDrawable == null) {
            return;
        }

        // The disabled text image is used only when one was set; otherwise the normal text is
        // drawn even while disabled.
        if (disabled && mTextDisableDrawable != null) {
            mTextDisableDrawable.setAlpha(mAlpha);
            mTextDisableDrawable.draw(canvas);
        } else {
            mTextDrawable.setAlpha(mAlpha);
            mTextDrawable.draw(canvas);

        }

    }

    @Override
    protected boolean doOnTouchEvent(MotionEvent event) {
        // A disabled button ignores every touch, including the release, so its pressed flag is
        // left as it was.
        if (disabled) {
            return false;
        }

        // Pressed is set on ACTION_DOWN inside the bounds, or on a move inside while mPressed is
        // set. Any other event, including the release, clears it.
        boolean inArea = getBounds().contains((int) event.getX(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN && inArea) {
            isTouched = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && inArea && mPressed) {
            isTouched = true;
        } else {
            isTouched = false;
        }
        if (mHoverListener != null) {
            mHoverListener.onHover(isTouched);
        }
        if (mButtonHoverDrawable != null) {
            invalidate();
        }
        if (mOnClickListener != null && isOnclick(event)) {

            mOnClickListener.onClick(this, event);

        }
        // Events inside the bounds are consumed only when a click listener is set.
        if (mOnClickListener != null && inArea) {
            return true;
        }

        return false;
    }


    @Override
    public void onDestroy() {

    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disable) {
        this.disabled = disable;
    }

    public void setHoverListener(HoverListener hoverListener) {
        mHoverListener = hoverListener;
    }

    /**
     * Calls the listener with a null event, so listeners must handle a missing event.
     */
    public void performClick() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this, null);

        }
    }

    public BitmapDrawable getButtonBgDrawable() {
        return mButtonBgDrawable;
    }


}
