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
 * hand their binders over. Nothing of the game is done here.
 */
public class HostedExampleApplication extends ExampleApplication {
	/** Length of each placeholder track in assets/musics/. */
	public static final int TRACK_MILLIS = 2000;

	private final MusicService mMusic = new MusicService();
	private final GameConstantsService mConstants = new GameConstantsService();

	@Override
	public void onCreate() {
		ShadowApplication host = Shadows.shadowOf(this);
		Intent music = new Intent(this, MusicService.class);
		host.setComponentNameAndServiceForBindServiceForIntent(music, music.getComponent(),
				mMusic.onBind(music));
		Intent constants = new Intent(this, GameConstantsService.class);
		host.setComponentNameAndServiceForBindServiceForIntent(constants,
				constants.getComponent(), mConstants.onBind(constants));

		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(this, ExampleActivity.class);
		Shadows.shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(TRACK_MILLIS, 0));
		super.onCreate();
	}

	/**
	 * Creates the bound services, then delivers their connections.
	 */
	public void startServices() {
		ServiceController.of(mConstants, new Intent(this, GameConstantsService.class)).create();
		ServiceController.of(mMusic, new Intent(this, MusicService.class)).create();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	public MusicService getMusicService() {
		return mMusic;
	}

}
