/*
 * Application base that, on creation, restores the saved game settings and binds a music service
 * and a constants service. It keeps each service reference only while that service is connected,
 * and the music methods forward to it. Music calls are silently dropped before the music service
 * connects and after it disconnects. Subclasses supply the splash screen class. They may override
 * the constants hook to start work once that service is bound. The music action strings are built
 * from the package name, so each game built on this base gets its own broadcast names.
 */
package com.dravefen.canvasgame;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.IBinder;
import android.util.Log;

import com.dravefen.canvasgame.service.GameConstantsService;
import com.dravefen.canvasgame.service.GameConstantsService.LocalGameConstantServiceBinder;
import com.dravefen.canvasgame.service.MusicService;
import com.dravefen.canvasgame.service.MusicService.LocalMusicServiceBinder;
import com.dravefen.canvasgame.settings.GameSetting;

import java.util.List;

/**
 * 不同的游戏的application只需要继承该类并且在 onCreate的时候判断条件
 * 如果满足条件，启动具体的目标游戏的启动画面即可
 */
public abstract  class GameApplication extends Application implements IGameApplication {
	private static final String TAG = "GameApplication";
	MusicService mMusicService;
	GameConstantsService mGameConstantsService;

	/**
	 * Scans every running service the activity manager reports and returns true at the first one
	 * whose class name equals className exactly, so a fully qualified name is needed; an empty
	 * list gives false.
	 */
	public static boolean isServiceExisted(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("AFU", " system low memory!");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "create game application!");
		// The saved settings come back before the music service reads its volume.
		GameSetting.getInstance().init(this);
		// BIND_AUTO_CREATE creates each service if needed, but connection results arrive later
		// through the callbacks, so both service fields are still null right after onCreate
		// returns.
		bindMusicService();
		bindGameConstantService();
	}

	public void onStart() {

	}

	/**
	 * Falls back to "0.0.0" when the package lookup throws.
	 */
	public String getVersion() {
		String version = "0.0.0";
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					0);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private void bindMusicService() {
		Intent intent = new Intent(this, MusicService.class);

		bindService(intent, mMusicConn, BIND_AUTO_CREATE);
	}

	private void bindGameConstantService() {
		Intent intent = new Intent(this, GameConstantsService.class);

		bindService(intent, mConstantConn, BIND_AUTO_CREATE);
	}

	public void playMusic(String name) {
		// Null until mMusicConn connects, so music requested during startup is not played.
		if (mMusicService != null) {
			mMusicService.play(name);
		}
	}

	public void playMusicLoop(String[] names) {
		if (mMusicService != null) {
			mMusicService.playLoop(names);
		}
	}

	public void stopLoop() {
		if (mMusicService != null) {
			mMusicService.stopLoop();
		}
	}

	public void pauseMusic() {
		if (mMusicService != null) {
			mMusicService.pausePlayer();
		}
	}

	private ServiceConnection mMusicConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName classname, IBinder service) {
			// A binder of any other type is ignored and leaves mMusicService null.
			if (!(service instanceof LocalMusicServiceBinder)) {
				return;
			}
			LocalMusicServiceBinder serviceBinder = (LocalMusicServiceBinder) service;
			mMusicService = serviceBinder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mMusicService = null;
		}

	};

	private ServiceConnection mConstantConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName classname, IBinder service) {
			if (!(service instanceof LocalGameConstantServiceBinder)) {
				return;
			}
			LocalGameConstantServiceBinder serviceBinder = (LocalGameConstantServiceBinder) service;
			mGameConstantsService = serviceBinder.getService();
			
			// The hook runs only after mGameConstantsService is set, so overrides can use it.
			onGameConstantsServiceConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mGameConstantsService = null;
		}

	};
	
	/**
	 * 常量服务连接成功回调
	 */
	protected void onGameConstantsServiceConnected(){
		
	}

	/**
	 * Asks the system to stop the music service first and then the constants service.
	 */
	public void stopServices() {
		Log.d(TAG, "stop music service");
		stopService(new Intent(this, MusicService.class));
		Log.d(TAG, "stop game constants service");
		stopService(new Intent(this, GameConstantsService.class));
	}

	/**
	 * For a package named com.example.game this gives com.example.game.music.enable; the other
	 * three getters follow the same package-prefixed pattern.
	 */
	public String getMusicEnableString() {

		return getPackageName() + ".music.enable";
	}

	public String getMusicDisableString() {
		return getPackageName() + ".music.disable";
	}

	public String getMusicPlayString() {
		return getPackageName() + ".music.play";
	}

	public String getMusicPlaySourceIdString() {
		return getPackageName() + ".music.play.sourceid";
	}

}
