/*
 * Plays short sound effects through one SoundPool held by a process-wide singleton. init must run
 * before play; it creates the pool, two gender-specific file resolvers, a cache of sample ids and
 * a bounded queue drained by a daemon PlaySoundThread. play loads a file the first time it is
 * asked for, caches its sample id under a gender-prefixed key and enqueues an AndroidSound. The
 * worker handles queued sounds one at a time with a short pause and re-enqueues those SoundPool
 * fails to play. GameSetting supplies the sound and battery switches and the volume, which
 * onChange keeps current.
 */
package com.dravefen.canvasgame.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.dravefen.canvasgame.domain.AndroidSound;
import com.dravefen.canvasgame.domain.FileDescriptorWrapper;
import com.dravefen.canvasgame.settings.GameSetting;
import com.dravefen.canvasgame.settings.SettingChangeListener;
import com.dravefen.canvasgame.util.SoundFileResolver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音效服务，提供游戏界面所需要的音效
 * 
 */
public class SoundService implements SettingChangeListener
{

	public static final String SOUNDEFFECT_CLICK = "100001.ogg";

	/** tag */
	private static final String tag = "SoundService";

	/** 单例 */
	private static SoundService instance;
	/** 已经实例化标识 */
	private static AtomicBoolean created = new AtomicBoolean(false);
	/** 是否进行过init */
	private static AtomicBoolean inited = new AtomicBoolean(false);

	/** 声音池最大播放流个数 */
	private int maxStream = 8;

	/**
	 * Capacity of pendingSamples. Both play() and the worker thread re-enqueue into this queue; a
	 * sound that finds it full is dropped.
	 */
	private int queueSize = 48;
	
	/** 音频源map */
	private Map<String, Integer> soundIdMap;

	/** 声音池 */
	SoundPool soundPool;

	/**
	 * Both are built with genderFileSet; play picks one by its gender flag.
	 */
	private SoundFileResolver maleResolver;
	private SoundFileResolver femaleResolver;

	public static final boolean MALE = true;
	public static final boolean FEMALE = false;

	public static final boolean DEFAULT_GENDER = MALE;

	/** 对应性别的文件名 */
	private String[] genderSpecifyedFiles;

	/** 对应性别的文件名set */
	private Set<String> genderFileSet;

	/**
	 * 需要被播放的声音文件
	 */
	BlockingQueue<AndroidSound> pendingSamples;

	/**
	 * A sound is dropped once its try count passes this limit.
	 */
	private static final int MAX_TRY_COUNT = 15;

	/**
	 * Pause after each dequeued sound, which also spaces out retries.
	 */
	private static final int SLEEPMS = 20;

	private PlaySoundThread thread;

	float volume = 1.0f;

	public static SoundService getInstance()
	{
		// created lets only the first caller construct the instance; later calls return the stored
		// one.
		if (!created.getAndSet(true))
		{
			if (instance == null)
			{
				instance = new SoundService();
			}
		}
		return instance;
	}

	private void updateGenderFileSet()
	{
		// Rebuilds the set from genderSpecifyedFiles; a null array leaves it empty.
		if (genderFileSet == null)
		{
			genderFileSet = new HashSet<String>();
		}
		else
		{
			genderFileSet.clear();
		}
		if (genderSpecifyedFiles != null)
		{
			for (String file : genderSpecifyedFiles)
			{
				genderFileSet.add(file);
			}
		}
	}

	/**
	 * 初始化SoundService
	 * 
	 * @param genderFiles
	 *            区分性别的sound文件名集合
	 */
	public void init(final String[] genderFiles)
	{
		// Runs once until release resets inited; repeat calls are ignored, including any new
		// genderFiles.
		if (!inited.getAndSet(true))
		{
			Log.d(tag, "init sound service");
			GameSetting.getInstance().addListener(this);
			volume = (float) GameSetting.getInstance().getSoundVolume() / 100;
			this.genderSpecifyedFiles = genderFiles;
			updateGenderFileSet();
			// Up to maxStream sounds, here 8, can play at the same time.
			soundPool = new SoundPool(maxStream, AudioManager.STREAM_MUSIC, 0);

			maleResolver = new SoundFileResolver("sounds", MALE, genderFileSet);
			femaleResolver = new SoundFileResolver("sounds", FEMALE,
					genderFileSet);
			soundIdMap = new ConcurrentHashMap<String, Integer>();
			pendingSamples = new LinkedBlockingQueue<AndroidSound>(queueSize);
			thread = new PlaySoundThread(this);
			thread.start();
		}
	}

	/**
	 * 播放指定音频
	 * 
	 * @param fileName
	 *            文件名称
	 * @param gender
	 *            性别
	 */
	public void play(Context context, final String fileName, boolean gender)
	{
		if (!inited.get())
		{
			Log.e(tag, "sound service should be init before play.");
			return;
		}
		if (volume == 0)
		{
			return;
		}
		if (!isAppVisible(context))
		{
			return;
		}
		if (GameSetting.getInstance().isEnableSound() && !GameSetting.getInstance().isEnableSaveBattery())
		{
			// Cache key: male and 100001.ogg give male_100001.ogg, so each gender variant is
			// loaded and cached separately.
			String key = (gender ? "male_" : "female_") + fileName;
			if (soundIdMap.containsKey(key))
			{
				int sampleId = soundIdMap.get(key);
				AndroidSound sound = new AndroidSound(sampleId, fileName);
				// A cached sample is already loaded, so its try count starts at 1 and the worker
				// plays it on the first dequeue instead of re-enqueuing it.
				sound.tryCount.incrementAndGet();
				pendingSamples.offer(sound);
			}
			else
			{
				SoundFileResolver soundResolver = gender ? maleResolver : femaleResolver;
				FileDescriptorWrapper wrapper = soundResolver.getFileDes(context, fileName);
				// A null wrapper means the file was not found, and nothing is played.
				if (wrapper != null) {
					int sampleId;
					if (wrapper.getPath() != null) {
						// SoundPool.load decodes asynchronously; the new sound keeps a try count
						// of 0, so the worker re-enqueues it once before the first play attempt,
						// giving the load time to finish.
						sampleId = soundPool.load(wrapper.getPath(), 1);
					} else {
						sampleId = soundPool.load(wrapper.getDes(), wrapper.getOffset(), wrapper.getLength(), 1);
					}
					soundIdMap.put(key, sampleId);
					// offer returns false on a full queue, and the sound is then dropped.
					pendingSamples.offer(new AndroidSound(sampleId, fileName));
				}
			}
		}
	}

	public void release()
	{
		if (soundPool != null)
		{
			soundPool.release();
			soundIdMap.clear();
		}
		if (thread != null)
		{
			thread.stopRunning();
		}
		GameSetting.getInstance().removeListener(this);
		// Clearing inited lets a later init rebuild the pool and start a new worker; the singleton
		// instance is kept.
		inited.set(false);
	}

	@Override
	public void onChange(final String which, final Object arg)
	{
		if (GameSetting.SOUND_VOLUME_KEY.equals(which))
		{
			// A volume of 0 makes play and playSound return early.
			volume = (float) ((Integer) arg) / 100;
		}
	}

	private boolean isAppVisible(Context context)
	{
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the package of the top task's activity with this app's package, so sounds are
		// only queued while the app is in front.
		ComponentName topComponentName = mActivityManager.getRunningTasks(1)
				.get(0).topActivity;
		String currPackageName = topComponentName.getPackageName();
		if (currPackageName.equals(context.getPackageName()))
		{
			return true;
		}
		return false;
	}

	static class PlaySoundThread extends Thread
	{
		private AtomicBoolean running = new AtomicBoolean(true);

		final SoundService soundService;

		public PlaySoundThread(SoundService soundService)
		{
			super();
			this.soundService = soundService;
			setDaemon(true);
		}

		public void stopRunning()
		{
			running.set(false);
			// wakes the thread if it waits on an empty queue
			interrupt();
		}

		@Override
		public void run()
		{
			// An interrupt from stopRunning raises InterruptedException from take or sleep, which
			// is caught; the loop then sees running false and exits.
			while (running.get())
			{
				try
				{
					AndroidSound sound = soundService.pendingSamples.take();
					this.playSound(sound);
					sleep(SoundService.SLEEPMS);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		private void playSound(AndroidSound sound)
		{
			if (soundService.volume == 0)
			{
				return;
			}
			// 尝试次数加1
			int try_count = sound.tryCount.addAndGet(1);
			if (try_count == 1)
			{
				// 如果是第一次播放则加入任务队列
				soundService.pendingSamples.offer(sound);
			}
			else
			{
				// 播放不成功将重复入队列尝试播放，直到达到最大尝试次数为止
				if (soundService.soundPool.play(sound.getSampleId(), soundService.volume, soundService.volume, 0, 0, 1) == 0)
				{
					// SoundPool.play returns 0 on failure. For a new sound, count 1 only
					// re-enqueues, failures at counts 2 to 15 are retried, and a failure at count
					// 16 is logged and dropped, giving at most 15 play calls.
					if (try_count <= SoundService.MAX_TRY_COUNT)
					{
						soundService.pendingSamples.offer(sound);
					}
					else
					{
						Log.e(SoundService.tag, "file:" + sound.getFileName()
								+ " played failed after " + SoundService.MAX_TRY_COUNT
								+ " times");
					}
				}
				else
				{
					Log.d(SoundService.tag, "file:" + sound.getFileName()
							+ " played after " + sound.tryCount.get()
							+ " times try");
				}
			}
		}
	}

}
