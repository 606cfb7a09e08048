/*
 * Checks that reset(true) leaves a node with MAC 0101 in NodeManager, and that added nodes are
 * kept in MAC order: 0102 sorts before 0203 though it was added later.
 */
package melrinor.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NodeManagerTest {

	@Test
	public void keepsNodesInMacOrderAndFindsThemByMac() {
		NodeManager nodes = NodeManager.getInstance();
		nodes.reset(true);
		nodes.add(new Node("0203"));
		nodes.add(new Node("0102"));
		assertEquals("0101", nodes.get(0).Mac);
		assertEquals("0102", nodes.get(1).Mac);
		// The lookup by MAC returns the very instance stored at index 2.
		assertSame(nodes.get(2), nodes.getNodeByMac("0203"));
		assertFalse(nodes.hasMac("0999"));
	}
}
