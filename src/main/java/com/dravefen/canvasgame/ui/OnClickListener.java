/*
 * Callback receiving the clicked view and the touch event that completed the click.
 */
package com.dravefen.canvasgame.ui;

import android.view.MotionEvent;

public interface OnClickListener {
	void onClick(AView currentControl, MotionEvent ev);
}
