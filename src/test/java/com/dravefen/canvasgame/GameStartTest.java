/*
 * Starts the example app as if it were run again after an earlier session. Its saved preferences
 * are written before the base application's onCreate reads them, on an 800x480 landscape mdpi
 * screen with external storage mounted. The single test checks the settings that were loaded, and
 * that the constants-connected hook runs once with the properties already readable. It then checks
 * the screen and folder values, the broadcast action names shared by the app and MusicService, and
 * the order in which stopServices stops the services.
 */
package com.dravefen.canvasgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.dravefen.canvasgame.example.ExampleActivity;
import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.service.GameConstantsService;
import com.dravefen.canvasgame.service.MusicService;
import com.dravefen.canvasgame.settings.GameSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameStartTest.RestartedApplication.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStartTest {

	/** The example game started again after its last run saved music volume 30 and animation off. */
	public static class RestartedApplication extends HostedExampleApplication {
		/**
		 * Counts hook calls, so the test can show that the constants service connected exactly
		 * once.
		 */
		int constantsConnected;
		String gameNameAtConnect;

		@Override
		public void onCreate() {
			// These are written before super.onCreate, where the settings are loaded. commit
			// writes synchronously, so the values are on disk in time.
			getSharedPreferences("gameSettings", MODE_PRIVATE).edit()
					.putInt(GameSetting.MUSIC_VOLUMEN_KEY, 30)
					.putBoolean(GameSetting.ENABLE_ANIMATION_KEY, false).commit();
			super.onCreate();
		}

		@Override
		protected void onGameConstantsServiceConnected() {
			constantsConnected++;
			// Reading GAME_NAME inside the hook shows that the properties are already loaded when
			// the connection is reported.
			gameNameAtConnect = GameConstantsService.getInstance().getProperties().getProperty("GAME_NAME");
		}
	}

	@Test
	public void startLoadsTheSettingsAndBindsBothServices() {
		// This is set before startServices because the constants service works out its folders
		// when it is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RestartedApplication app = (RestartedApplication) RuntimeEnvironment.getApplication();
		app.startServices();

		assertEquals(30, GameSetting.getInstance().getMusicVolume());
		assertFalse(GameSetting.getInstance().isEnableAnimation());
		assertEquals(1, app.constantsConnected);
		assertEquals("Canvas Game Example", app.gameNameAtConnect);
		// The bound music connection leaves the application holding the MusicService instance
		// itself.
		assertEquals(MusicService.class, ((GameApplication) app).mMusicService.getClass());

		GameConstantsService constants = GameConstantsService.getInstance();
		assertTrue(constants.isLandScape());
		assertEquals("2001", constants.getEnterId());
		// The 800x480 landscape mdpi qualifiers give the screen size in pixels directly, so no
		// scaling is needed and the rate stays 1.
		assertEquals(800, constants.getScreenWidth());
		assertEquals(480, constants.getScreenHeight());
		assertFalse(constants.needScale());
		assertEquals(1f, constants.getScaleUpRate(), 0f);
		assertEquals("1.0.0", constants.getVersion());
		assertEquals(100, constants.getVersionNameInt());
		String data = Environment.getExternalStorageDirectory() + "/Android/data/";
		// With storage mounted, the game folder is named after the package under Android/data/,
		// and the common folder sits next to it as bd_common.
		assertEquals(data + "com.dravefen.canvasgame.example", constants.getGameFolderPath());
		assertEquals(data + "bd_common", constants.getCommonFolderPath());
		assertTrue(new File(constants.getGameFolderPath()).isDirectory());
		constants.appendEnterId("a");
		constants.appendEnterId("b");
		// Each append adds an underscore and the piece: "2001" becomes "2001_a" and then
		// "2001_a_b".
		assertEquals("2001_a_b", constants.getEnterId());

		assertEquals("1.0.0", app.getVersion());
		assertEquals(ExampleActivity.class, app.getSplashScreenClass());
		// The enable action is the package name followed by ".music.enable".
		assertEquals("com.dravefen.canvasgame.example.music.enable", app.getMusicEnableString());
		assertEquals(app.getMusicEnableString(), MusicService.MUSIC_ENABLED);
		assertEquals(app.getMusicDisableString(), MusicService.MUSIC_DISABLED);
		assertEquals(app.getMusicPlayString(), MusicService.MUSIC_PLAY);
		assertEquals(app.getMusicPlaySourceIdString(), MusicService.MUSIC_PLAY_SOURCE_ID);

		app.stopServices();
		ShadowApplication host = shadowOf(app);
		assertEquals(MusicService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
		// getNextStoppedService returns services in the order they were stopped: music first, then
		// the constants.
		assertEquals(GameConstantsService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
	}

}
