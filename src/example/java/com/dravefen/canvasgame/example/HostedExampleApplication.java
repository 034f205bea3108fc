package com.dravefen.canvasgame.example;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dravefen.canvasgame.service.GameConstantsService;
import com.dravefen.canvasgame.service.MusicService;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.util.Collections;

/**
 * Stand-in for the device's part under Robolectric, the Android host: the example application
 * with, before its own start, the real services' binders registered for binding, the task list
 * given a top activity of the app and the media player given each track's media info; and
 * startServices, which creates the bound services as the system does and lets the main looper
 * hand their binders over. Nothing of the game is done here. Robolectric makes a new application
 * for each test in one JVM, where the library's statics live on: the constants service, which
 * initialises once a process, is kept and created once for all of them.
 */
public class HostedExampleApplication extends ExampleApplication {
	/** Length of each placeholder track in assets/musics/. */
	public static final int TRACK_MILLIS = 2000;

	private static final GameConstantsService CONSTANTS = new GameConstantsService();

	/**
	 * This is a new instance per application, so every test gets its own music service.
	 */
	private final MusicService mMusic = new MusicService();

	@Override
	public void onCreate() {
		ShadowApplication host = Shadows.shadowOf(this);
		Intent music = new Intent(this, MusicService.class);
		// The binders are registered before super.onCreate binds the services, so each bind finds
		// its binder.
		host.setComponentNameAndServiceForBindServiceForIntent(music, music.getComponent(),
				mMusic.onBind(music));
		Intent constants = new Intent(this, GameConstantsService.class);
		host.setComponentNameAndServiceForBindServiceForIntent(constants,
				constants.getComponent(), CONSTANTS.onBind(constants));

		RunningTaskInfo task = new RunningTaskInfo();
		// The app's own activity is on top, so the app counts as in front. BaseActivityTest swaps
		// this to another package to leave the front.
		task.topActivity = new ComponentName(this, ExampleActivity.class);
		Shadows.shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// Every source reports 2000 ms and a preparation delay of 0, so each track ends after 2000
		// ms of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(TRACK_MILLIS, 0));
		// This runs last, so GameApplication starts with the binders, tasks and media info already
		// in place.
		super.onCreate();
	}

	/**
	 * Creates the bound services, then delivers their connections.
	 */
	public void startServices() {
		// This is null only before the first create. Later applications keep the service made with
		// the first one.
		if (CONSTANTS.getApplication() == null) {
			ServiceController.of(CONSTANTS, new Intent(this, GameConstantsService.class)).create();
		}
		ServiceController.of(mMusic, new Intent(this, MusicService.class)).create();
		// Idling runs the posted connections, so the binders reach GameApplication before this
		// returns.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

}
