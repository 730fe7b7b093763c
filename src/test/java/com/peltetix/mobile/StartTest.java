/*
 * Checks the WelcomeActivity splash: setup creates the MainApplication instance and the APP_PATH
 * directory, the splash shows its background image, and once the version check ends it starts
 * MainActivity. The second test points the host at a closed port first and expects MainActivity
 * all the same.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.MainApplication;
import com.peltetix.mobile.activity.WelcomeActivity;
import com.peltetix.mobile.utils.Constants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubTestBase {

	@Test
	public void splashChecksVersionThenOpensMain() throws Exception {
		WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNotNull(MainApplication.getInstance());
		assertTrue(new File(Constants.APP_PATH).isDirectory());
		assertEquals(R.id.iv_bg1, act.findViewById(R.id.iv_bg1).getId());
		assertNotNull(((android.widget.ImageView) act.findViewById(R.id.iv_bg1)).getDrawable());
		// peekNextStartedActivity leaves the intent in place, so the following
		// getNextStartedActivity still returns it.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aFailedCheckAlsoGoesOn() throws Exception {
		// serverDown points the host at a closed loopback port; closeHistory in StubTestBase
		// restores the real port after the test.
		serverDown();
		WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
