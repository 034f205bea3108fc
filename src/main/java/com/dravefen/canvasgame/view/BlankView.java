/*
 * A view that draws nothing, ignores touches and frees nothing on destroy, so it only serves as a
 * container for child views.
 */
package com.dravefen.canvasgame.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dravefen.canvasgame.ui.AView;

/**
 * 空View 可认为是容器用的
 * 
 */
public class BlankView extends AView {

	@Override
	protected void doDraw(Canvas canvas) {

	}

	@Override
	protected boolean doOnTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {
	}

}
