/*
 * Builds a node, feeds a parser report into it, adds it to NodeManager after reset(true), opens
 * its control page and checks the NetworkRequest the page queued for the network service. sent()
 * walks the started-service queue and returns the first intent that carries "request_data",
 * skipping any that don't; null means nothing was sent. Expected bytes come from PacketBuilder,
 * called with the arguments the page should use.
 */
package com.melrinor.jdplay.fragment.node;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.node.activity.NodeControlActivity;
import com.melrinor.jdplay.fragment.node.light.LightControlActivityNew;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.network.NetworkRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.node.parser.LightParser;
import melrinor.node.parser.SensorParser;
import melrinor.widget.SettingItemView;

/** Node pages send their commands from the widgets they are built of. */
@RunWith(RobolectricTestRunner.class)
public class NodeControlPagesTest {

	/**
	 * The application the test uses for intents, parsers and the started-service queue.
	 */
	private final Application app = new AppHost().app;

	/**
	 * Resetting first keeps nodes from an earlier test out of the page's lookup by MAC.
	 */
	private void show(Node node) {
		NodeManager.getInstance().reset(true);
		NodeManager.getInstance().add(node);
	}

	/** The next request the page handed to the network service, null if none. */
	private NetworkRequest sent() {
		Intent i;
		// Each call consumes the queue up to and including the intent it returns, so a second call
		// sees only later requests.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.hasExtra("request_data")) {
				return (NetworkRequest) i.getSerializableExtra("request_data");
			}
		}
		return null;
	}

	@Test
	public void keyTapSendsToggleWhileShownStateSendsNothing() {
		Node node = new Node("0203");
		node.setType(1);
		// two keys, night-light channel, keys off, night light on
		new SensorParser(app).parseReport(node, new byte[]{2, 1, 0, 0, 1, 0, 0}, 0);
		node.setOnline(true);
		show(node);
		NodeControlActivity page = Robolectric.buildActivity(NodeControlActivity.class,
				new Intent(app, NodeControlActivity.class).putExtra("Mac", "0203")).setup().get();

		// refresh() checked the night-light switch to match the node, which sends no command
		assertTrue(((SettingItemView) page.findViewById(R.id.node_nightlight)).getSwitchButton().isChecked());
		// The null shows that setting the switch from node state queued no request.
		assertNull(sent());

		LinearLayout keys = (LinearLayout) page.findViewById(R.id.node_switch_layout);
		// One child view per key the report announced.
		assertEquals(2, keys.getChildCount());
		keys.getChildAt(0).performClick();
		NetworkRequest request = sent();
		// A tap on the first key queues a request of type 96 holding a scene packet for this node.
		assertEquals(96, request.getType());
		assertArrayEquals(PacketBuilder.buildScenePacket("0203", 1, 5, 1, 0, 0), request.getBytes());
	}

	@Test
	public void brightnessBarSendsLightCommandThree() {
		Node node = new Node("0305");
		node.setType(0x34);
		// The report's first byte, 40, becomes the brightness the bar shows below.
		new LightParser(app).parseReport(node, new byte[]{40, 0, 0}, 0);
		show(node);
		LightControlActivityNew page = Robolectric.buildActivity(LightControlActivityNew.class,
				new Intent(app, LightControlActivityNew.class).putExtra("Mac", "0305")).setup().get();

		// a dimmer shows only the last of the three bars, brightness, at the node's value
		ViewGroup bars = (ViewGroup) ((ViewGroup) page.findViewById(R.id.light_control_layout)).getChildAt(0);
		// Children 1 and 3 are the other two bars, hidden for this node type.
		assertEquals(View.GONE, bars.getChildAt(1).getVisibility());
		assertEquals(View.GONE, bars.getChildAt(3).getVisibility());
		SeekBar brightness = (SeekBar) bars.getChildAt(5);
		assertEquals(40, brightness.getProgress());
		brightness.setProgress(75);
		// The page sends on release of the bar, so the listener's stop-tracking callback is called
		// by hand after setProgress.
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		NetworkRequest request = sent();
		assertEquals(96, request.getType());
		// The new progress 75 goes into the first data byte and the other two stay 0, as in the
		// report.
		assertArrayEquals(PacketBuilder.buildDataPacket("0305", 0x31, 3, new byte[]{75, 0, 0}), request.getBytes());
	}
}
