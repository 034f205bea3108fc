/*
 * Callbacks a transition fires when it first moves its rect and when it finishes.
 */
package com.dravefen.canvasgame.transition;

public interface TransitionListener {
	void onTransitionStart();

	void onTransitionEnd();

}
