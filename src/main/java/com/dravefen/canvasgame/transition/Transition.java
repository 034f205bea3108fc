/*
 * Contract for per-tick movement: updateBounds edits the given rect in place, and setDelayTo
 * postpones the updates.
 */
package com.dravefen.canvasgame.transition;

import android.graphics.Rect;

public interface Transition {

	public void updateBounds(Rect rect);

	public void setDelayTo(long delay);

}
