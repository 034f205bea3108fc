/*
 * Gives a Gallery a cover-flow look by giving each child a static matrix transformation computed
 * from how far its center is from the gallery's center. onSizeChanged caches that center, and
 * getChildStaticTransformation turns each child's offset into a clamped angle.
 * transformGalleryItem turns the angle into a Camera matrix that pushes the child back along z.
 * Flinging is overridden to do nothing.
 */
package com.dravefen.canvasgame.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Galleryexperiment with CoverFlow
 * 
 * 
 */
public class GalleryEx extends Gallery {
	private Camera mCamera = new Camera();

	private int mRotationAngle = 45;

	private int mCoverFlowCenter;

	public GalleryEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this flag the framework does not ask getChildStaticTransformation for per-child
		// transformations.
		setStaticTransformationsEnabled(true);
	}

	public int getRotationAngle() {
		return mRotationAngle;
	}

	public void setRotationAngle(int rotationAngle) {
		mRotationAngle = rotationAngle;
	}

	private int getCenterOfCoverFlow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The center is recomputed only here, so every transform uses the value from the last size
		// change.
		mCoverFlowCenter = getCenterOfCoverFlow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		int rotationAngle = 0;

		// 清除之前的操作
		t.clear();
		// 设置为矩阵变换
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoverFlowCenter) {
			// 处于中间
			transformGalleryItem(child, t, 0);
		} else {
			// 不处于中间.
			rotationAngle = (int) (((float) (mCoverFlowCenter - childCenter) / childWidth) * mRotationAngle);
			// The angle is the center offset measured in child widths times mRotationAngle, then
			// clamped. Example: offset 150, width 100, max 45 gives (int)67.5 = 67, clamped to 45.
			if (Math.abs(rotationAngle) > mRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mRotationAngle : mRotationAngle;
			}
			transformGalleryItem(child, t, rotationAngle);
		}
		return true;
	}

	private void transformGalleryItem(View child, Transformation t, int rotationAngle) {
		//设置Camera 开始变换
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageWidth = child.getLayoutParams().width;
		final int imageHeight = child.getLayoutParams().height;
		if (rotationAngle != 0) {
			// Depth grows with the angle's share of the maximum: at |angle| 45 of 45 with width
			// 200, the child moves 200 units away.
			mCamera.translate(0.0f, 0.0f, (float) Math.abs(rotationAngle) / mRotationAngle
					* imageWidth);
		}

		mCamera.getMatrix(imageMatrix);

		// Shifting by half the layout size before and after applies the camera matrix about the
		// child's center instead of its top-left corner.
		imageMatrix.preTranslate(-imageWidth / 2, -imageHeight / 2);
		imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);
		mCamera.restore();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false without calling super leaves flings unhandled, so a fling does not
		// scroll the gallery.
		return false;
	}
}
