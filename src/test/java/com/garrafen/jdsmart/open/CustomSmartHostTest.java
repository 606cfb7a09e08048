/*
 * Tests CustomSmartHost against a reset NodeManager holding two nodes built in setUp: panel AB12
 * with one named switch, and hub CD34 with one infrared device whose rid is r1. Results of the
 * shared callback gather in results as "code data", device-change reports in changes. sent() reads
 * the packet the host handed to the network service from the started services Robolectric records.
 * The tests cover device ids built from a node's mac, command packets, air conditioner state and
 * per-scene binds.
 */
package com.garrafen.jdsmart.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrafen.jdsmart.common.entity.JdSmartCtrlCmd;
import com.garrafen.jdsmart.common.entity.JdSmartScene;
import com.garrafen.support.jdbase.JdbaseCallback;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.network.NetworkRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import melrinor.base.FileUtil;
import melrinor.infrared.data.InfraredDeviceData;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.node.Switch;

@RunWith(RobolectricTestRunner.class)
public class CustomSmartHostTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Copy-on-write lists, since the device-change report arrives after controlDevice returns,
	 * which is why the first test polls for it.
	 */
	private final List<String> results = new CopyOnWriteArrayList<>();
	private final JdbaseCallback callback = new JdbaseCallback() {
		@Override
		public void onResult(int code, String data, String extra) {
			results.add(code + " " + data);
		}
	};
	private final List<String> changes = new CopyOnWriteArrayList<>();
	private final CustomSmartHost host = new CustomSmartHost();

	@Before
	public void setUp() {
		// The ids used below are built on this mac: AB123_switch is AB12, then 3, the switch's
		// second constructor value, then _switch.
		Node panel = new Node("AB12");
		panel.setType(1);
		Switch lamp = new Switch(1, 3);
		lamp.setName("吊灯");
		panel.getSwitches().add(lamp);
		Node hub = new Node("CD34");
		hub.setType(15);
		// The id CD34air1 is the hub's mac, air and 1; the code table is written under 7 and r1.
		InfraredDeviceData air = new InfraredDeviceData(1, 0, 7);
		air.setRid("r1");
		hub.getInfraredDeviceDatas().add(air);
		// Resets the singleton before the two nodes are added, so nothing from an earlier test is
		// listed.
		NodeManager.getInstance().reset(false);
		NodeManager.getInstance().addNode(panel);
		NodeManager.getInstance().addNode(hub);
		host.init(app);
		host.registerDeviceChange(new JdbaseCallback() {
			@Override
			public void onResult(int code, String data, String extra) {
				changes.add(code + " " + data);
			}
		});
		host.refreshDevices();
	}

	private static JdSmartCtrlCmd cmd(String deviceId, String order, String value1, String value2) {
		JdSmartCtrlCmd cmd = new JdSmartCtrlCmd();
		cmd.setDeviceId(deviceId);
		cmd.setOrder(order);
		cmd.setValue1(value1);
		cmd.setValue2(value2);
		// Every command carries scene s1, so the binds in the scene test land under s1.
		cmd.setSceneNO("s1");
		return cmd;
	}

	/** The next packet the host handed to the network service. */
	private byte[] sent() {
		// Each call consumes the started-service intents it reads, skipping those without
		// request_data, and returns null once none is left.
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			NetworkRequest request = (NetworkRequest) i.getSerializableExtra("request_data");
			if (request != null) {
				return request.getBytes();
			}
		}
		return null;
	}

	private String last() {
		// Throws when no result has come yet, so each test calls it only after a callback.
		return results.get(results.size() - 1);
	}

	@Test
	public void deviceIdCarriesNodeMacAndSwitchSn() throws Exception {
		host.controlDevice(cmd("AB123_switch", "on", null, null), callback);
		assertArrayEquals(PacketBuilder.buildScenePacket("AB12", 1, 3, 1, 0, 0), sent());
		// Polls for at most 50 × 20 ms = 1 s for the asynchronous report.
		for (int i = 0; i < 50 && changes.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertTrue(changes.get(0).startsWith("7 ") && changes.get(0).contains("\"order\":\"on\""));

		// The panel holds no switch 9, so no packet goes out and the detail query fails.
		host.controlDevice(cmd("AB129_switch", "on", null, null), callback);
		assertNull(sent());
		host.getDeviceDetail("AB129_switch", callback);
		assertEquals("-1 failed", last());
	}

	@Test
	public void airConditionerKeepsGroupDataAndClampsTemperature() throws Exception {
		// The stored table maps its two keys to single bytes; the test expects a2 for heating and
		// a1 after the level 35.
		FileUtil.writeExternalFile("intrared/7/", "r1.intared",
				"{\"version\":1,\"zip\":0,\"rc_command\":\"{\\\"ah26\\\":{\\\"src\\\":\\\"a2\\\"},\\\"ah30\\\":{\\\"src\\\":\\\"a1\\\"}}\"}");
		// A null callback is passed, so only the sent packets are checked.
		host.controlDevice(cmd("CD34air1", "set", "air_condition_mode_level", "heating"), null);
		assertArrayEquals(PacketBuilder.buildCommandPacket("CD34", 0, 0, new byte[]{(byte) 0xa2}), sent());
		host.controlDevice(cmd("CD34air1", "move to level", "35", null), null);
		// The detail below shows the level kept as 30, not 35.
		assertArrayEquals(PacketBuilder.buildCommandPacket("CD34", 0, 0, new byte[]{(byte) 0xa1}), sent());

		host.getDeviceDetail("CD34air1", callback);
		// substring(2) drops a one-digit code and its space, e.g. "0 {...}" becomes "{...}",
		// before the JSON is parsed.
		JSONObject group = JSON.parseObject(JSON.parseObject(last().substring(2))
				.getJSONObject("jdSmartCtrlCmd").getString("groupData"));
		assertEquals("heating", group.getString("air_condition_mode_level"));
		assertEquals("30", group.getString("temperature"));
	}

	@Test
	public void sceneBindsAreKeptPerSceneAndMatchedByDevice() {
		host.createSceneBind(new ArrayList<>(Arrays.asList(cmd("AB123_switch", "on", null, null))), callback);
		// Updating the same device in s1 replaces its order, so the bind reads back as off.
		host.updateSceneBind(Arrays.asList(cmd("AB123_switch", "off", null, null)), callback);
		JdSmartScene scene = new JdSmartScene();
		scene.setSceneNo("s1");
		host.getSceneBind(scene, callback);
		JSONObject device = JSON.parseObject(last().substring(2)).getJSONArray("devices").getJSONObject(0);
		assertEquals("吊灯", device.getString("deviceName"));
		assertEquals("off", device.getJSONObject("jdSmartCtrlCmd").getString("order"));

		// Only the device id and scene number are needed to delete; the order is null.
		host.deleteSceneBind(Arrays.asList(cmd("AB123_switch", null, null, null)), callback);
		host.getSceneBind(scene, callback);
		assertTrue(JSON.parseObject(last().substring(2)).getJSONArray("devices").isEmpty());

		// No bind exists under s9, so this delete fails with "-1 failed", while deleteScene below
		// answers "-1 fail".
		JdSmartCtrlCmd other = cmd("AB123_switch", "on", null, null);
		other.setSceneNO("s9");
		host.deleteSceneBind(Arrays.asList(other), callback);
		assertEquals("-1 failed", last());
		host.deleteScene(scene, callback);
		assertEquals("-1 fail", last());

		// a scene made here is not on the gateway, so it can't run
		host.createScene(scene, callback);
		// Uses the scene number createScene returned, so controlScene is asked for a scene only
		// this host knows.
		scene.setSceneNo(JSON.parseObject(last().substring(2)).getString("sceneNo"));
		host.controlScene(scene, callback);
		assertEquals("-1 fail", last());
		assertNull(sent());
	}
}
