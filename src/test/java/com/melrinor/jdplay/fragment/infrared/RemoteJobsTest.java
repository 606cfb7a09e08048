package com.melrinor.jdplay.fragment.infrared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The IR remotes and shortcuts: each page loads its code table and its key reaches the gateway. */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {

	/** Taps the key and waits: the gateway's 0xC8 (or 0xD5 for a shortcut) closes the progress. */
	private static void sendReachesGateway(AppHost host, Activity page, int key) {
		assertTrue(page.findViewById(key).isEnabled());
		page.findViewById(key).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		host.run(1500);
		assertFalse(progress.isShowing());
	}

	@Test
	public void remotePagesLoadTheirTableAndSendKeysAndShortcutsSend() throws Exception {
		AppHost.startStandIns();
		AppHost host = new AppHost().loggedIn(false);
		Activity main = host.launch(GuideActivity.class, 6000);
		// 空调, 电视 and 影碟机 come from the API stand-in, the others from Yaokan's
		String[] names = {"空调", "电视", "影碟机", "投影仪", "风扇", "扫地机"};
		int[] keys = {R.id.remote_air_power, R.id.stb_wait, R.id.dvd_power, R.id.pjt_power, R.id.fan_key_power, R.id.sm_power};
		for (int k = 0; k < names.length; k++) {
			Activity page = host.open(main, names[k], 3000);
			sendReachesGateway(host, page, keys[k]);
			page.findViewById(R.id.Melrinor_Back).performClick();
			host.run(300);
		}
		Activity shortcuts = host.open(main, main.getString(R.string.str_shortcut), 3000);
		AdapterView<?> list = (AdapterView<?>) shortcuts.findViewById(R.id.melrinor_listview);
		list.performItemClick(null, 0, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		host.run(1500);
		assertFalse(progress.isShowing());
	}
}
