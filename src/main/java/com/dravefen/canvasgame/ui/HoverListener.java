package com.dravefen.canvasgame.ui;

public interface HoverListener {

	/**
	 * hovered is the button's touched state after this event.
	 */
	void onHover(boolean hovered);

}
