/*
 * Draws the example screen off-device and reports on it. It starts the hosted services, runs the
 * activity up to resumed, and draws the window's decor view into an ARGB bitmap, which it writes
 * out as a PNG. It then prints each top-level node of the view tree with its class, its text if it
 * has any, and its bounds.
 */
package com.dravefen.canvasgame.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dravefen.canvasgame.ui.AView;
import com.dravefen.canvasgame.view.TextAView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the example game under Robolectric on an 800x480 landscape screen, saves what the screen
 * shows as target/example.png and prints it. Run: mvn -q test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

	@Test
	public void start() throws IOException {
		((HostedExampleApplication) RuntimeEnvironment.getApplication()).startServices();
		// setupActivity takes the activity through create, start, resume and visible, so the decor
		// view has been measured and laid out. The services were started first because onCreate
		// reads the constants service.
		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes its size from the laid-out decor view, and Bitmap.createBitmap throws
		// IllegalArgumentException if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/example.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("screen " + bitmap.getWidth() + "x" + bitmap.getHeight()
				+ " saved as target/example.png, showing:");
		for (AView view : activity.getViewRoot().getChilds()) {
			// Only TextAView nodes get their text appended; other nodes print just their class and
			// bounds.
			String text = view instanceof TextAView ? " \"" + ((TextAView) view).getText() + "\"" : "";
			System.out.println("  " + view.getClass().getSimpleName() + text + " at "
					+ view.getBounds().toShortString());
		}
	}

}
