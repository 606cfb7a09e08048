package com.melrinor.jdplay.base;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.control.ControlActivity;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.login.LoginModeChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.ApiStandIn;

/** The start: splash, service start and bind, then the login page or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
		host = new AppHost();
	}

	@Test
	public void firstStartLandsOnLoginAndSmsLoginOpensMainScreen() {
		Activity login = host.launch(GuideActivity.class, 3000);
		assertTrue(login instanceof LoginModeChooseActivity);
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
		login.findViewById(R.id.login_get_code).performClick();
		host.run(1000);
		((EditText) login.findViewById(R.id.login_code)).setText(ApiStandIn.lastCode("13800000000"));
		((EditText) login.findViewById(R.id.login_serial)).setText(AppHost.SERIAL);
		login.findViewById(R.id.login_button).performClick();
		assertTrue(host.run(3000) instanceof ControlActivity);
	}

	@Test
	public void splashLeftAndResumedRoutesOnce() throws Exception {
		// Built without AppHost, so started activities stay recorded and can be counted below.
		Robolectric.buildActivity(GuideActivity.class).setup().pause().resume();
		// the init task takes at least 2 s
		for (int i = 0; i < 80; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertNotNull(shadowOf(host.app).getNextStartedActivity());
		// A second started activity would mean the resume routed again.
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void storedLoginRefreshesItsTokenWhenDue() throws Exception {
		SettingPreference settings = SettingPreference.getInstance(host.loggedIn(false).app);
		String token = settings.getPreferenceToken();
		// Day 0 differs from the month × 30 + day that loggedIn stored, so a token refresh is due.
		settings.setPreferenceTokenUpDay(0);
		host.launch(GuideActivity.class, 5000);
		assertNotEquals(token, settings.getPreferenceToken());
	}
}
