/*
 * Tests SoundService's click and gender sounds against a shadowed SoundPool. The shadow counts
 * asset loads, records every play attempt, and can fail plays or block the player thread. Sounds
 * are played on SoundService's own player thread, so tests poll with awaitPlays rather than idling
 * a looper. Setup resets the shadow's static fields, and afterwards the service's pool is
 * released.
 */
package com.dravefen.canvasgame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;

import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.settings.GameSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class, shadows = SoundServiceTest.DevicePool.class)
public class SoundServiceTest {
	private HostedExampleApplication app;
	private final SoundService sound = SoundService.getInstance();

	/** The device's sound pool: it loads packed assets, and plays nothing until a load is done. */
	@Implements(SoundPool.class)
	public static class DevicePool extends ShadowSoundPool {
		/**
		 * These are static so that the test can reach them, and they are thread-safe types because
		 * the player thread writes them while the test thread reads them.
		 */
		static final AtomicInteger assetLoads = new AtomicInteger();
		static final List<Integer> plays = new CopyOnWriteArrayList<Integer>();
		static volatile boolean loadDone = true;
		/** Holds the player thread in a play, which then fails. */
		static volatile boolean hold;

		@Implementation
		protected int load(FileDescriptor fd, long offset, long length, int priority) {
			// After the reset, the first asset load gets id 101, the next 102, and so on.
			return 100 + assetLoads.incrementAndGet();
		}

		@Override
		@Implementation
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority,
				int loop, float rate) {
			// Every attempt is recorded, failed ones included, which is how retries are counted.
			plays.add(soundID);
			if (hold) {
				// Spins until the test clears hold, then returns 0 as a failed play.
				while (hold) {
					Thread.yield();
				}
				return 0;
			}
			// Returns 0 while loadDone is false, as a pool does for a sample it has not finished
			// loading.
			return loadDone ? super._play(soundID, leftVolume, rightVolume, priority, loop, rate) : 0;
		}
	}

	@Before
	public void startGame() {
		// These fields are static, so they are reset here for each test.
		DevicePool.assetLoads.set(0);
		DevicePool.plays.clear();
		DevicePool.loadDone = true;
		DevicePool.hold = false;
		app = (HostedExampleApplication) RuntimeEnvironment.getApplication();
		app.startServices();
	}

	@After
	public void releaseSounds() {
		sound.release();
	}

	private static void awaitPlays(int count) throws InterruptedException {
		// Waits up to 300 rounds of 10 ms, about three seconds, then asserts the exact count, so
		// too many plays fail the test too.
		for (int i = 0; i < 300 && DevicePool.plays.size() < count; i++) {
			Thread.sleep(10);
		}
		assertEquals(count, DevicePool.plays.size());
	}

	private static File soundFile(String path) throws IOException {
		File file = new File(GameConstantsService.getInstance().getGameFolderPath(), "sounds/" + path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	@Test
	public void theClickSoundLoadsOnceFromAssetsAndThePlayerThreadPlaysIt() throws InterruptedException {
		sound.init(new String[0]);
		sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.DEFAULT_GENDER);
		awaitPlays(1);
		sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.DEFAULT_GENDER);
		awaitPlays(2);
		assertEquals(1, DevicePool.assetLoads.get());
		// The second click reuses id 101 without another asset load.
		assertEquals(Arrays.asList(101, 101), DevicePool.plays);
	}

	@Test
	public void aGenderSoundComesFromTheFolderOfTheGenderAskedOnceInitRunsAgain()
			throws IOException, InterruptedException {
		File male = soundFile("male/hello.ogg");
		File female = soundFile("female/hello.ogg");
		sound.init(new String[0]);
		sound.release();
		// The second init, done after a release, is the one that takes the name list.
		sound.init(new String[] { "hello.ogg" });

		sound.play(app, "hello.ogg", SoundService.FEMALE);
		awaitPlays(1);
		// The service's pool is reached through its own field. The gender files are loaded by
		// path, so the base shadow keeps a record of them.
		ShadowSoundPool pool = Shadow.extract(sound.soundPool);
		assertTrue(pool.wasPathPlayed(female.getPath()));
		assertFalse(pool.wasPathPlayed(male.getPath()));
		sound.play(app, "hello.ogg", SoundService.MALE);
		awaitPlays(2);
		assertTrue(pool.wasPathPlayed(male.getPath()));
	}

	@Test
	public void nothingPlaysMutedOffOrSavingBatteryNorAFileFoundNowhere() throws InterruptedException {
		sound.init(new String[0]);
		GameSetting setting = GameSetting.getInstance();
		setting.setSoundVolume(app, 0);
		sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.MALE);
		setting.setSoundVolume(app, 50);
		setting.setEnableSound(app, false);
		sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.MALE);
		setting.setEnableSound(app, true);
		setting.setEnableSaveBattery(app, true);
		sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.MALE);
		setting.setEnableSaveBattery(app, false);
		sound.play(app, "missing.ogg", SoundService.MALE);
		// None of the four blocked plays even loaded the click sound.
		assertEquals(0, DevicePool.assetLoads.get());

		sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.MALE);
		// Once every setting is back, exactly one play arrives, which shows the earlier calls
		// added none.
		awaitPlays(1);
	}

	@Test
	public void aFullQueueDropsSoundsAndThePlayerThreadGoesOn() throws InterruptedException {
		DevicePool.hold = true;
		sound.init(new String[0]);
		sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.MALE);
		awaitPlays(1);
		// the queue takes 48 of these, the rest are dropped
		for (int i = 0; i < 60; i++) {
			sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.MALE);
		}
		// the held sound fails, and its retry finds the queue full
		DevicePool.hold = false;
		// 49 is the held attempt plus the 48 that were queued.
		awaitPlays(49);
	}

	@Test
	public void aSoundThePoolHasNotLoadedIsRetriedUpToItsLimit() throws InterruptedException {
		DevicePool.loadDone = false;
		sound.init(new String[0]);
		sound.play(app, SoundService.SOUNDEFFECT_CLICK, SoundService.MALE);
		// Each failed play is tried again, 15 attempts in all.
		awaitPlays(15);
		Thread.sleep(200);
		// The extra wait shows that no attempt follows the fifteenth.
		assertEquals(15, DevicePool.plays.size());
	}

}
