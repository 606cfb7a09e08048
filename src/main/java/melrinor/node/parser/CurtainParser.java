/*
 * parseReport creates one enabled type-1 channel for each reported motor. It then passes the next
 * three bytes to parseStatus, which stores them and marks the node online.
 */
package melrinor.node.parser;

import android.content.Context;

import melrinor.node.Node;

/**
 * 二路控制盒 (类型 17) 和窗帘 (类型 18)：sn 1 起每路一个电机状态，节点状态为窗帘位置，字节见 NodeParser。
 */
public class CurtainParser extends NodeParser {

	public CurtainParser(Context context) {
		super(context);
	}

	@Override
	public void parseReport(Node node, byte[] data, int offset) {
		int count = data[offset++] & 0xFF;
		node.setSm(count);
		// A count of 2 creates sn 1 and sn 2. A count of 0 creates none here, yet parseStatus
		// still creates sn 1 through getSwitch.
		for (int i = 1; i <= count; i++) {
			getSwitch(node, 1, i).setEnable(true);
		}
		parseStatus(node, new byte[]{data[offset], data[offset + 1], data[offset + 2]});
	}

	@Override
	public void parseStatus(Node node, byte[] status) {
		getSwitch(node, 1, 1).setData(status[0] & 0xFF);
		if (node.getSm() > 1) {
			getSwitch(node, 1, 2).setData(status[1] & 0xFF);
		}
		node.setNodeStatus(status[2] & 0xFF);
		node.setOnline(true);
	}
}
