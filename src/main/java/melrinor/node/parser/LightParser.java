/*
 * A report always yields a single enabled channel at sn 1. Of the three status bytes, only the
 * first is stored.
 */
package melrinor.node.parser;

import android.content.Context;

import melrinor.node.Node;

/**
 * 灯 (类型 49-52)：sn 1 的 data 为亮度 0-100，0 为关，字节见 NodeParser。
 */
public class LightParser extends NodeParser {

	public LightParser(Context context) {
		super(context);
	}

	@Override
	public void parseReport(Node node, byte[] data, int offset) {
		node.setSm(1);
		getSwitch(node, 1, 1).setEnable(true);
		parseStatus(node, new byte[]{data[offset], data[offset + 1], data[offset + 2]});
	}

	@Override
	public void parseStatus(Node node, byte[] status) {
		getSwitch(node, 1, 1).setData(status[0] & 0xFF);
		node.setOnline(true);
	}
}
