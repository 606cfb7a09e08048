/*
 * Light control screen for either a single node or an area, chosen by the Type intent extra.
 * readIntent resolves the node by Mac or the area by ID. setupViews adds a LightColorLayout and,
 * for a single node only, an on/off switch. Color commands go to a node as a data packet through
 * request 96, or to an area as a raw packet keyed by area id through request 99.
 */
package com.melrinor.jdplay.fragment.node.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.BaseMelrinorActivity;
import com.melrinor.jdplay.fragment.area.data.AreaData;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;

import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.widget.LightColorLayout;
import melrinor.widget.SettingItemView;
import melrinor.widget.SwitchButton;

public class LightControlActivityNew extends BaseMelrinorActivity{

	/**
	 * 0 为单个节点, 1 为区域。
	 */
	private int type=0;
	private Node node;
	private AreaData area;
	private SwitchButton switchButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_control_layout_new);
		readIntent();
		setupViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mSettingPreference.getPreferenceNodeUpdate() ){
			// Only the title is refreshed on resume; the switch position is set once in
			// setupViews.
			setTitle(type==0?node.getName():area.getName());
		}
	}
	
	private void readIntent(){
		Intent intent = getIntent();
		// Type 0 fills node from Mac and type 1 fills area from ID; the other field stays null, so
		// later code branches on type before using either.
		type = intent.getIntExtra("Type", 0);
		if(type == 0){
			String mac = intent.getStringExtra("Mac");
			node = NodeManager.getInstance().getNodeByMac(mac);
		}
		else if(type == 1){
			int id = intent.getIntExtra("ID",0);
			area = AreaDatas.getInstance().getByID(id);
		}
	}
	
	private void setupViews(){
		// For an area node is null here, and type is passed so the layout can tell the two cases
		// apart.
		LightColorLayout colorLayout = new LightColorLayout(mContext,node,type);
		((LinearLayout)getview(R.id.light_control_layout)).addView(colorLayout);
		SettingItemView settingItem = (SettingItemView)getview(R.id.light_oc);
		settingItem.setVisibility((type==0)?View.VISIBLE:View.GONE);
		// The on/off row is hidden for areas, so switchButton is only assigned for a single node.
		if(type == 0){
			switchButton = settingItem.getSwitchButton();
			// Starts checked when switch 1 data is nonzero.
			switchButton.setChecked(node.getSwitchBySn(1).getData()!=0);
			switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(SwitchButton button, boolean checked) {
					if(!node.isOnline()){
						ShowToast(getString(R.string.str_device_offline));
					}
					else
					ServiceStarter.sendRequest(96, PacketBuilder.buildDataPacket(node.Mac, 0x31, 0, new byte[]{(byte) (checked?1:0),0,0}), mContext);
				}
			});
		}
		setRightTextVISIBLE(false);
		setTitle(type==0?node.getName():area.getName());
		finishListener();
		colorLayout.setOnLightControlListenner(new LightColorLayout.LightControlListener() {
			
			@Override
			public void onCommand(int commandType, int length, byte[] data) {
				// The online check applies only to a single node; area commands are sent without
				// one.
				if(type==0){
					if(!node.isOnline()){
						ShowToast(mContext.getString(R.string.str_device_offline));
					}
					else
					ServiceStarter.sendRequest(96, PacketBuilder.buildDataPacket(node.Mac,commandType, length, data), mContext);
				}
				else
					ServiceStarter.sendRequest(99, PacketBuilder.buildRawPacket(area.getId(),length, data), mContext);
			}
		});
		
	}
}
