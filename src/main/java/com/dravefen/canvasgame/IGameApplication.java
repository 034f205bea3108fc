/*
 * Application contract for music control, version lookup, package-specific music action names,
 * stopping services and naming the splash screen activity.
 */
package com.dravefen.canvasgame;

import android.app.Activity;

public interface IGameApplication {

	void playMusic(String name);

	void playMusicLoop(String[] names);
	
	void stopLoop();

	String getVersion();

	String getMusicEnableString();

	String getMusicDisableString();

	String getMusicPlayString();

	String getMusicPlaySourceIdString();

	void stopServices();

	Class<? extends Activity> getSplashScreenClass();

}
