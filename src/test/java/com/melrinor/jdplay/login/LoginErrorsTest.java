package com.melrinor.jdplay.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.service.MelrinorService;
import com.melrinor.jdplay.control.TokenRefresher;
import com.melrinor.jdplay.data.SettingPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.ApiStandIn;

/** Login and token refresh refusals, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {

	@BeforeClass
	public static void servers() throws Exception {
		ApiStandIn.start(new File("stubs"));
	}

	@Before
	public void noService() {
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), MelrinorService.class));
	}

	/** Runs the main looper until done gives true, for at most 10 s. */
	static void await(Callable<Boolean> done) throws Exception {
		// Each round gives 100 ms of looper time and 100 ms of real time; done is checked before
		// each round.
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	@Test
	public void emptyPhoneShowsItsMessage() {
		LoginModeChooseActivity a = Robolectric.buildActivity(LoginModeChooseActivity.class).setup().get();
		// The phone field is empty here, so asking for a code only shows the phone error toast.
		a.findViewById(R.id.login_get_code).performClick();
		assertEquals(a.getString(R.string.str_error_phone), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		final LoginModeChooseActivity a = Robolectric.buildActivity(LoginModeChooseActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_phone)).setText("13900000001");
		a.findViewById(R.id.login_get_code).performClick();
		await(() -> a.getString(R.string.str_verification_sent).equals(ShadowToast.getTextOfLatestToast()));
		// The code typed next differs from the issued one: 111111 if the issued code is 000000,
		// otherwise 000000, so it is wrong in either case.
		String code = ApiStandIn.lastCode("13900000001");
		((EditText) a.findViewById(R.id.login_code)).setText(code.equals("000000") ? "111111" : "000000");
		((EditText) a.findViewById(R.id.login_serial)).setText("1234567890AB");
		a.findViewById(R.id.login_button).performClick();
		// Waits for the refusal toast; the assertion after it fails if the toast never came.
		await(() -> a.getString(R.string.str_error_get_defailed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a.getString(R.string.str_error_get_defailed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredTokenRefreshAsksForLoginAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingPreference settings = new SettingPreference(app);
		settings.setPreferenceAccount("13900000002");
		// The account and its token are stored before the refresher starts.
		settings.setPreferenceToken("old-token");
		// A one-element array so the anonymous receiver can write the code the test reads.
		final int[] code = {0};
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver keeps the last errorCode broadcast, 0 if the intent has none.
				code[0] = intent.getIntExtra("errorCode", 0);
			}
		}, new IntentFilter("android.intent.action.network_service_response"));
		new TokenRefresher(app).start();
		await(() -> code[0] != 0);
		// The refresh is refused with 10003, and the stored token is left as it was.
		assertEquals(10003, code[0]);
		assertEquals("old-token", settings.getPreferenceToken());
	}
}
