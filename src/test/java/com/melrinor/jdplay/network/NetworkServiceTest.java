/*
 * Drives NetworkService directly: each message is a NetworkRequest intent passed to startCommand,
 * and the NetworkResponse objects it broadcasts locally are collected. The tests then check
 * NodeManager and those broadcasts. flush removes its own 0x204 answer, so responses holds only
 * what the test's messages produced. registerPanel adds the panel with MAC 0102 that the status
 * tests address.
 */
package com.melrinor.jdplay.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.icon.PacketBuilder;

import melrinor.common.ByteUtils;
import melrinor.node.Node;
import melrinor.node.NodeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** How NetworkService turns gateway messages into nodes and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

	/**
	 * Created but never started in setUp; every message arrives through its own startCommand.
	 */
	private ServiceController<NetworkService> service;

	/**
	 * Filled on the main looper by the receiver registered in setUp.
	 */
	private final List<NetworkResponse> responses = new ArrayList<>();

	@Before
	public void setUp() {
		NodeManager.getInstance().reset(true);
		service = Robolectric.buildService(NetworkService.class).create();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				responses.add((NetworkResponse) intent.getSerializableExtra("broadcast_data"));
			}
		}, new IntentFilter("android.intent.action.network_service_response"));
	}

	private void send(int type, int... bytes) {
		// Taking ints lets values above 127 such as 0xFF be written without casts; the byte cast
		// keeps the low 8 bits, so 0xFF becomes -1.
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (byte) bytes[i];
		}
		send(type, data);
	}

	private void send(int type, byte[] data) {
		NetworkRequest request = new NetworkRequest();
		request.setType(type);
		request.setBytes(data);
		// Flags and start id are 0; the service reads only the request extra.
		service.withIntent(new Intent().putExtra("request_data", request)).startCommand(0, 0);
	}

	/** Sends the end of sync (A1 FF) and waits for its 0x204, so all before it is handled. */
	private void flush() throws InterruptedException {
		send(0xA1, 0xFF);
		// Up to 100 rounds of 20 ms sleep and a looper idle, about 2 s, stopping once the last
		// response is 0x204.
		for (int i = 0; i < 100 && (responses.isEmpty() || responses.get(responses.size() - 1).getType() != 0x204); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if 0x204 never came; removing it keeps it out of the tests' counts.
		assertEquals(0x204, responses.remove(responses.size() - 1).getType());
	}

	private void registerPanel() {
		// [0x01][mac 01 02][type 1][version][keys 3][channels][keys 101][function keys][night light][26 ℃][beam][online]
		send(0xA1, 0x01, 0x01, 0x02, 0x01, 0x21, 3, 0x0F, 5, 0, 1, 26, 6, 1);
	}

	@Test
	public void panelRegistrationAndStatusReport() throws InterruptedException {
		registerPanel();
		send(0xF0, 0x01, 0x02, 0x01, 0x01, 2, 4, 0);
		flush();
		Node node = NodeManager.getInstance().getNodeByMac("0102");
		assertEquals("开关0102", node.getName());
		// The status message's fifth byte, 2, becomes the software version.
		assertEquals(2, node.getSoftwareVersion());
		assertEquals(3, node.getSm());
		// Registration leaves switch 5 at 1, as the dropped-message test shows, so the 0 here
		// means the status message was applied.
		assertEquals(0, node.getSwitchBySn(5).getData());
		assertEquals(1, node.getSwitchBySn(6).getData());
		assertEquals(4, node.getNodeStatus());
		assertEquals(0, node.getSwitchByType(5).getData());
		assertTrue(node.isOnline());
		// Registration broadcasts nothing (the next test ends with no responses), so the single
		// 0x201 comes from the status message and carries the node's MAC.
		assertEquals(1, responses.size());
		assertEquals(0x201, responses.get(0).getType());
		assertEquals("0102", ByteUtils.bytesToHex(responses.get(0).getBytes()));
	}

	@Test
	public void shortStatusAndUnknownNodeAreDropped() throws InterruptedException {
		registerPanel();
		// One byte shorter than the full status message.
		send(0xF0, 0x01, 0x02, 0x01, 0x01, 2, 4);
		// A MAC that was never registered.
		send(0xF0, 0x09, 0x09, 0x01, 0x01, 2, 4, 0);
		// A MAC and nothing else.
		send(0xF0, 0x01, 0x02);
		flush();
		// All three are dropped: switch 5 keeps the value registration gave it and nothing is
		// broadcast.
		assertEquals(1, NodeManager.getInstance().getNodeByMac("0102").getSwitchBySn(5).getData());
		assertTrue(responses.isEmpty());
	}

	@Test
	public void offlineReportMarksNodeOffline() throws InterruptedException {
		registerPanel();
		// A 0x00 right after the MAC marks the node offline, and 0x201 is still broadcast.
		send(0xF0, 0x01, 0x02, 0x00);
		flush();
		assertFalse(NodeManager.getInstance().getNodeByMac("0102").isOnline());
		assertEquals(0x201, responses.get(0).getType());
	}

	@Test
	public void slaveGatewayInfoIsReadPastTheMessageType() throws InterruptedException {
		// [0x0F][state][type 15][sn 6][mac 02 01][online][software 2][hardware 2][params 2]
		send(0xA1, 0x0F, 1, 15, 0xA1, 0xB2, 0xC3, 0xD4, 0xE5, 0xF6, 0x02, 0x01, 1, 1, 2, 0, 1, 45, 60);
		flush();
		Node node = NodeManager.getInstance().getNodeByMac("0201");
		assertEquals(15, node.getType());
		assertEquals("A1B2C3D4E5F6", node.getSn());
		// The two software bytes 1, 2 are read high byte first, giving 0x0102; the hardware bytes
		// 0, 1 give 1.
		assertEquals(0x0102, node.getSoftwareVersion());
		assertEquals(1, node.getHardwareVersion());
		assertTrue(node.isOnline());
	}

	@Test
	public void requestSentWhileConnectingGoesOutAfterLogin() throws Exception {
		// The tokens file named by the gateway.tokens system property maps the test serial to its
		// gateway token.
		AppHost.startStandIns();
		Properties tokens = new Properties();
		try (FileInputStream in = new FileInputStream(System.getProperty("gateway.tokens"))) {
			tokens.load(in);
		}
		send(0x10, PacketBuilder.buildLoginPacket(AppHost.SERIAL, tokens.getProperty(AppHost.SERIAL)));
		// Sent right after login, before any answer has come back; node 0102 appearing shows it
		// went out once login finished.
		send(0x31, PacketBuilder.buildStatusRequest(255));
		// the relay's answers come back as started-service intents: the login result, then the sync
		Intent i;
		// Up to 100 rounds of 50 ms, stopping once the sync has created node 0102.
		for (int k = 0; k < 100 && NodeManager.getInstance().getNodeByMac("0102") == null; k++) {
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				// Each intent the service started is handed back to the same service controller.
				service.withIntent(i).startCommand(0, 0);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNotNull(NodeManager.getInstance().getNodeByMac("0102"));
	}

	@Test
	public void loginResultGoesOutAndEmptyOneDoesNot() throws InterruptedException {
		// A 0x80 with no bytes yields no broadcast, while the one with 02 00 yields one whose
		// first byte is 2.
		send(0x80);
		send(0x80, 0x02, 0x00);
		flush();
		assertEquals(1, responses.size());
		assertEquals(0x80, responses.get(0).getType());
		assertEquals(2, responses.get(0).getBytes()[0]);
	}
}
