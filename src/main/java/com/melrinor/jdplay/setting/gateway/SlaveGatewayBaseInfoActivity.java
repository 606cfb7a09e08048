/*
 * Shows a slave gateway's name, serial number, version and temperature/humidity, all read from the
 * node whose MAC arrives in the "Mac" intent extra. The environment line is redrawn when a type
 * 512 or 513 packet names this node's MAC.
 */
package com.melrinor.jdplay.setting.gateway;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.BaseMelrinorActivity;

import melrinor.common.ByteUtils;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.widget.SettingItemView;

public class SlaveGatewayBaseInfoActivity extends BaseMelrinorActivity implements View.OnClickListener {
	private Node slaveNode;
	private TextView environmentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gateway_slave_base_info);
		loadSlaveNode();
		initViews();
	}

	private void loadSlaveNode() {
		String mac = getIntent().getStringExtra("Mac");
		slaveNode = NodeManager.getInstance().getNodeByMac(mac);
	}

	private void initViews() {
		environmentText = (TextView) getview(R.id.gateway_online_txt);
		SettingItemView nameView = (SettingItemView) getview(R.id.slave_name);
		SettingItemView versionView = (SettingItemView) getview(R.id.slave_version);
		SettingItemView snView = (SettingItemView) getview(R.id.slave_sn);
		nameView.setOnClickListener(this);
		getview(R.id.slave_ip_set).setOnClickListener(this);
		getview(R.id.slave_build_mesh).setOnClickListener(this);
		getview(R.id.slave_wifi_set).setOnClickListener(this);
		getview(R.id.gateway_vibrate).setOnClickListener(this);

		// params: high byte is temperature (offset 20), low byte is humidity
		if (slaveNode.isOnline()) {
			// Example: params 0x2D37 gives 0x2D = 45, minus 20 = 25℃, and 0x37 = 55%RH.
			environmentText.setText(getString(R.string.str_temperature) + "：" + (((slaveNode.getParams() >> 8) & 0xff) - 20) + "℃  " + " " + getString(R.string.str_humidity) + "：" + (slaveNode.getParams() & 0xff) + "%RH");
		} else {
			// An offline node shows the offline text instead of readings.
			environmentText.setText(getString(R.string.str_host_off_line));
		}
		// The version bytes are the software version's high and low byte followed by the hardware
		// version's, joined with dots.
		byte[] version_byte = new byte[4];
		version_byte[0] = ByteUtils.toByte((slaveNode.getSoftwareVersion() >> 8) & 0xff);
		version_byte[1] = ByteUtils.toByte(slaveNode.getSoftwareVersion() & 0xff);
		version_byte[2] = ByteUtils.toByte((slaveNode.getHardwareVersion() >> 8) & 0xff);
		version_byte[3] = ByteUtils.toByte(slaveNode.getHardwareVersion() & 0xff);
		String version = ByteUtils.bytesToHexSeparated(version_byte, ".");
		versionView.setItemText(version);
		snView.setItemText(slaveNode.getSn());
		getview(R.id.Melrinor_Title_Rifht_Txt).setVisibility(View.GONE);
		finishListener();
		setTitle(slaveNode.getName());
		nameView.setItemText(slaveNode.getName());
	}

	@Override
	protected void MinaAck(int packetType, byte[] data) {
		super.MinaAck(packetType, data);
		switch (packetType) {
			case 512:
			case 513:
				// The payload is read as a MAC in hex. On a match the line is redrawn from the
				// node's params, not from the packet bytes, using the same formula as initViews.
				String mac = ByteUtils.bytesToHex(data);
				if (mac != null && mac.equals(slaveNode.Mac)) {
					environmentText.setText(getString(R.string.str_temperature) + "：" + (((slaveNode.getParams() >> 8) & 0xff) - 20) + "℃  " + " " + getString(R.string.str_humidity) + "：" + (slaveNode.getParams() & 0xff) + "%RH");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {

	}


}
