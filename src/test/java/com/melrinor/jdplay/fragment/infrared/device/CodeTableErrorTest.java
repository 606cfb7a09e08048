/*
 * Opens an IR projector page for a device with rid 5999, and an air-conditioner page for an id the
 * hub does not have. Both are expected to end with the init-failure toast. Before the pages are
 * built, MelrinorService is declared unbindable and the reset NodeManager gets one hub node
 * holding that single projector.
 */
package com.melrinor.jdplay.fragment.infrared.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.service.MelrinorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import melrinor.infrared.data.InfraredDeviceData;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import standin.ApiStandIn;
import standin.YaokanStandIn;

/** A remote that neither the maker's API nor Yaokan knows leaves the page with its message. */
@RunWith(RobolectricTestRunner.class)
public class CodeTableErrorTest {

	@Test
	public void unknownRemoteShowsInitFailure() throws Exception {
		ApiStandIn.start(new File("stubs"));
		YaokanStandIn.start(new File("stubs"));
		// Robolectric then refuses bindService for MelrinorService, so the pages run without the
		// service.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), MelrinorService.class));
		NodeManager.getInstance().reset(true);
		Node hub = new Node("0108");
		// The first argument, 9, is the id the PJTActivity intent asks for through its Id extra.
		InfraredDeviceData projector = new InfraredDeviceData(9, 1, 5);
		projector.setRid("5999");
		projector.setMac("0108");
		List<InfraredDeviceData> devices = new ArrayList<>();
		devices.add(projector);
		hub.setInfraredDeviceDatas(devices);
		NodeManager.getInstance().addNode(hub);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PJTActivity.class)
				.putExtra("Mac", "0108").putExtra("Id", 9);
		PJTActivity page = Robolectric.buildActivity(PJTActivity.class, intent).setup().get();
		// The power key stays disabled while no code table has loaded.
		assertFalse(page.findViewById(R.id.pjt_power).isEnabled());
		String failed = page.getString(R.string.str_initdata_fail);
		// Polls up to 100 times, each with 100 ms of looper time and 100 ms of real sleep, so
		// about 10 s at most; it stops as soon as the failure toast appears.
		for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertEquals(failed, ShadowToast.getTextOfLatestToast());

		// an air conditioner the hub doesn't have closes its page with the same message
		ShadowToast.reset();
		// The hub's only device has id 9, so id 7 is unknown. The toast was reset above, so the
		// one checked next comes from this page.
		intent = new Intent(RuntimeEnvironment.getApplication(), AirActivity.class)
				.putExtra("Mac", "0108").putExtra("Id", 7);
		// create() is enough: the page is expected to be finishing once onCreate returns.
		assertTrue(Robolectric.buildActivity(AirActivity.class, intent).create().get().isFinishing());
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}
}
