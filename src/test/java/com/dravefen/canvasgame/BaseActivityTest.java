/*
 * Checks how the base activity pauses and restarts background music as the example app leaves the
 * front and comes back. Setup records each MediaPlayer when it is created, starts the hosted
 * services and runs the example activity up to resumed. Each test sets the task list to say which
 * package is on top, drives the activity's lifecycle, and lets the main looper run its queued work
 * before checking the player or the broadcasts that were sent.
 */
package com.dravefen.canvasgame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dravefen.canvasgame.example.ExampleActivity;
import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class)
public class BaseActivityTest {
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private HostedExampleApplication app;
	private ActivityController<ExampleActivity> controller;

	@Before
	public void startGame() {
		// Players are recorded in the order they are created, so the first entry is the one the
		// activity's music loop started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		app = (HostedExampleApplication) RuntimeEnvironment.getApplication();
		// This has to run before the activity is built, because its onCreate reads the constants
		// and starts the music loop.
		app.startServices();
		controller = Robolectric.buildActivity(ExampleActivity.class).setup();
	}

	private void bringToFront(String packageName) {
		RunningTaskInfo task = new RunningTaskInfo();
		// Only the package matters here: the task list now reports that another app is on top.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private boolean broadcast(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void musicPausesWhenTheAppLeavesTheFrontAndPlaysWhenItComesBack() {
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());

		bringToFront("com.example.other");
		controller.pause();
		// Idling runs the broadcasts and messages posted by the pause, so the check sees their
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isPlaying());

		bringToFront(app.getPackageName());
		// This returns as a real return to the front does: a resume, then the window gaining
		// focus.
		controller.resume().windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
	}

	@Test
	public void onlyLeavingTheFrontOrAFocusWhileResumedBroadcasts() {
		// Setup already sent broadcasts, so they are cleared and only what follows is checked.
		shadowOf(app).clearBroadcastIntents();
		// another activity of the app comes on top
		controller.pause();
		// The task list still has the app's own activity on top, as HostedExampleApplication set
		// it, so neither music broadcast may be sent.
		controller.windowFocusChanged(true);
		assertFalse(broadcast(MusicService.MUSIC_DISABLED));
		assertFalse(broadcast(MusicService.MUSIC_ENABLED));
	}

}
