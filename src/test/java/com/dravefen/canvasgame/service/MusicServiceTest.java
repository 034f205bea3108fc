/*
 * Exercises the music service through the application's playMusic, playMusicLoop and stopLoop,
 * through broadcasts, and through GameSetting changes. Each MediaPlayer is recorded when it is
 * created. Asset sources are told apart by their offset inside the packed assets, so the source a
 * player is using can be compared with the one an asset name maps to. Every track reports
 * TRACK_MILLIS as its length, so idling the main looper for that long ends a track and lets the
 * service go on.
 */
package com.dravefen.canvasgame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.settings.GameSetting;
import com.dravefen.canvasgame.util.AssetAndSDFileResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class)
public class MusicServiceTest {
	private static final String[] LOOP = { "loop1.ogg", "loop2.ogg" };
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private HostedExampleApplication app;

	@Before
	public void startGame() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// an asset's source is told by its offset in the packed assets
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		app = (HostedExampleApplication) RuntimeEnvironment.getApplication();
		app.startServices();
	}

	private DataSource asset(String name) throws IOException {
		try (AssetFileDescriptor fd = app.getAssets().openFd("musics/" + name)) {
			// Builds the same "asset@offset" key as the transform, and closes the descriptor once
			// the offset has been read.
			return DataSource.toDataSource("asset@" + fd.getStartOffset());
		}
	}

	private static File musicFile(String name) throws IOException {
		File file = new File(GameConstantsService.getInstance().getGameFolderPath(), "musics/" + name);
		// The musics folder under the game folder may not exist yet. An empty file is enough for
		// the resolver to find the track.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	private MediaPlayer player() {
		// The last player is the current track, because the service creates a new player for each
		// track it plays.
		return players.get(players.size() - 1);
	}

	private DataSource playing() {
		// Asserts that the player is playing before returning its source, so a stopped player
		// fails as well as a wrong track.
		assertTrue(player().isPlaying());
		return shadowOf(player()).getDataSource();
	}

	private static void idle(long millis) {
		// idleFor moves the looper's clock forward and runs every message that falls due,
		// including track completions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aLoopPlaysEachTrackInTurnAndWrapsToTheFirst() throws IOException {
		app.playMusicLoop(LOOP);
		assertEquals(asset("loop1.ogg"), playing());
		idle(HostedExampleApplication.TRACK_MILLIS);
		assertEquals(asset("loop2.ogg"), playing());
		idle(HostedExampleApplication.TRACK_MILLIS);
		assertEquals(asset("loop1.ogg"), playing());
		// Two track ends after the first start give three plays, each on its own new player.
		assertEquals(3, players.size());
	}

	@Test
	public void stopLoopLetsTheTrackEndThenFreesThePlayer() {
		app.playMusicLoop(LOOP);
		app.stopLoop();
		MediaPlayer player = player();
		// stopLoop does not cut the current track short. The player ends up released only after
		// the track finishes, and no next player is created.
		assertTrue(player.isPlaying());
		idle(HostedExampleApplication.TRACK_MILLIS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(1, players.size());
	}

	@Test
	public void aTrackComesFromAssetsOrTheGameFolderElseNothingPlays() throws IOException {
		app.playMusic("missing.ogg");
		// A name found in neither place does not even create a player.
		assertTrue(players.isEmpty());

		File track = musicFile("extra.ogg");
		app.playMusic("extra.ogg");
		assertEquals(DataSource.toDataSource(track.getPath()), playing());
		// the default folder is the top of the assets
		assertNotNull(new AssetAndSDFileResolver().getFileDes(app, "musics/loop1.ogg").getDes());
	}

	@Test
	public void aTrackThatFailsToPrepareIsFreedNotStarted() throws IOException {
		app.playMusic("loop1.ogg");
		File track = musicFile("broken.ogg");
		// setDataSource on that source now throws the IOException, so the track fails before it
		// can start.
		ShadowMediaPlayer.addException(DataSource.toDataSource(track.getPath()), new IOException());
		app.playMusic("broken.ogg");
		// The failed player is left released (END), not prepared or started.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
		app.playMusic("loop1.ogg");
		// A failed track does not stop later plays from working.
		assertEquals(asset("loop1.ogg"), playing());
	}

	@Test
	public void aPlayBroadcastPlaysItsTrackAndScreenOffPauses() throws IOException {
		app.sendBroadcast(new Intent(MusicService.MUSIC_PLAY)
				.putExtra(MusicService.MUSIC_PLAY_SOURCE_ID, "loop2.ogg"));
		// The broadcast is only delivered when the main looper runs, so idling for zero time is
		// enough.
		idle(0);
		assertEquals(asset("loop2.ogg"), playing());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		// Screen off pauses the player (PAUSED) without releasing it.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
	}

	@Test
	public void musicSettingsPauseAndRestartItAndSetItsVolume() {
		app.playMusicLoop(LOOP);
		MediaPlayer player = player();
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
		GameSetting setting = GameSetting.getInstance();
		setting.setEnableMusic(app, false);
		assertFalse(player.isPlaying());
		setting.setEnableMusic(app, true);
		assertTrue(player.isPlaying());
		// Turning on battery saving also pauses the music, and turning it off starts it again.
		setting.setEnableSaveBattery(app, true);
		assertFalse(player.isPlaying());
		setting.setEnableSaveBattery(app, false);
		assertTrue(player.isPlaying());

		setting.setMusicVolume(app, 40);
		// A volume setting of 40 reaches the player as 0.4, scaled by one hundredth.
		assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0.001f);
		idle(HostedExampleApplication.TRACK_MILLIS);
		// After the track ends, the next track's new player is also given the changed volume, on
		// the right channel as well.
		assertEquals(0.4f, shadowOf(player()).getRightVolume(), 0.001f);
	}

}
