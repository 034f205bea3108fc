/*
 * Plays background music in an Android service, one MediaPlayer at a time, optionally cycling
 * through a track list. Clients reach it through the binder returned by onBind or through
 * broadcasts handled by ScreenBroadReciever, which call play, startPlayer and pausePlayer. play
 * builds a fresh prepared player through createPlayer from a file found by the IFileResolver.
 * onCompletion then picks the next list entry and calls play again. Shared state is the current
 * player, currentMusic, the musicDone flag and the screen and visibility flags, while GameSetting
 * supplies the music and battery-saving switches and the volume.
 */
package com.dravefen.canvasgame.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.dravefen.canvasgame.IGameApplication;
import com.dravefen.canvasgame.domain.FileDescriptorWrapper;
import com.dravefen.canvasgame.settings.GameSetting;
import com.dravefen.canvasgame.settings.SettingChangeListener;
import com.dravefen.canvasgame.util.AssetAndSDFileResolver;
import com.dravefen.canvasgame.util.IFileResolver;
import com.dravefen.canvasgame.util.PhoneUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音乐服务
 * 
 */
public class MusicService extends Service implements OnCompletionListener,
		OnErrorListener, SettingChangeListener
{

	private static String tag = "MusicService";

	/**
	 * Action names; onCreate overwrites these defaults with the application's strings, so senders
	 * must use the values read after the service is created.
	 */
	public static String MUSIC_ENABLED = "com.example.app.common.service.MusicService.MUSIC_ENABLED";
	public static String MUSIC_DISABLED = "com.example.app.common.service.MusicService.MUSIC_DISABLED";
	public static String MUSIC_PLAY = "com.example.app.common.service.MusicService.MUSICPLAY";
	public static String MUSIC_PLAY_SOURCE_ID = "com.example.app.common.service.MusicService.MUSICPLAY.sourceid";

	private MediaPlayer player;
	private String currentMusic = "";

	/**
	 * screenOn decides whether play starts playback; appVisible is refreshed on every broadcast
	 * and read by checkSoundAble.
	 */
	AtomicBoolean screenOn = new AtomicBoolean(true);
	AtomicBoolean appVisible = new AtomicBoolean(true);

	/**
	 * Set when a track finishes and cleared once a new player is prepared; while it is set,
	 * startPlayer refuses to restart the finished player.
	 */
	private AtomicBoolean musicDone = new AtomicBoolean(false);

	/** 音乐循环播放列表 */
	private String[] musicList;
	/**
	 * Position in musicList of the track playing in loop mode.
	 */
	private int currentMusicIndex;

	/**
	 * Player volume from 0 to 1, the setting percentage divided by 100.
	 */
	private float volume;

	private IFileResolver resolver;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.e(tag, "music player error, what:" + what + ", extra:" + extra);
		// Returning false makes MediaPlayer call onCompletion afterwards, so an error advances the
		// loop or releases the player just like a normal end.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		musicDone.set(true);
		String finishedMusic = currentMusic;
		currentMusic = null;
		Log.d(tag, "music play complete!");
		if (musicList != null)
		{
			// Finds the finished track's position; with duplicate names the last match wins, and
			// if there is no match currentMusicIndex keeps its value and that entry is played.
			int currentIndex = -1;
			for (int i = 0; i < musicList.length; i++)
			{
				if (musicList[i].equals(finishedMusic))
				{
					currentIndex = i;
				}
			}
			if (currentIndex >= 0)
			{
				currentMusicIndex = currentIndex;
				currentMusicIndex++;
			}
			// Wraps past the end: in a three-track list, finishing index 2 gives 3, which is reset
			// to 0.
			if (currentMusicIndex >= musicList.length)
			{
				currentMusicIndex = 0;
			}
			play(musicList[currentMusicIndex]);
		}
		else
		{
			// With no loop list the finished player is freed.
			player.release();
			player = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		IGameApplication ga = (IGameApplication) getApplication();
		// The action strings are replaced before init builds its IntentFilter, so the receiver
		// listens for the application's names; calling init first would register the defaults.
		MUSIC_DISABLED = ga.getMusicDisableString();
		MUSIC_ENABLED = ga.getMusicEnableString();
		MUSIC_PLAY = ga.getMusicPlayString();
		MUSIC_PLAY_SOURCE_ID = ga.getMusicPlaySourceIdString();
		super.onCreate();
		this.init(new AssetAndSDFileResolver("musics"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		Log.i(tag, "receive start command with start id " + startId
				+ " intent:" + intent);
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		Log.d(tag, "destory music service");
		release();
	}

	private ScreenBroadReciever receiver;

	/**
	 * Must run before play, since createPlayer uses the resolver. It registers for screen changes
	 * and the three control actions, samples the current screen and visibility state, subscribes
	 * to settings and converts the volume percent, for example 40 to 0.4.
	 */
	public void init(IFileResolver resolver)
	{
		this.resolver = resolver;
		Log.d(tag, "init music service");
		IntentFilter filter = new IntentFilter();

		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(MUSIC_DISABLED);
		filter.addAction(MUSIC_ENABLED);
		filter.addAction(MUSIC_PLAY);
		receiver = new ScreenBroadReciever(this);
		this.registerReceiver(receiver, filter);
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		screenOn.set(pm.isScreenOn());
		appVisible.set(PhoneUtils.isAppVisible(getApplicationContext()));
		GameSetting.getInstance().addListener(this);
		this.volume = (float) GameSetting.getInstance().getMusicVolume() / 100;
	}

	public void startPlayer()
	{
		GameSetting config = GameSetting.getInstance();
		// Starts only when music is enabled and battery saving is off.
		if (config.isEnableMusic() && !GameSetting.getInstance().isEnableSaveBattery())
		{
			// Does not start a player that is already playing, one that is missing because
			// creation failed, or a finished track whose next one was not found.
			if (player != null && !player.isPlaying() && !musicDone.get())
			{
				player.start();
				musicDone.set(false);
			}
			else
			{
				Log.d(tag, "media player not start.");
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlayer()
	{
		if (player != null && player.isPlaying())
		{
			try
			{
				// An IllegalStateException from stop is ignored.
				player.stop();
			}
			catch (IllegalStateException ex)
			{
			}
		}
	}

	/**
	 * 暂停播放
	 */
	public void pausePlayer()
	{
		if (player != null && player.isPlaying())
		{
			player.pause();
		}
	}

	private void createPlayer(final String fileName)
	{
		// The resolver gives either a path or a descriptor with offset and length; a wrapper with
		// neither means the file is missing, and the existing player is left untouched.
		FileDescriptorWrapper wrapper = resolver.getFileDes(this
				.getApplicationContext(), fileName);
		if (wrapper == null || (wrapper.getPath() == null && wrapper.getDes() == null))
		{
			Log.e(tag, "music :" + fileName + " can not be found");
			return;
		}
		// The previous player is released before being replaced, so one MediaPlayer exists at a
		// time.
		if (player != null)
		{
			player.release();
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Looping is off so that onCompletion fires at each track end and drives the list.
		player.setLooping(false);
		player.setVolume(volume, volume);
		boolean prepare = false;

		try
		{
			if (wrapper.getPath() != null)
			{
				player.setDataSource(wrapper.getPath());
			}
			else
			{
				player.setDataSource(wrapper.getDes(), wrapper.getOffset(), wrapper.getLength());	
			}
			
			// prepare blocks until the source is ready, so play can start the player right after.
			player.prepare();
			prepare = true;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		// On failure the unprepared player is freed and no track is marked as loaded.
		if (!prepare)
		{
			this.stopPlayer();
			player.release();
			player = null;
			currentMusic = null;
		}
		else
		{
			this.currentMusic = fileName;
			musicDone.set(false);
		}
	}

	/**
	 * 播放指定音乐
	 * 
	 * @param src
	 *            音乐资源
	 */
	public void play(final String src)
	{
		// Skips reloading when the same track is loaded and either playing or the screen is off,
		// which keeps a paused track's position; in every other case a new player is built, even
		// for the same name.
		if (this.currentMusic != null && src.equals(this.currentMusic)
				&& (player.isPlaying() || !screenOn.get()))
		{
			return;
		}
		else
		{
			createPlayer(src);
		}
		// With the screen off the track is prepared but not started.
		if (screenOn.get())
		{
			startPlayer();
		}
	}

	/**
	 * 释放资源
	 */
	public void release()
	{
		try
		{
			// Throws IllegalArgumentException if the receiver is not registered, for example on a
			// second release; the exception is printed and release continues.
			this.unregisterReceiver(receiver);
		}
		catch (IllegalArgumentException ex)
		{
			ex.printStackTrace();
		}
		if (player != null)
		{
			this.stopPlayer();
			player.release();
			this.player = null;
		}
		GameSetting.getInstance().removeListener(this);
		this.stopSelf();
	}

	public void playLoop(String[] musics)
	{
		// Starts the list from its first entry; an empty array throws
		// ArrayIndexOutOfBoundsException.
		currentMusicIndex = 0;
		musicList = musics;
		this.play(musicList[currentMusicIndex]);
	}

	public void stopLoop()
	{
		// Clearing the list lets the current track finish, after which onCompletion releases the
		// player instead of advancing.
		currentMusicIndex = 0;
		musicList = null;
	}

	private void checkSoundAble()
	{
		// Pauses unless the app is visible and the screen is on.
		if (appVisible.get() && screenOn.get())
		{
			return;
		}
		else
		{
			pausePlayer();
		}
	}

	@Override
	public void onChange(final String which, final Object arg)
	{
		Log.d(tag, "receive onchange event. which:" + which + " arg:" + arg);
		if (GameSetting.MUSIC_VOLUMEN_KEY.equals(which))
		{
			// arg is the volume percent as an Integer, so 75 gives 0.75, which is applied to the
			// live player at once.
			this.volume = (float) ((Integer) arg) / 100;
			if (player != null)
			{
				player.setVolume(volume, volume);
			}
		}
		else
		{
			if (GameSetting.ENABLE_MUSIC_KEY.equals(which)
					|| GameSetting.ENABLE_SAVE_BATTERY.equals(which))
			{
				// Toggling either switch re-evaluates both: it pauses when music is off or battery
				// saving is on, and otherwise resumes through startPlayer.
				boolean can = GameSetting.getInstance().isEnableMusic() && !GameSetting.getInstance().isEnableSaveBattery();
				if (!can)
				{
					pausePlayer();
				}
				else
				{
					startPlayer();
				}
			}
		}
	}

	private final IBinder mBinder = new LocalMusicServiceBinder(this);

	/**
	 * Returned from onBind so that in-process clients can call the service's methods directly.
	 */
	public static class LocalMusicServiceBinder extends Binder {

		final MusicService service;
		public LocalMusicServiceBinder(MusicService service) {
			this.service = service;
		}
		
		public MusicService getService() {
			return service;
		}
		
	}

	/**
	 * 监听屏幕开关及音乐控制广播
	 */
	static class ScreenBroadReciever extends BroadcastReceiver
	{
		final MusicService service;
		
		ScreenBroadReciever(MusicService service) {
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			// Visibility is refreshed on every broadcast, whatever its action.
			service.appVisible.set(PhoneUtils.isAppVisible(context));
			
			if (action.equals(Intent.ACTION_SCREEN_OFF))
			{
				service.screenOn.set(false);
				service.pausePlayer();
			}
			else if (action.equals(Intent.ACTION_SCREEN_ON))
			{
				// Only records the state; playback is not resumed here, so a later play or
				// startPlayer call is needed.
				service.screenOn.set(true);
			}
			else if (action.equals(MusicService.MUSIC_PLAY))
			{
				Bundle bundle = intent.getExtras();
				// The track name travels in the extras under MUSIC_PLAY_SOURCE_ID.
				String name = bundle.getString(MusicService.MUSIC_PLAY_SOURCE_ID);
				service.play(name);
			}
			else if (action.equals(MusicService.MUSIC_ENABLED))
			{
				service.startPlayer();
			}
			else if (action.equals(MusicService.MUSIC_DISABLED))
			{
				service.pausePlayer();
			}
			else
			{
				service.pausePlayer();
			}
		}
	}

}
