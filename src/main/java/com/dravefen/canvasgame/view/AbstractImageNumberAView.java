/*
 * Draws an integer as a row of digit bitmaps, optionally preceded by a plus or minus icon.
 * Subclasses fill numberDrawables indexed by digit value and supply the add and sub icons.
 * setNumber splits the value into digits, picks the icon and sizes the bounds. doDraw then lays
 * out the icon and digits left to right, each centred vertically. Every digit is sized like
 * numberDrawables[0] times the scale factor, so the digit bitmaps are assumed to share one size.
 */
package com.dravefen.canvasgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.dravefen.canvasgame.ui.AView;

import java.util.ArrayList;

public abstract class AbstractImageNumberAView extends AView {
    protected int numberDrawId;

    /**
     * numberInBitmap and direction are only stored here, for subclasses to read.
     */
    protected int numberInBitmap = 10;
    protected int direction = 0;

    protected int number;
    protected BitmapDrawable[] numberDrawables;

    protected boolean showAddIcon = false;

    protected ArrayList<Integer> numbers = new ArrayList<Integer>();

    protected BitmapDrawable addDrawable;
    protected BitmapDrawable subDrawable;
    protected BitmapDrawable iconDrawable;

    private Context context;

    public AbstractImageNumberAView(Context context, int numberDrawId, int numberInBitmap, int direction) {
        super();
        this.context = context;

        this.numberDrawId = numberDrawId;
        this.numberInBitmap = numberInBitmap;
        this.direction = direction;
        initNumberDrawables(context);
        setBounds(new Rect());
        // Icons that initNumberDrawables already set are kept; only missing ones are created here.
        if (addDrawable == null) {
            addDrawable = initAddDrawable(context);
        }
        if (subDrawable == null) {
            subDrawable = initSubDrawable(context);
        }
    }


    protected abstract BitmapDrawable initSubDrawable(Context context);

    protected abstract BitmapDrawable initAddDrawable(Context context);


    protected abstract void initNumberDrawables(Context context);

    public void setNumber(int number) {
        iconDrawable = null;
        changeNumber(number);
        // A plus icon also requires showAddIcon, a minus icon appears for any negative number, and
        // zero gets no icon.
        if (number > 0 && showAddIcon) {
            iconDrawable = addDrawable;
        } else if (number < 0) {
            iconDrawable = subDrawable;
        }
        // Example: -42 at scale 1 with 20x30 digits and a 10x16 icon gives a width of 2*20+10=50
        // and a height of max(30,16)=30.
        int width = numbers.size() * getFirstNumberWidth();

        int height = getFirstNumberHeight();
        if (iconDrawable != null && getIconHeight() > height) {
            height = getIconHeight();
        }
        if (iconDrawable != null) {
            width += getIconWidth();
        }


        getBounds().set(0, 0, width, height);

        if (iconDrawable != null) {
            iconDrawable.setBounds(0, (height - getIconHeight()) / 2, getIconWidth(), getIconHeight());
        }
    }


    protected int getIconWidth() {
        return (int) (iconDrawable.getIntrinsicWidth() * scale);
    }

    protected int getIconHeight() {
        return (int) (iconDrawable.getIntrinsicHeight() * scale);
    }


    protected int getFirstNumberHeight() {
        return (int) (numberDrawables[0].getIntrinsicHeight() * scale);
    }


    protected int getFirstNumberWidth() {
        return (int) (numberDrawables[0].getIntrinsicWidth() * scale);
    }

    public void changeNumber(int n) {
        number = n;
        numbers.clear();


        // Digits come from the absolute value, so the sign is shown only by the icon. Example:
        // -305 gives [3,0,5].
        String s=String.valueOf(Math.abs(n));
        for(int i=0;i< s.length();i++){
            numbers.add(Integer.parseInt(String.valueOf(s.charAt(i))));
        }
    }

    public void changeNumberDrawId(int drawableId) {
        this.numberDrawId = drawableId;
        initNumberDrawables(context);
    }

    /**
     * Scale affects only the computed sizes; the bounds are not resized until setNumber runs
     * again.
     */
    private float scale = 1;

    public void setScale(float s) {
        scale = s;
    }

    @Override
    protected void doDraw(Canvas canvas) {


        // Nothing is drawn until a number has been set.
        if (numbers.isEmpty()) {
            return;
        }

        int left = getBounds().left;
        // Centres the digit row vertically within the bounds.
        int top = getBounds().top + (getBounds().height() - getFirstNumberHeight()) / 2;

        if (iconDrawable != null) {
            // The icon's rect is recomputed from the current bounds on every draw, so moving the
            // view moves the icon.
            int iconY = getBounds().top + (getBounds().height()
                    - getIconHeight()) / 2;
            iconDrawable.setBounds(getBounds().left, iconY,
                    getBounds().left + getIconWidth(), iconY
                            + getIconHeight());

            iconDrawable.draw(canvas);
            // The digits start just after the icon.
            left += getIconWidth();
        }
        for (int i = 0; i < numbers.size(); i++) {
            BitmapDrawable d = numberDrawables[numbers.get(i)];
            int x = left + i * getFirstNumberWidth();

            d.setBounds(x, top, (x + getFirstNumberWidth()), (top
                    + getFirstNumberHeight()));
            d.draw(canvas);


        }
    }

    @Override
    protected boolean doOnTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

}
