/*
 * The report's first byte sets the key count, and three status bytes follow. Only the first status
 * byte drives the keys.
 */
package melrinor.node.parser;

import android.content.Context;

import melrinor.node.Node;

/**
 * 控制盒 (类型 33) 和插座 (类型 34)：sn 5 起的按键，字节见 NodeParser。
 */
public class PlainSwitchParser extends NodeParser {

	public PlainSwitchParser(Context context) {
		super(context);
	}

	@Override
	public void parseReport(Node node, byte[] data, int offset) {
		addKeys(node, data[offset++] & 0xFF);
		parseStatus(node, new byte[]{data[offset], data[offset + 1], data[offset + 2]});
	}

	@Override
	public void parseStatus(Node node, byte[] status) {
		// status[0] is passed as a signed byte, but setKeys reads only the low getSm() bits. Sign
		// extension therefore has no effect for up to 8 keys.
		setKeys(node, status[0]);
		node.setOnline(true);
	}
}
