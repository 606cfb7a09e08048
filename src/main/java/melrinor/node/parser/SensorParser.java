/*
 * parseReport builds the keys and the four sensor channels and sends the three status bytes to
 * parseStatus. It then sends the two trailing measurement bytes to handleCommand as code 0x0F. A
 * report and a later 0x0F message therefore update temperature and light the same way.
 */
package melrinor.node.parser;

import android.content.Context;

import melrinor.node.Node;

/**
 * 开关面板 (类型 1-3)：按键、功能键和夜灯、温度、人体、光线通道，字节见 NodeParser。
 */
public class SensorParser extends NodeParser {

	public SensorParser(Context context) {
		super(context);
	}

	@Override
	public void parseReport(Node node, byte[] data, int offset) {
		addKeys(node, data[offset++] & 0xFF);
		int channels = data[offset++];
		for (int type = 5; type <= 8; type++) {
			// Types 5 to 8 map to sn 1 to 4 and to bits 0 to 3 of channels. For example, channels
			// 0x05 enables only the night light (type 5) and motion (type 7).
			getSwitch(node, type, type - 4).setEnable((channels >> (type - 5) & 1) == 1);
		}
		parseStatus(node, new byte[]{data[offset], data[offset + 1], data[offset + 2]});
		handleCommand(node, new byte[]{data[offset + 3], data[offset + 4]}, 0x0F);
	}

	@Override
	public void parseStatus(Node node, byte[] status) {
		setKeys(node, status[0]);
		node.setNodeStatus(status[1] & 0xFF);
		getSwitch(node, 5, 1).setData(status[2] & 1);
		getSwitch(node, 7, 3).setData(status[2] >> 1 & 1);
	}

	@Override
	public void handleCommand(Node node, byte[] data, int code) {
		switch (code) {
		case 0x0C:
			node.setNodeStatus(data[0] & 0xFF);
			break;
		case 0x0F:
			getSwitch(node, 6, 2).setData(data[0] & 0xFF);
			getSwitch(node, 8, 4).setData(data[1] & 0xFF);
			break;
		}
	}
}
