/*
 * Bound service that reads game settings from an asset properties file and measures the default
 * display. It derives scale factors against an 800x480 baseline and records package version data
 * and storage folders. Initialisation runs from onCreate, guarded by a static flag, so it runs
 * only for the first instance in the process. Clients reach the service through the local binder.
 * Calling getService is what sets the static instance returned by getInstance, so getInstance is
 * null until a client has fetched the service. Orientation is normalised to the landScape setting
 * before any scale factor is computed.
 */
package com.dravefen.canvasgame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dravefen.canvasgame.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameConstantsService extends Service {
	private static final String tag = "GameConstants";

	private boolean landScape = true;

	public int screenHeight;

	public int screenWidth;

	private String gameFolderPath;

	private String commonFolderPath;

	private String enterId = "1000";

	private static AtomicBoolean inited = new AtomicBoolean(false);

	public static final int ST_WIDTH = 800;

	public static final int ST_HEIGHT = 480;

	public DisplayMetrics displayMetrics = new DisplayMetrics();
	private String version;

	private int versionCode;

	private int versionNameInt;

	private String gameName;

	static GameConstantsService instance;

	private float densityScale = 1;

	private float scaleUpRate = 1;

	private Properties properties;
	
	// Binder given to clients
    private final IBinder mBinder = new LocalGameConstantServiceBinder();


	public void init(Context context) {
		// getAndSet checks and marks in one atomic step, so repeated or concurrent calls
		// initialise only once.
		if (!inited.getAndSet(true)) {
			Log.d(tag, "init game constants.");
			// Runs first because the orientation swap below depends on the landScape value it
			// reads.
			initAppIdAndEnterId(context);
			Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			display.getMetrics(displayMetrics);
			if (display != null) {
				screenHeight = display.getHeight();
				screenWidth = display.getWidth();

				// Makes height the shorter side in landscape and the longer side in portrait; a
				// reading of height 1920, width 1080 becomes height 1080, width 1920 when
				// landScape is true.
				if ((isLandScape() && screenHeight > screenWidth)
						|| (!isLandScape() && screenHeight < screenWidth)) {
					int temp = screenHeight;
					screenHeight = screenWidth;
					screenWidth = temp;
				}

				// 基准尺寸为800*480, 240dpi.
				if (screenHeight < ST_HEIGHT && screenWidth < ST_WIDTH) {
					// When both sides are below the baseline, the scale is density relative to 240
					// dpi; 160 dpi gives about 0.67.
					densityScale = (displayMetrics.densityDpi * 1.0f / DisplayMetrics.DENSITY_HIGH);
				}
				// When both sides are above the baseline, only densities over 240 dpi change the
				// scale, so 480 dpi gives 2; other screens keep the initial 1.
				if (screenHeight > ST_HEIGHT && screenWidth > ST_WIDTH
						&& displayMetrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
					densityScale = (displayMetrics.densityDpi * 1.0f / DisplayMetrics.DENSITY_HIGH);
				}

				// Takes the smaller side ratio so the 800x480 layout fits both ways; 1920x1080
				// gives min(1080/480 = 2.25, 1920/800 = 2.4) = 2.25.
				if (screenHeight > ST_HEIGHT && screenWidth > ST_WIDTH) {
					scaleUpRate = screenHeight * 1.0f / ST_HEIGHT;
					scaleUpRate = Math.min(scaleUpRate, screenWidth * 1.0f / ST_WIDTH);
				}
			}

			initVersion(context);
			initGameFolder(context);
		}
	}
	
	public float getScaleUpRate() {
		return scaleUpRate;
	}

	public float getDensityScale() {
		return densityScale;
	}

	/**
	 * True for any density scale other than 1, whether it scales down or up.
	 */
	public boolean needScale() {
		if (densityScale != 1) {
			return true;
		}
		return false;
	}

	public String getGameFolderPath() {
		return gameFolderPath;
	}

	private void initVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			this.version = packageInfo.versionName;
			this.versionCode = packageInfo.versionCode;
			// Drops every dot from versionName and parses the remaining digits, so "1.2.3" becomes
			// 123.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < version.length(); i++) {
				if (version.charAt(i) != '.') {
					sb.append(version.charAt(i));
				}
			}
			versionNameInt = Integer.parseInt(sb.toString());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void initAppIdAndEnterId(Context context) {
		properties = new Properties();
		InputStream is = null;

		try {
			is = context.getAssets().open("game.db");
			// Missing keys keep the defaults: landscape true and enterId "1000", while gameName
			// stays null.
			properties.load(is);
			String landscape = properties.getProperty("LAND_SCAPE");
			gameName = properties.getProperty("GAME_NAME");
			if (landscape != null) {
				landScape = Boolean.parseBoolean(landscape);
			}
			String enterId = properties.getProperty("ENTER_ID");

			if (enterId != null) {
				this.enterId = enterId;
			}

		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable asset ends the whole process after the stack trace is printed.
			System.exit(0);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static GameConstantsService getInstance() {
		return instance;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Stores the smaller value as height whatever the argument order, so (1280, 720) gives height
	 * 720 and width 1280.
	 */
	public void setScreenHeightAndWidth(int height, int width) {
		if (height < width) {
			this.screenHeight = height;
			this.screenWidth = width;
		} else {
			this.screenHeight = width;
			this.screenWidth = height;
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public String getVersion() {
		return version;
	}

	private void initGameFolder(Context context) {
		File root = FileUtils.checkExternalStorageState();
		// With no storage root returned, both paths use the app's internal files directory and no
		// folders are created.
		if (root == null) {
			gameFolderPath = context.getFilesDir().getAbsolutePath();
			commonFolderPath = gameFolderPath;
			return;
		}

		// The shared path is <root>/Android/data/bd_common and the game path is
		// <root>/Android/data/<package name>.
		commonFolderPath = root.getAbsolutePath() + File.separator + "Android"
				+ File.separator + "data" + File.separator + "bd_common";
		gameFolderPath = root.getAbsolutePath() + File.separator + "Android"
				+ File.separator + "data" + File.separator
				+ context.getPackageName();
		File folder = new File(gameFolderPath);
		// mkdir is tried before mkdirs. A folder that still cannot be created is only logged, and
		// its path is kept anyway.
		if (!folder.exists() && !folder.mkdir() && !folder.mkdirs()) {
			Log.e(tag, "create game folder failed. " + gameFolderPath);
		}
		folder = new File(commonFolderPath);
		if (!folder.exists() && !folder.mkdir() && !folder.mkdirs()) {
			Log.e(tag, "create common folder failed. " + commonFolderPath);
		}

		Log.i(tag, "gameFolderPath " + gameFolderPath);
	}

	public boolean isLandScape() {
		return landScape;
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public String getCommonFolderPath() {
		return commonFolderPath;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getVersionNameInt() {
		return versionNameInt;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    Log.i(tag, "Received start id " + startId + ": " + intent);
	    // START_STICKY asks the system to recreate the service if it is killed while started.
	    return START_STICKY;
	}

	@Override
	public void onCreate() {
		init(getApplicationContext());
	}

	public Properties getProperties(){
		return properties;
	}
	
	public String getEnterId() {
		return enterId;
	}
	
	public void appendEnterId(String suffix){
		// Each call adds another suffix, so "1000" followed by calls with "a" and "b" gives
		// "1000_a_b".
		this.enterId = enterId + "_" + suffix;
	}

	public class LocalGameConstantServiceBinder extends Binder {
		public GameConstantsService getService() {
			GameConstantsService.instance = GameConstantsService.this;
			return GameConstantsService.this;
		}
	}

}
