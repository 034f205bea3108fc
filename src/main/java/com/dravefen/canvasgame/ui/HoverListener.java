package com.dravefen.canvasgame.ui;

public interface HoverListener {

	/**
	 * prevHovered is the hover state before this change.
	 */
	void onHover(boolean prevHovered);

}
