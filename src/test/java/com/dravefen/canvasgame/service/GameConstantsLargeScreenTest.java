/*
 * On a w360dp-h640dp portrait xhdpi screen, which is 720x1280 pixels, checks that the constants
 * service turns the screen to landscape, derives its density scale and scale-up rate, and falls
 * back to the app's files folder when external storage is removed.
 */
package com.dravefen.canvasgame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dravefen.canvasgame.example.HostedExampleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A landscape game on a 720x1280 portrait-reported, 320 dpi screen with no external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class GameConstantsLargeScreenTest {

	@Test
	public void constantsTurnTheScreenToTheGameAndScaleItUp() {
		// Set before startServices so that the constants service sees no mounted storage when it
		// is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		HostedExampleApplication app = (HostedExampleApplication) RuntimeEnvironment.getApplication();
		app.startServices();

		GameConstantsService constants = GameConstantsService.getInstance();
		assertEquals(1280, constants.getScreenWidth());
		assertEquals(720, constants.getScreenHeight());
		// 320 dpi over 240 gives about 1.333.
		assertEquals(320 / 240f, constants.getDensityScale(), 0.001f);
		assertTrue(constants.needScale());
		// 1.5 is 720/480, the height ratio to the 800x480 screen that needs no scaling in
		// GameStartTest. The width ratio, 1280/800, is 1.6.
		assertEquals(1.5f, constants.getScaleUpRate(), 0.001f);
		// With no external storage, the game folder and the common folder are both the internal
		// files folder.
		assertEquals(app.getFilesDir().getAbsolutePath(), constants.getGameFolderPath());
		assertEquals(constants.getGameFolderPath(), constants.getCommonFolderPath());
	}

}
