package com.dravefen.canvasgame.util;

import android.graphics.Rect;
import android.view.Gravity;

/**
 * Places a rect inside a container by a gravity, as android.view.Gravity does.
 */
public class MyGravity {

	private MyGravity() {

	}

	/**
	 * Puts a w x h rect into container by the gravity, written to outRect.
	 */
	public static void apply(int gravity, int w, int h, Rect container, Rect outRect) {
		Gravity.apply(gravity, w, h, container, outRect);
	}

	/**
	 * Moves inoutObj, keeping its size, to its place inside display by the gravity.
	 */
	public static void applyDisplay(int gravity, Rect display, Rect inoutObj) {
		// inoutObj supplies the size and receives the result, and its old position is dropped.
		// Example: 100x50 centred in 0,0-800,480 gives 350,215-450,265.
		apply(gravity, inoutObj.width(), inoutObj.height(), display, inoutObj);
	}
}
