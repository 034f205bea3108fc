/*
 * Callback that receives a changed setting's preference key and its new boxed value, an Integer or
 * a Boolean.
 */
package com.dravefen.canvasgame.settings;

public interface SettingChangeListener {
	void onChange(String key, Object value);
}
