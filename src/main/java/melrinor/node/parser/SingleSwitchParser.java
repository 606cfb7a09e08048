/*
 * A report reads one byte at offset. parseStatus stores it unsigned in the single enabled channel
 * at sn 1, so 0xFF becomes 255.
 */
package melrinor.node.parser;

import android.content.Context;

import melrinor.node.Node;

/**
 * 门锁 (类型 65)：sn 1 一个开关，字节见 NodeParser。
 */
public class SingleSwitchParser extends NodeParser {

	public SingleSwitchParser(Context context) {
		super(context);
	}

	@Override
	public void parseReport(Node node, byte[] data, int offset) {
		node.setSm(1);
		getSwitch(node, 1, 1).setEnable(true);
		parseStatus(node, new byte[]{data[offset]});
	}

	@Override
	public void parseStatus(Node node, byte[] status) {
		getSwitch(node, 1, 1).setData(status[0] & 0xFF);
		node.setOnline(true);
	}
}
