/*
 * Shows the main gateway's name, serial number, version and temperature/humidity, and lets the
 * user force a full data resync. The gateway node is looked up by the fixed MAC "0101", and the
 * screen closes at once if it is missing. Each resume sends a ping (type 34) with the stored
 * serial, and the type 144 reply fills in the version and environment. A type 516 reply ends the
 * resync started by refreshData.
 */
package com.melrinor.jdplay.setting.gateway;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;
import com.melrinor.jdplay.base.BaseMelrinorActivity;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.fragment.scene.data.SceneDatas;
import com.melrinor.jdplay.fragment.security.mode.SecurityModes;

import melrinor.common.ByteUtils;
import melrinor.logger.Logger;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.widget.SettingItemView;
import melrinor.widget.dialog.LoadingDialog;

public class GatewayBaseInfoActivity extends BaseMelrinorActivity implements View.OnClickListener {
	private Node gatewayNode;
	private SettingItemView nameView;
	private TextView environmentText;
	private SettingItemView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gateway_base_info);
		gatewayNode = NodeManager.getInstance().getNodeByMac("0101");
		if (gatewayNode == null) {
			this.finishNow();
		} else {
			initViews();
		}
	}

	private void initViews() {
		nameView = (SettingItemView) getview(R.id.host_name);
		environmentText = (TextView) getview(R.id.gatewau_online_txt);
		SettingItemView snView = (SettingItemView) getview(R.id.host_sn);
		snView.setItemText(mSettingPreference.getPreferenceSerialNumber());
		versionView = (SettingItemView) getview(R.id.host_version);
		getview(R.id.gateway_refresh_data).setOnClickListener(this);
		getview(R.id.Melrinor_Title_Rifht_Txt).setVisibility(View.GONE);
		finishListener();
		setTitle(gatewayNode.getName());
		nameView.setItemText(gatewayNode.getName());
	}


	@Override
	protected void onResume() {
		super.onResume();
		requestSerialSync(mSettingPreference.getPreferenceSerialNumber());
	}

	@Override
	protected void MinaAck(int packetType, byte[] data) {
		super.MinaAck(packetType, data);
		switch (packetType) {
			case 144:
				// Reply layout: bytes 0-3 are the version, shown as dotted hex; byte 4 is unused
				// here; byte 5 is temperature and byte 6 humidity, so at least seven bytes are
				// required.
				if (data != null && data.length >= 7) {
					byte[] version_byte = new byte[4];
					System.arraycopy(data, 0, version_byte, 0, 4);
					String version = ByteUtils.bytesToHexSeparated(version_byte, ".");
					versionView.setItemText(version);
					// temperature is sent with an offset of 20
					int temperature = ByteUtils.unsignedValue(data[5]) - 20;
					int humidity = ByteUtils.unsignedValue(data[6]);
					environmentText.setText(getString(R.string.str_temperature) + "：" + temperature + "℃  " + " " + getString(R.string.str_humidity) + "：" + humidity + "%RH");
				}
				break;
			case 516:
				hindProgress();
				// Sync finished: the four flags mark nodes, areas, scenes and remotes as updated,
				// and the name and title are re-read from the node.
				mSettingPreference.setPreferenceNodeUpdate(true);
				mSettingPreference.setPreferenceAreaUpdate(true);
				mSettingPreference.setPreferenceSceneUpdate(true);
				mSettingPreference.setPreferenceRemoteUpdate(true);
				nameView.setItemText(gatewayNode.getName());
				setTitle(gatewayNode.getName());
				ShowToast(getString(R.string.str_finish_sycn));
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gateway_refresh_data:
				refreshData();
				break;
		}
	}


	void refreshData() {
		try {
			// Uses the same cache clearing and full status request (type 49, argument 255) as
			// after login; the type 516 reply hides the progress dialog.
			NodeManager.getInstance().reset(true);
			SceneDatas.getInstance().clear();
			AreaDatas.getInstance().clear();
			SecurityModes.getInstance().clear();
			ServiceStarter.sendRequest(49, PacketBuilder.buildStatusRequest(255),mContext);
			showRefreshProgress(getString(R.string.str_refreshing));
		} catch (NullPointerException npe) {
			Logger.error("refresh", npe);
		}
	}

	private void showRefreshProgress(String message) {
		Logger.info("================开始更新====================");
		// After 15 seconds without a 516 reply the timeout callback only shows a toast; nothing is
		// resent.
		showProgress(message, new LoadingDialog.ProgressTimeoutCallback() {
			@Override
			public void onTimeout() {
				Logger.info("================更新超时====================");
				ShowToast(mContext.getString(R.string.str_error_timeout));
			}
		}, 15000);
	}

	public void requestSerialSync(String serial) {
		ServiceStarter.sendRequest(34, PacketBuilder.buildPingPacket(serial),mContext);
	}
}
