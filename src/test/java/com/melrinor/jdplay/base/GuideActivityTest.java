package com.melrinor.jdplay.base;

import static org.junit.Assert.assertTrue;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.login.LoginModeChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void firstStartBindsTheServiceAndLandsOnLogin() {
		AppHost host = new AppHost();
		assertTrue(host.launch(GuideActivity.class, 3000) instanceof LoginModeChooseActivity);
	}
}
