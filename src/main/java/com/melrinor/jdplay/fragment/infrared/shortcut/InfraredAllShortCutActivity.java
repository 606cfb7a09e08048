/*
 * Collects the infrared shortcuts of every node of type 15, 1, 3 or 98 into one numbered list, and
 * sends the tapped shortcut to the service as a request of type 101. onCreate fills shortCutList
 * before it builds the adapter, because the adapter reads that list directly. The list is filled
 * only once, when the screen is created. A progress indicator is shown when a request is sent, and
 * MinaAck hides it when an acknowledgement of packet type 213 arrives.
 */
package com.melrinor.jdplay.fragment.infrared.shortcut;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.BaseMelrinorActivity;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;

import java.util.ArrayList;
import java.util.List;

import melrinor.infrared.data.InfraredShortCutData;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.widget.SettingItemView;

public class InfraredAllShortCutActivity extends BaseMelrinorActivity {
	/**
	 * This list is filled by loadShortCuts and read directly by ShortCutAdapter, which keeps no
	 * copy of it.
	 */
	private List<InfraredShortCutData> shortCutList = new ArrayList<InfraredShortCutData>();
	private ShortCutAdapter adapter;
	/**
	 * The time in milliseconds of the last tap that was accepted, or a shifted value after a
	 * rejected tap. It starts at 0, so the first tap is always far more than 1000 ms away and is
	 * sent.
	 */
	private long lastClickTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.melrinor_listview_layout);
		// 获取快捷键列表
		loadShortCuts();
		// 初始化列表
		initListView();
		// 初始化标题栏
		initTitleBar();
	}

	private void loadShortCuts() {
		// The list is cleared first so that calling this again does not add the same shortcuts
		// twice.
		shortCutList.clear();
		// Only nodes of type 15, 1, 3 or 98 give shortcuts, and the shortcuts keep the order of
		// the nodes returned by NodeManager.
		for (Node node : NodeManager.getInstance().get()) {
			if (node.getType() == 15
					|| node.getType() == 1
					|| node.getType() == 3
					|| node.getType() == 98) {
				shortCutList.addAll(node.getShortCutDatas());
			}
		}
	}

	private void initListView() {
		ListView listView = (ListView) findViewById(R.id.melrinor_listview);
		adapter = new ShortCutAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	private void initTitleBar(){
		setTitle(getString(R.string.str_shortcut));
		finishListener();
		setRightTextVISIBLE(false);
	}

	/**
	 * Each position maps straight onto an index of shortCutList, and the item id is the position
	 * itself.
	 */
	private class ShortCutAdapter extends BaseAdapter {

		@Override
		public Object getItem(int location) {
			return getShortCutAt(location);
		}

		@Override
		public int getCount() {
			return shortCutList.size();
		}

		public InfraredShortCutData getShortCutAt(int position) {
			return shortCutList.get(position);
		}

		@Override
		public long getItemId(int location) {
			return location;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingItemView settingItemView;
			// A new row stores its SettingItemView as the tag, so a recycled row can skip
			// findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.itemview_adapter,null);
				settingItemView = (SettingItemView) convertView.findViewById(R.id.itemview);
				convertView.setTag(settingItemView);
			}else{
				settingItemView = (SettingItemView)convertView.getTag();
			}
			// Titles are numbered from 1: position 0 with the name "TV" shows as "1、TV".
			settingItemView.setItemTitle((position+1)+"、"+shortCutList.get(position).getName());
			// When no node matches the shortcut's MAC, the chained getName throws a
			// NullPointerException; it is caught, and the owner suffix is left blank instead of
			// showing "(nodeName)".
			try {
				settingItemView.setItemText("("+NodeManager.getInstance().getNodeByMac(shortCutList.get(position).getMac()).getName()+")");
			} catch (NullPointerException e) {
				settingItemView.setItemText("");
			}
			return convertView;
		}
	}
	
	// 处理快捷键点击事件
		private OnItemClickListener itemClickListener = new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 短时间内多次点击的处理
				if((System.currentTimeMillis() - lastClickTime)<1000){
					lastClickTime = System.currentTimeMillis()-500;
				}else{
					lastClickTime = System.currentTimeMillis();
					ServiceStarter.sendRequest(101,
							PacketBuilder.buildShortCutPacket(shortCutList.get(position)),
							mContext);
					showProgress(getString(R.string.str_Communication), 5000);
				}
			}
	};
	
	@Override
	protected void MinaAck(int packetType, byte[] data) {
		super.MinaAck(packetType, data);
		switch (packetType) {
		// Only acknowledgement type 213 ends the wait on this screen; all other types are left to
		// the superclass.
		case 213:
			hindProgress();
			break;
		}
	}

}
