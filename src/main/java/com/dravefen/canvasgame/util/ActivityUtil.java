/*
 * Checks for lost game state when an activity starts. If the GameConstantsService singleton is
 * null, it opens the application's splash screen, finishes the calling activity and returns true,
 * so the caller should stop its own setup.
 */
package com.dravefen.canvasgame.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dravefen.canvasgame.IGameApplication;
import com.dravefen.canvasgame.service.GameConstantsService;

public class ActivityUtil {

	private ActivityUtil() {
		
	}
	
	public static boolean isNeedRestart(Activity activity){
		if (GameConstantsService.getInstance() == null) {
			// The cast requires the Application to implement IGameApplication, otherwise a
			// ClassCastException is thrown.
			IGameApplication app = (IGameApplication) activity.getApplication();
			Intent intent = new Intent(activity,app.getSplashScreenClass());
			activity.startActivity(intent);
			activity.finish();
			Log.i("ActivityUtil", "application is force stoped, need restart");
			return true;
		}else{
			return false;
		}
		
	}
}
