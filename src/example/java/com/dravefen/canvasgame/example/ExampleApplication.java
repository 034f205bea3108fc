package com.dravefen.canvasgame.example;

import android.app.Activity;

import com.dravefen.canvasgame.GameApplication;

/**
 * The example game's application: GameApplication loads the settings and binds the music and
 * game-constants services at start.
 */
public class ExampleApplication extends GameApplication {

	/**
	 * This is the first screen the game shows, which here is its only screen.
	 */
	@Override
	public Class<? extends Activity> getSplashScreenClass() {
		return ExampleActivity.class;
	}

}
