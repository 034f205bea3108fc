/*
 * Base activity that tracks whether it is resumed and broadcasts music actions: pausing sends the
 * disable action once no activity of the app is visible, and gaining window focus while resumed
 * sends the enable action.
 */
package com.dravefen.canvasgame;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dravefen.canvasgame.service.MusicService;
import com.dravefen.canvasgame.util.PhoneUtils;

/**
 * 基类，用于判断是否是当前活动activity，如果是切到后台则自动关闭音乐
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Cleared in onPause, so a focus gain that arrives while paused does not re-enable music.
	 */
	protected boolean isResumed = false;

	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
		// 如果没有任何activity位于前台，则发出切后台通知
		if (!PhoneUtils.isAppVisible(this)) {
			sendBroadcast(new Intent(MusicService.MUSIC_DISABLED));
		}
	}

	@Override
	protected void onResume() {
		isResumed = true;
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 如果activity成为当前活动activity，发出切回前台广播
		if (hasFocus && isResumed) {
			sendBroadcast(new Intent(MusicService.MUSIC_ENABLED));
		}
	}

}
