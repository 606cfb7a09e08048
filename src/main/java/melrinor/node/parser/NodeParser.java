package melrinor.node.parser;

import android.content.Context;

import melrinor.node.Node;
import melrinor.node.Switch;

/**
 * 节点数据解析，NetworkService 按节点类型选用子类。
 * 注册数据 (0xA1 子消息 0x01) 为 [0x01][mac 2][type][version][报告][online]，parseReport 从 offset 读报告；
 * 状态上报 (0xF0) 为 NetworkService 交来的 3 字节 (传感器 2 字节) s0 s1 s2，由 parseStatus 读。
 * 报告为 [数量][与状态上报相同的字节]，开关面板多出通道位和两个测量值：
 * <pre>
 * SensorParser       开关面板 1-3    [键数 n][通道位][s0][s1][s2][温度 ℃][光线档位 1-11]
 *                    键为 type 1、sn 5..4+n，s0 位 i 为 sn 5+i 的开关；s1 为节点状态，低 4 位为 4 个功能键；
 *                    s2 位 0 夜灯、位 1 有人。通道位 0-3 启用 type 5 夜灯 (sn 1)、6 温度 (sn 2)、7 人体 (sn 3)、8 光线 (sn 4)。
 *                    命令 0x0C [节点状态]，0x0F [温度][光线档位]。
 * PlainSwitchParser  控制盒 33、插座 34   [键数 n][s0][s1][s2]，键同上，s1 s2 不用。
 * CurtainParser      二路盒 17、窗帘 18   [路数 n][s0][s1][s2]，sn 1..n 为 type 1，
 *                    s0 s1 为 sn 1、sn 2 的电机状态 (1 开 0 停 3 关)，s2 为节点状态 = 窗帘位置 0-100。
 * LightParser        灯 49-52            [s0][s1][s2]，sn 1 的 data = s0 = 亮度 0-100 (0 为关)，s1 s2 不用。
 * StatusParser       传感器 81-88、红外中继 98、遥控器 113   [s0][s1]，节点状态 = s0，s1 不用。
 * SingleSwitchParser 门锁 65             [s0]，sn 1 的 data = s0。
 * </pre>
 * 除开关面板 (在线由 NetworkService 置) 外，状态上报也置节点在线；通道名称由 0x10 改名消息给出。
 */
public abstract class NodeParser {

	protected Context context;

	public NodeParser(Context context) {
		this.context = context;
	}

	public abstract void parseReport(Node node, byte[] data, int offset);

	public abstract void parseStatus(Node node, byte[] status);

	public void handleCommand(Node node, byte[] data, int code) {
	}

	/**
	 * 取该类型和序号的通道，没有就建一个。
	 */
	protected Switch getSwitch(Node node, int type, int sn) {
		Switch sw = node.getSwitchBySnAndType(sn, type);
		if (sw == null) {
			sw = new Switch(type, sn);
			sw.Mac = node.Mac;
			node.getSwitches().add(sw);
		}
		return sw;
	}

	/**
	 * 建 sn 5 起的 count 个按键，并记下键数。
	 */
	protected void addKeys(Node node, int count) {
		node.setSm(count);
		for (int i = 0; i < count; i++) {
			getSwitch(node, 1, i + 5).setEnable(true);
		}
	}

	/**
	 * bits 的位 i 为 sn 5+i 按键的开关。
	 */
	protected void setKeys(Node node, int bits) {
		for (int i = 0; i < node.getSm(); i++) {
			getSwitch(node, 1, i + 5).setData(bits >> i & 1);
		}
	}
}
