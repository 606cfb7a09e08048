/*
 * A base screen for controlling one node. onCreate finds the node through the "Mac" extra, and
 * onResume and matching acknowledgements call refresh, which subclasses override to redraw.
 * sendCommand sends a request of type 96 built with this node's MAC.
 */
package com.melrinor.jdplay.fragment.node;

import android.os.Bundle;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.BaseMelrinorActivity;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;

import melrinor.common.ByteUtils;
import melrinor.node.Node;
import melrinor.node.NodeManager;

public class NodeControlBaseActivity extends BaseMelrinorActivity {

	protected Node node;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.node_control_layout);
		// 加载节点数据
		loadNode();
	}

	private void loadNode() {
		String mac = getIntent().getExtras().getString("Mac");
		// Later code uses node.Mac, so the "Mac" extra must name a node that is known to
		// NodeManager.
		node = NodeManager.getInstance().getNodeByMac(mac);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 刷新
		refresh();
	}

	@Override
	protected void MinaAck(int packetType, byte[] data) {
		super.MinaAck(packetType, data);
		switch (packetType) {
		case 512:
		case 513:
		case 514:
			String mac = ByteUtils.bytesToHex(data);
			// Acknowledgements 512 to 514 carry a MAC as bytes. Only when its hex form equals this
			// node's Mac does the screen refresh and hide the progress.
			if (mac != null && mac.equals(node.Mac)) {
				refresh();
				hindProgress();
			}
			break;
		}
	}

	protected void refresh(){};
	
	protected void sendCommand(int type,int channel,int status,int door1,int door2){
		ServiceStarter.sendRequest(96,
				PacketBuilder.buildScenePacket(node.Mac, type,channel,status,door1,door2), mContext);
	}
}
