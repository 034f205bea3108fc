/*
 * Checks GameSetting persistence and its listeners under the default Robolectric application. One
 * test changes every setting, forces a fresh instance, and confirms that init reads each value
 * back from the "gameSettings" preferences. The other records each listener callback as key=value
 * and checks the order of the calls and that removing the listener stops them.
 */
package com.dravefen.canvasgame.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSettingTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every value differs from the one the test later expects init to restore, so each assertion
	 * shows a real read-back.
	 */
	private void changeEverySetting(GameSetting setting) {
		setting.setBackLight(context, 70);
		setting.setSoundVolume(context, 20);
		setting.setMusicVolume(context, 10);
		setting.setEnableMusic(context, false);
		setting.setEnableSound(context, false);
		setting.setEnableVibrate(context, false);
		setting.setEnableTeaching(context, false);
		setting.setEnableHint(context, false);
		setting.setEnableAnimation(context, false);
		setting.setEnableSaveBattery(context, true);
	}

	@Test
	public void savedSettingsComeBackAfterInit() {
		GameSetting before = GameSetting.getInstance();
		changeEverySetting(before);

		// a new process: a fresh instance with the defaults, then init
		GameSetting.init.set(true);
		GameSetting setting = GameSetting.getInstance();
		// With the init flag set, getInstance hands out a new instance, not the one that was just
		// changed.
		assertNotSame(before, setting);
		// Until init runs, the new instance holds only its defaults.
		setting.init(context);

		assertEquals(70, setting.getBackLight());
		assertEquals(20, setting.getSoundVolume());
		assertEquals(10, setting.getMusicVolume());
		assertFalse(setting.isEnableMusic());
		assertFalse(setting.isEnableSound());
		assertFalse(setting.isEnableVibrate());
		assertFalse(setting.isEnableTeaching());
		assertFalse(setting.isEnableHint());
		assertFalse(setting.isEnableAnimation());
		assertEquals(true, setting.isEnableSaveBattery());
		// The value is stored in the "gameSettings" file under MUSIC_VOLUMEN_KEY.
		assertEquals(10, context.getSharedPreferences("gameSettings", Context.MODE_PRIVATE)
				.getInt(GameSetting.MUSIC_VOLUMEN_KEY, 0));
	}

	@Test
	public void listenersAreToldOfEachChangeUntilRemoved() {
		GameSetting setting = GameSetting.getInstance();
		final List<Object> changes = new ArrayList<Object>();
		SettingChangeListener listener = new SettingChangeListener() {
			@Override
			public void onChange(String key, Object value) {
				changes.add(key + "=" + value);
			}
		};
		// The listener is added before any change, so every setter's callback is captured.
		setting.addListener(listener);
		changeEverySetting(setting);
		setting.removeListener(listener);
		// The listener has been removed, so this change must not show up in the list.
		setting.setBackLight(context, 1);

		// One callback per setter, in the order they were called, each key prefixed with
		// "gameSetting.", and no entry for backLight=1.
		assertEquals(Arrays.asList("gameSetting.backLight=70", "gameSetting.soundVolume=20",
				"gameSetting.musicVolume=10", "gameSetting.enableMusic=false",
				"gameSetting.enableSound=false", "gameSetting.enableVibrate=false",
				"gameSetting.enableTeaching=false", "gameSetting.enableHint=false",
				"gameSetting.enableAnimation=false", "gameSetting.saveBattery=true"), changes);
	}

}
