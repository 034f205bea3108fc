/*
 * Rotates the target between two angles, either about the origin or about a pivot resolved when
 * the animation is initialized. The constructors store the pivot as a type and value pair.
 * initialize turns that pair into pixel coordinates, and applyTransformation reads those
 * coordinates on every frame. updatePivot overwrites the resolved pivot directly, so its values
 * hold only until initialize runs again.
 */
package com.dravefen.canvasgame.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAViewAnimation extends Animation {
    private float mFromDegrees;
    private float mToDegrees;
    /**
     * ABSOLUTE means the pivot values are pixels, so the two-argument constructor resolves its
     * pivot to (0,0).
     */
    private int mPivotXType = ABSOLUTE;
    private int mPivotYType = ABSOLUTE;
    private float mPivotXValue = 0.0f;
    private float mPivotYValue = 0.0f;
    private float mPivotX;
    private float mPivotY;

    public RotateAViewAnimation(float fromDegrees, float toDegrees) {
    	mFromDegrees=fromDegrees;
    	mToDegrees=toDegrees;
        mPivotX = 0.0f;
        mPivotY = 0.0f;
    }

    public RotateAViewAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        mFromDegrees=fromDegrees;
    	mToDegrees=toDegrees;
        mPivotXType = ABSOLUTE;
        mPivotYType = ABSOLUTE;
        mPivotXValue = pivotX;
        mPivotYValue = pivotY;
    }

    public RotateAViewAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                            int pivotYType, float pivotYValue) {
    	 mFromDegrees=fromDegrees;
     	mToDegrees=toDegrees;
        mPivotXValue = pivotXValue;
        mPivotXType = pivotXType;
        mPivotYValue = pivotYValue;
        mPivotYType = pivotYType;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of the two angles: from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
        float degrees = mFromDegrees + ((mToDegrees- mFromDegrees) * interpolatedTime);

        // A pivot at (0,0) uses the plain rotate form, which turns about the origin.
        if (mPivotX == 0.0f && mPivotY == 0.0f) {
            t.getMatrix().setRotate(degrees);
        } else {
            t.getMatrix().setRotate(degrees, mPivotX, mPivotY);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Animation.resolveSize returns ABSOLUTE values unchanged and multiplies the relative
        // types by the view or parent size: RELATIVE_TO_SELF 0.5 with width 200 gives 100.
        mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
        mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
    }
    
    public void updatePivot(int x,int y){
    	 mPivotX =x;
         mPivotY =y;
    }

}
