package melrinor.node.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import melrinor.node.Node;

import org.junit.Test;

/** The byte layouts written at the top of NodeParser. */
public class NodeParserTest {

	private final Node node = new Node("0102");

	@Test
	public void panelReportMakesKeysAndChannels() {
		// [keys 3][channels: night light, body][keys 101][function keys 0010][body][26 ℃][beam 6]
		new SensorParser(null).parseReport(node, new byte[]{1, 1, 2, 1, 0x11, 3, 5, 5, 2, 2, 26, 6, 1}, 5);
		assertEquals(3, node.getSm());
		assertEquals(1, node.getSwitchBySn(5).getData());
		assertEquals(0, node.getSwitchBySn(6).getData());
		assertEquals(1, node.getSwitchBySn(7).getData());
		assertEquals(2, node.getNodeStatus());
		assertTrue(node.getSwitchByType(5).isEnable());
		assertEquals(0, node.getSwitchByType(5).getData());
		assertEquals(1, node.getSwitchByType(7).getData());
		assertFalse(node.getSwitchByType(6).isEnable());
		assertEquals(26, node.getSwitchByType(6).getData());
		assertEquals(6, node.getSwitchByType(8).getData());
		assertFalse("NetworkService sets a panel online", node.isOnline());
	}

	@Test
	public void panelCommandsSetFunctionKeysAndMeasures() {
		SensorParser parser = new SensorParser(null);
		parser.handleCommand(node, new byte[]{0x09}, 0x0C);
		parser.handleCommand(node, new byte[]{30, 11}, 0x0F);
		parser.handleCommand(node, new byte[]{7}, 0x02);
		assertEquals(9, node.getNodeStatus());
		assertEquals(30, node.getSwitchByType(6).getData());
		assertEquals(11, node.getSwitchByType(8).getData());
	}

	@Test
	public void curtainReadsSecondGroupOnlyWithTwoGroups() {
		new CurtainParser(null).parseReport(node, new byte[]{1, 3, 0, 60}, 0);
		assertEquals(3, node.getSwitchBySn(1).getData());
		assertNull(node.getSwitchBySn(2));
		assertEquals(60, node.getNodeStatus());
		assertTrue(node.isOnline());
		node.setSm(2);
		new CurtainParser(null).parseStatus(node, new byte[]{1, 3, 100});
		assertEquals(3, node.getSwitchBySn(2).getData());
	}

	@Test
	public void boxKeysLightAndSensorStatus() {
		new PlainSwitchParser(null).parseReport(node, new byte[]{2, 2, 0, 0}, 0);
		assertEquals(0, node.getSwitchBySn(5).getData());
		assertEquals(1, node.getSwitchBySn(6).getData());
		Node light = new Node("0106");
		new LightParser(null).parseReport(light, new byte[]{40, 0, 0}, 0);
		assertEquals(40, light.getSwitchBySn(1).getData());
		Node door = new Node("0107");
		new StatusParser(null).parseStatus(door, new byte[]{1, 0});
		assertEquals(1, door.getNodeStatus());
		assertTrue(door.isOnline());
	}
}
