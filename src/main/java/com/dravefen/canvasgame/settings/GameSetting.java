/*
 * Keeps the game's user settings (vibration, animation, sound, music, battery saving, teaching and
 * hint toggles, plus backlight and two volume levels) in memory, backed by a private
 * SharedPreferences file. getInstance hands out one shared object, and init(Context) must run
 * before the getters reflect stored values; until then they return the field defaults. Every
 * setter works in the same order: it updates the field, writes that one key synchronously with
 * commit, then passes the key and the new boxed value to each registered SettingChangeListener.
 */
package com.dravefen.canvasgame.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameSetting {

	private boolean enableVibrate = true;
	private boolean enableAnimation = true;
	private boolean enableSound = true;
	private boolean enableMusic = true;
	private boolean enableSaveBattery = false; // 是否开启省电模式
	/**
	 * Backlight and both volumes start at 50. They keep that value when init finds nothing stored,
	 * because init passes the current field as the fallback.
	 */
	private int backLight = 50;
	private int soundVolume = 50;
	private int musicVolume = 50;
	private boolean enableTeaching = true;
	private boolean enableHint = true;

	/**
	 * Each key names one entry in the gameSettings preferences file, and listeners receive the
	 * same string. Renaming a key therefore hides previously stored values and changes what
	 * listeners match on.
	 */
	public static final String ENABLE_VIBRATE_KEY = "gameSetting.enableVibrate";
	public static final String ENABLE_ANIMATION_KEY = "gameSetting.enableAnimation";

	public static final String LIGHT_KEY = "gameSetting.backLight";
	public static final String SOUND_VOLUME_KEY = "gameSetting.soundVolume";
	public static final String ENABLE_SOUND_KEY = "gameSetting.enableSound";
	public static final String ENABLE_MUSIC_KEY = "gameSetting.enableMusic";
	public static final String MUSIC_VOLUMEN_KEY = "gameSetting.musicVolume";
	public static final String ENABLE_TEACHING_KEY = "gameSetting.enableTeaching";
	public static final String ENABLE_HINT_KEY = "gameSetting.enableHint";
	public static final String ENABLE_SAVE_BATTERY = "gameSetting.saveBattery";

	private static final String GAME_SETTING_KEY = "gameSettings";
	/**
	 * Set by the first getInstance call. Because it is public, code that reads it before that call
	 * gets null.
	 */
	public static GameSetting instance;
	/**
	 * Starts true and is flipped to false by the first getInstance. The compare-and-set lets only
	 * that one caller construct the instance.
	 */
	public static AtomicBoolean init = new AtomicBoolean(true);
	/**
	 * Copy-on-write, so a listener may add or remove listeners from inside onChange. The running
	 * notification keeps iterating the snapshot it started with.
	 */
	private List<SettingChangeListener> listeners = new CopyOnWriteArrayList<SettingChangeListener>();

	/**
	 * Loads every setting from the private preferences file into the fields. Booleans fall back to
	 * literal defaults (save-battery false, the rest true), while the ints fall back to their
	 * current field values. Calling it again simply reloads from storage and notifies no listener.
	 */
	public void init(Context context) {
		SharedPreferences gameSettings = context.getSharedPreferences(
				GAME_SETTING_KEY, Context.MODE_PRIVATE);
		backLight = gameSettings.getInt(LIGHT_KEY, backLight);
		enableVibrate = gameSettings.getBoolean(ENABLE_VIBRATE_KEY, true);
		enableAnimation = gameSettings.getBoolean(ENABLE_ANIMATION_KEY, true);
		soundVolume = gameSettings.getInt(SOUND_VOLUME_KEY, soundVolume);
		musicVolume = gameSettings.getInt(MUSIC_VOLUMEN_KEY, musicVolume);
		enableTeaching = gameSettings.getBoolean(ENABLE_TEACHING_KEY, true);
		enableHint = gameSettings.getBoolean(ENABLE_HINT_KEY, true);
		enableSound = gameSettings.getBoolean(ENABLE_SOUND_KEY, true);
		enableMusic = gameSettings.getBoolean(ENABLE_MUSIC_KEY, true);
		enableSaveBattery = gameSettings.getBoolean(ENABLE_SAVE_BATTERY, false);
	}

	private GameSetting() {

	}

	/**
	 * Creates the instance lazily on the first call and returns that same object afterwards. The
	 * new object holds field defaults until init is called on it.
	 */
	public static GameSetting getInstance() {
		if (init.compareAndSet(true, false))
			instance = new GameSetting();

		return instance;
	}

	/**
	 * Listeners run on the thread that called the setter, after the commit, so a listener that
	 * reads the getters or the preferences already sees the new value.
	 */
	private void onChange(String key, Object value) {
		Iterator<SettingChangeListener> it = listeners.iterator();
		while (it.hasNext()) {
			it.next().onChange(key, value);
		}
	}

	public void addListener(SettingChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SettingChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * No range check: any int is stored and broadcast as given. Listeners fire even when the value
	 * has not changed.
	 */
	public void setBackLight(Context context, int backLight) {
		this.backLight = backLight;
		Editor edit = getEditor(context);
		edit.putInt(LIGHT_KEY, backLight);
		// commit writes synchronously and blocks the caller until the file is written. Its boolean
		// result is not checked, and the field update and notification go ahead regardless.
		edit.commit();
		onChange(LIGHT_KEY, this.backLight);
	}

	/**
	 * Looks up the same private preferences file on every call. Each setter gets a fresh Editor
	 * and commits only its own key.
	 */
	private Editor getEditor(Context context) {
		SharedPreferences gameSettings = context.getSharedPreferences(
				GAME_SETTING_KEY, Context.MODE_PRIVATE);
		return gameSettings.edit();
	}

	public void setSoundVolume(Context context, int soundVolume) {
		this.soundVolume = soundVolume;
		Editor edit = getEditor(context);
		edit.putInt(SOUND_VOLUME_KEY, soundVolume);
		edit.commit();
		onChange(SOUND_VOLUME_KEY, this.soundVolume);
	}

	public void setMusicVolume(Context context, int musicVolume) {
		this.musicVolume = musicVolume;
		Editor edit = getEditor(context);
		edit.putInt(MUSIC_VOLUMEN_KEY, musicVolume);
		edit.commit();
		onChange(MUSIC_VOLUMEN_KEY, this.musicVolume);
	}

	public boolean isEnableMusic() {
		return enableMusic;
	}

	public void setEnableMusic(Context context, boolean enableMusic) {
		this.enableMusic = enableMusic;
		Editor edit = getEditor(context);
		edit.putBoolean(ENABLE_MUSIC_KEY, enableMusic);
		edit.commit();
		onChange(ENABLE_MUSIC_KEY, this.enableMusic);
	}

	public boolean isEnableSound() {
		return enableSound;
	}

	public void setEnableSound(Context context, boolean enableSound) {
		this.enableSound = enableSound;
		Editor edit = getEditor(context);
		edit.putBoolean(ENABLE_SOUND_KEY, enableSound);
		edit.commit();
		onChange(ENABLE_SOUND_KEY, this.enableSound);
	}

	public boolean isEnableVibrate() {
		return enableVibrate;
	}

	public boolean isEnableTeaching() {
		return enableTeaching;
	}

	public boolean isEnableHint() {
		return enableHint;
	}

	public void setEnableVibrate(Context context, boolean enableVibrate) {
		this.enableVibrate = enableVibrate;
		Editor edit = getEditor(context);
		edit.putBoolean(ENABLE_VIBRATE_KEY, enableVibrate);
		edit.commit();
		onChange(ENABLE_VIBRATE_KEY, this.enableVibrate);
	}

	public void setEnableTeaching(Context context, boolean enableTeaching) {
		this.enableTeaching = enableTeaching;
		Editor edit = getEditor(context);
		edit.putBoolean(ENABLE_TEACHING_KEY, enableTeaching);
		edit.commit();
		onChange(ENABLE_TEACHING_KEY, this.enableTeaching);
	}

	public void setEnableHint(Context context, boolean enableHint) {
		this.enableHint = enableHint;
		Editor edit = getEditor(context);
		edit.putBoolean(ENABLE_HINT_KEY, enableHint);
		edit.commit();
		onChange(ENABLE_HINT_KEY, this.enableHint);
	}

	public boolean isEnableAnimation() {
		return enableAnimation;
	}

	public void setEnableAnimation(Context context, boolean enableAnimation) {
		this.enableAnimation = enableAnimation;
		Editor edit = getEditor(context);
		edit.putBoolean(ENABLE_ANIMATION_KEY, enableAnimation);
		edit.commit();
		// Passes the parameter rather than the field, which holds the same value at this point.
		onChange(ENABLE_ANIMATION_KEY, enableAnimation);
	}

	public int getBackLight() {
		return backLight;
	}

	public int getSoundVolume() {
		return soundVolume;
	}

	public int getMusicVolume() {
		return musicVolume;
	}

	public boolean isEnableSaveBattery() {
		return enableSaveBattery;
	}

	public void setEnableSaveBattery(Context context, boolean enableSaveBattery) {
		this.enableSaveBattery = enableSaveBattery;
		Editor edit = getEditor(context);
		edit.putBoolean(ENABLE_SAVE_BATTERY, enableSaveBattery);
		edit.commit();
		onChange(ENABLE_SAVE_BATTERY, this.enableSaveBattery);
	}

}
