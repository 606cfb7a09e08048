package com.melrinor.jdplay.fragment.infrared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melrinor.infrared.data.InfraredDeviceData;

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

	private static Activity open(AppHost host, GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object o = grid.getAdapter().getItem(i);
			if (o instanceof InfraredDeviceData && name.equals(((InfraredDeviceData) o).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		return host.run(3000);
	}

	@Test
	public void remotePagesLoadTheirTableAndSendKeysAndShortcutsSend() throws Exception {
		AppHost.startStandIns();
		AppHost host = new AppHost().loggedIn(false);
		Activity main = host.launch(GuideActivity.class, 6000);
		GridView grid = (GridView) main.findViewById(R.id.id_device_grid_view);
		// 空调, 电视 and 影碟机 come from the API stand-in, the others from Yaokan's
		String[] names = {"空调", "电视", "影碟机", "投影仪", "风扇", "扫地机"};
		int[] keys = {R.id.remote_air_power, R.id.stb_wait, R.id.dvd_power, R.id.pjt_power, R.id.fan_key_power, R.id.sm_power};
		for (int k = 0; k < names.length; k++) {
			Activity page = open(host, grid, names[k]);
			sendReachesGateway(host, page, keys[k]);
			page.findViewById(R.id.Melrinor_Back).performClick();
			host.run(300);
		}
		Activity shortcuts = open(host, grid, main.getString(R.string.str_shortcut));
		AdapterView<?> list = (AdapterView<?>) shortcuts.findViewById(R.id.melrinor_listview);
		list.performItemClick(null, 0, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		host.run(1500);
		assertFalse(progress.isShowing());
	}
}
