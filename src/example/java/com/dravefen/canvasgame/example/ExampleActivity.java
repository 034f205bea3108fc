/*
 * Builds the example game's only screen as a tree of AView nodes under a ViewRoot that a GameView
 * draws: a title read from the game constants, a picture button, and a click-count label kept just
 * below the button. A button click plays the click sound, adds one to the counter and rewrites the
 * label. The tree is handed to the view before the view becomes the content. Only after that does
 * the application start the music loop.
 */
package com.dravefen.canvasgame.example;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;

import com.dravefen.canvasgame.BaseActivity;
import com.dravefen.canvasgame.GameApplication;
import com.dravefen.canvasgame.service.GameConstantsService;
import com.dravefen.canvasgame.service.SoundService;
import com.dravefen.canvasgame.ui.AView;
import com.dravefen.canvasgame.ui.GameView;
import com.dravefen.canvasgame.ui.OnClickListener;
import com.dravefen.canvasgame.ui.ViewRoot;
import com.dravefen.canvasgame.util.AViewUtil;
import com.dravefen.canvasgame.util.ActivityUtil;
import com.dravefen.canvasgame.view.TextAView;

/**
 * The example game's one screen: its title, a picture button, and the number of clicks so far,
 * with a music loop behind.
 */
public class ExampleActivity extends BaseActivity {
	/** 循环播放的音乐, assets/musics/ */
	static final String[] MUSIC_LOOP = { "loop1.ogg", "loop2.ogg" };

	private ViewRoot mRoot;
	private ExampleButton mButton;
	private TextAView mClicksText;
	private int mClicks = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restarted process goes back to the splash screen.
		if (ActivityUtil.isNeedRestart(this)) {
			// When this returns early, mRoot, mButton and mClicksText are never set, and
			// getViewRoot then returns null.
			return;
		}
		// SoundServiceTest shows that after init with an empty name list the click sound still
		// plays, loaded from the assets.
		SoundService.getInstance().init(new String[0]);

		GameView gameView = new GameView(this);
		mRoot = new ViewRoot(gameView);

		TextAView title = new TextAView();
		mRoot.addChild(title);
		title.setFontSize(40);
		title.setText(GameConstantsService.getInstance().getProperties().getProperty("GAME_NAME"));
		title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		title.setMargin(0, 60, 0, 0);

		mButton = new ExampleButton(this, R.drawable.example_button,
				R.drawable.example_button_text, new OnClickListener() {
					@Override
					public void onClick(AView currentControl, MotionEvent ev) {
						SoundService.getInstance().play(ExampleActivity.this,
								SoundService.SOUNDEFFECT_CLICK, SoundService.DEFAULT_GENDER);
						// The counter goes up before showClicks runs, so the label shows the count
						// that includes this click.
						mClicks++;
						showClicks();
					}
				});
		// Goes through ExampleButton's override, so the hover image uses the same shared cache as
		// the other images.
		mButton.setHoverDrawable(R.drawable.example_button_hover);
		mRoot.addChild(mButton);
		mButton.setGravity(Gravity.CENTER);

		mClicksText = new TextAView();
		mRoot.addChild(mClicksText);
		// Runs once here so the label reads "Clicks: 0" before any click. mButton must already
		// exist because the label is placed relative to it.
		showClicks();

		gameView.setViewRoot(mRoot);
		setContentView(gameView);
		((GameApplication) getApplication()).playMusicLoop(MUSIC_LOOP);
	}

	private void showClicks() {
		mClicksText.setText("Clicks: " + mClicks);
		// The label is placed again on every update because its text can grow, for example from
		// "Clicks: 9" to "Clicks: 10".
		AViewUtil.below(mClicksText, mButton, Gravity.CENTER);
		mClicksText.invalidate();
	}

	/**
	 * The tree that the screen shows.
	 */
	public ViewRoot getViewRoot() {
		// ExampleLauncher reads this to list the screen's top-level nodes.
		return mRoot;
	}

}
