/*
 * parseReport creates no channels and leaves the key count alone. It passes two bytes on, and
 * parseStatus keeps only the first as the node status.
 */
package melrinor.node.parser;

import android.content.Context;

import melrinor.node.Node;

/**
 * 传感器 (类型 81-88)、红外中继 (98) 和遥控器 (113)：节点状态一个字节，字节见 NodeParser。
 */
public class StatusParser extends NodeParser {

	public StatusParser(Context context) {
		super(context);
	}

	@Override
	public void parseReport(Node node, byte[] data, int offset) {
		// offset+1 is read even though it is discarded, so the report must hold at least two bytes
		// from offset.
		parseStatus(node, new byte[]{data[offset], data[offset + 1]});
	}

	@Override
	public void parseStatus(Node node, byte[] status) {
		node.setNodeStatus(status[0] & 0xFF);
		node.setOnline(true);
	}
}
