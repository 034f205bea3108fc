/*
 * Checks that an ExampleActivity created before the host's services start finishes itself and
 * starts ExampleActivity again, and that ActivityUtil.isNeedRestart turns false once startServices
 * has run.
 */
package com.dravefen.canvasgame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dravefen.canvasgame.example.ExampleActivity;
import com.dravefen.canvasgame.example.HostedExampleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class)
public class ActivityUtilTest {

	@Test
	public void aRestartedProcessGoesBackToTheSplashScreen() {
		// an activity restored into a new process, before the constants service is there
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).create().get();
		// The activity is already finishing after create, and the next started activity is
		// ExampleActivity.
		assertTrue(activity.isFinishing());
		assertEquals(ExampleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		((HostedExampleApplication) RuntimeEnvironment.getApplication()).startServices();
		assertFalse(ActivityUtil.isNeedRestart(activity));
	}

}
