/*
 * Tests of small static helpers: PhoneUtils against a shadowed TelephonyManager and
 * ActivityManager, ToastUtil's shared gravity, offsets, layout and text view, and the range of
 * RandomUtil's percentages.
 */
package com.dravefen.canvasgame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dravefen.canvasgame.BaseActivity;
import com.dravefen.canvasgame.example.ExampleActivity;
import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class)
public class PhoneHelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void phoneUtilsTellsAPhoneTheVersionAndWhatIsOnTop() {
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		// GSM counts as a phone and PHONE_TYPE_NONE does not.
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		assertTrue(PhoneUtils.isPhone(app));
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		assertFalse(PhoneUtils.isPhone(app));
		assertEquals("1.0.0", PhoneUtils.getVersionName(app));

		// the host puts ExampleActivity on top
		assertTrue(PhoneUtils.isAppVisible(app));
		assertTrue(PhoneUtils.isActivityVisible(app, ExampleActivity.class));
		// BaseActivity matches as well, while ListActivity does not.
		assertTrue(PhoneUtils.isActivityVisible(app, BaseActivity.class));
		assertFalse(PhoneUtils.isActivityVisible(app, ListActivity.class));
		RunningTaskInfo other = new RunningTaskInfo();
		// Same class name in another package: the app is then not visible, so the package is
		// compared too.
		other.topActivity = new ComponentName("com.example.other", ExampleActivity.class.getName());
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(other));
		assertFalse(PhoneUtils.isAppVisible(app));
		assertFalse(PhoneUtils.isActivityVisible(app, ExampleActivity.class));
	}

	@Test
	public void toastUtilShowsOneToastAtATimeWithItsViewAndGravity() {
		// These settings are static, so they hold for every later toast, not just the next one.
		ToastUtil.setGravityAndXY(Gravity.TOP, 5, 10);
		ToastUtil.resultNotify(app, "first");
		Toast first = ShadowToast.getLatestToast();
		ToastUtil.setViewId(R.layout.test_toast);
		ToastUtil.resultNotify(app, "second", Toast.LENGTH_LONG);
		Toast second = ShadowToast.getLatestToast();
		// Showing the second toast cancels the first.
		assertTrue(shadowOf(first).isCancelled());
		assertEquals("second", ((TextView) second.getView()).getText().toString());
		assertEquals(Toast.LENGTH_LONG, second.getDuration());
		assertEquals(Gravity.TOP, second.getGravity());
		assertEquals(10, second.getYOffset());

		// With view id 0, the TextView given to setTextView is used and gets the text.
		ToastUtil.setViewId(0);
		TextView view = new TextView(app);
		ToastUtil.setTextView(view);
		ToastUtil.resultNotify(app, "third");
		assertSame(view, ShadowToast.getLatestToast().getView());
		assertEquals("third", view.getText().toString());

		ToastUtil.setViewId(R.layout.test_toast_frame);
		try {
			ToastUtil.resultNotify(app, "fourth");
			// Reached only if no IllegalArgumentException was thrown, which fails the test.
			assertTrue(false);
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void randomPercentagesRunFrom0To99() {
		boolean[] seen = new boolean[100];
		// 5000 draws all land inside the 100-slot array, and seeing both 0 and 99 shows the ends
		// of the range.
		for (int i = 0; i < 5000; i++) {
			seen[RandomUtil.getRandomPercentage()] = true;
		}
		assertTrue(seen[0] && seen[99]);
	}

}
