package com.garrafen.jdsmart.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrinor.jdplay.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import melrinor.node.NodeManager;

/** The plug-in's job: the host example against the relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HostExampleTest {

	@Test
	public void hostListsTheHomeAndItsCommandsReachTheGateway() throws Exception {
		AppHost.startStandIns();
		final AppHost app = new AppHost().loggedIn(false);
		List<String> lines = HostExample.run(app.app, new Runnable() {
			@Override
			public void run() {
				app.run(300);
			}
		});
		String all = lines.toString();
		assertTrue(all.contains("\"deviceId\":\"01025_switch\"") && all.contains("\"sceneNo\":\"scene_no_1\""));
		assertTrue(all.contains("deviceChange -> 7 {\"deviceId\":\"01025_switch\""));
		// the gateway switched key 5 on and reported it back
		assertEquals(1, NodeManager.getInstance().getNodeByMac("0102").getSwitchBySn(5).getData());
		// the scene is played once when run and once more when the gateway reports it done
		assertEquals(2, all.split("deviceChange -> 204 scene_no_1").length - 1);
	}
}
