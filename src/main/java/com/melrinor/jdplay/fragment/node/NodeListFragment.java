/*
 * Shows the home grid of nodes and infrared devices under a search header, and sends each tap to
 * the matching control screen. initData runs in onCreate and builds the device list and the
 * adapter, so initViews can attach the adapter when the view is created. A refresh always goes
 * through Handler message 0, which rebuilds deviceList and hands it to the adapter.
 * scheduleRefresh queues that message with a 200 ms delay, and onResume sends it at once when the
 * node-update preference is set. Entry 0 of deviceList is a built-in item that opens the screen of
 * all shortcuts.
 */
package com.melrinor.jdplay.fragment.node;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.control.ControlActivity;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.infrared.device.AirActivity;
import com.melrinor.jdplay.fragment.infrared.device.DVDActivity;
import com.melrinor.jdplay.fragment.infrared.device.FanActivity;
import com.melrinor.jdplay.fragment.infrared.device.PJTActivity;
import com.melrinor.jdplay.fragment.infrared.device.STBActivity;
import com.melrinor.jdplay.fragment.infrared.device.SweepRobotActivity;
import com.melrinor.jdplay.fragment.infrared.shortcut.InfraredAllShortCutActivity;
import com.melrinor.jdplay.fragment.node.activity.NodeControlActivity;
import com.melrinor.jdplay.fragment.node.activity.NodeSearchActivity;
import com.melrinor.jdplay.fragment.node.box.BoxControlActivity;
import com.melrinor.jdplay.fragment.node.box.BoxMode2ControlActivity;
import com.melrinor.jdplay.fragment.node.cutrain.CutrainAutoControlActivity;
import com.melrinor.jdplay.fragment.node.light.LightControlActivityNew;
import com.melrinor.jdplay.setting.gateway.GatewayBaseInfoActivity;
import com.melrinor.jdplay.setting.gateway.SlaveGatewayBaseInfoActivity;

import java.util.ArrayList;
import java.util.List;

import melrinor.infrared.data.InfraredDeviceData;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.widget.HeaderGridView;
import melrinor.widget.SearchView;

public class NodeListFragment extends Fragment{

	private DeviceNodeAdapter adapter = null;
	private NodeManager nodeManager;
	private List<InfraredDeviceData> deviceList;
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracting 5 turns a grid position into an adapter position, and a tap that gives a
			// negative result is ignored. For example, grid position 9 becomes adapter position 4.
			position -= 5;
			if(position>=0)
			{
				// Adapter position 0 is the host tile, and it opens the gateway info screen
				// instead of going through openNode.
				if(position==0){
					Intent gatewayIntent = new Intent(getActivity(), GatewayBaseInfoActivity.class);
					getActivity().startActivity(gatewayIntent);
				}
				else if (position < nodeManager.size()) {
				    openNode(position);
				} else if (position < nodeManager.size() + deviceList.size()) {
				    openDevice(position - nodeManager.size());
				}
			}
		}
	};
	
    /**
     * Message 0 fetches the NodeManager singleton again, rebuilds deviceList in place and passes
     * both to the adapter. Other message codes do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                nodeManager =  NodeManager.getInstance();
                loadDeviceList();
                adapter.updateData(nodeManager, deviceList);
                break;
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initData();
	}

	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.node_layout, container, false);
	        initViews(view);
	        return view;
	    }

	    private void initData() {
	        nodeManager = NodeManager.getInstance();
	        nodeManager.resetOnlineStatus();
	        nodeManager.ensureHostNode();
	        loadDeviceList();
	        // The adapter shares the same deviceList object that loadDeviceList later refills.
	        adapter = new DeviceNodeAdapter(getActivity(), nodeManager, deviceList);
	    }

	    private void loadDeviceList() {
	        // The list is refilled in place instead of being replaced, so the adapter, which holds
	        // the same reference, sees the new contents.
	        if (deviceList == null) {
	            deviceList = new ArrayList<InfraredDeviceData>();
	        } else {
	            deviceList.clear();
	        }
	        // 第一项为全部快捷键入口
	        InfraredDeviceData data = new InfraredDeviceData(
	                -1, 0, 99);
	        // This built-in entry always sits at index 0, which is how openDevice knows to open
	        // the shortcut screen for it.
	        data.setName(getString(R.string.str_shortcut));
	        deviceList.add(data);
	        for (Node node : NodeManager.getInstance().get()) {
	            // This is the same node-type filter as the shortcut screen: only types 15, 1, 3
	            // and 98 add infrared devices.
	            if (node.getType() == 15 || node
	                    .getType() == 1 || node.getType() == 3
	                    || node.getType() == 98) {
	                deviceList.addAll(node.getInfraredDeviceDatas());
	            }
	        }
	    }

	    private TextView gatewayStatusText;

	    private void initViews(View view) {
	        gatewayStatusText = (TextView) view.findViewById(R.id.gateway_staus_text);
	        HeaderGridView gridView = (HeaderGridView) view
	                .findViewById(R.id.id_device_grid_view);
	        SearchView search = new SearchView(getContext());
	        EditText et = (EditText) search.findViewById(R.id.search_et_input);
	        // The search field cannot take focus, so a tap opens the search screen through the
	        // click listener instead of starting text entry.
	        et.setFocusable(false);
	        et.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // 点击搜索框，打开搜索页面
	                ((ControlActivity) getActivity()).startPageIfConnected(
	                            NodeSearchActivity.class, null);
	            }
	        });
	        gridView.addHeaderView(search);
	        gridView.setAdapter(adapter);
	        gridView.setOnItemClickListener(onItemClickListener);
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        // A refresh is sent only while the preference flag is true; the flag is read here but
	        // not reset.
	        if (SettingPreference.getInstance(getActivity()).getPreferenceNodeUpdate()) {
	            handler.sendEmptyMessage(0);
	        }
	    }

	    private void openDevice(int position) {
	        if (position == 0) {
	            ((ControlActivity) getActivity()).startPageIfConnected(
	                        InfraredAllShortCutActivity.class, null);
	        } else {
	            // Index 0 was handled above, so this is always a real infrared device.
	            InfraredDeviceData device = this.deviceList.get(position);
	            Node devNode = NodeManager.getInstance().getNodeByMac(device.getMac());
	            // A MAC that matches no node shows the device-offline message. A matched node that
	            // is offline shows its name with the offline suffix. Only a device whose owner is
	            // online opens a screen.
	            if (devNode == null) {
	                ((ControlActivity) getActivity()).getDialogHelper().getWidget()
	                        .showMessage(getString(R.string.str_device_offline));
	            } else if (!devNode.isOnline()) {
	                ((ControlActivity) getActivity()).getDialogHelper().getWidget()
	                        .showMessage(devNode.getName() + getString(R.string.str_host_off_line));
	            } else {
	                Bundle extra = new Bundle();
	                extra.putSerializable("Mac", device.getMac());
	                extra.putSerializable("Id", device.getId());
	                // The device type chooses the screen: types 2 and 10 both open the STB screen,
	                // and a type that is not listed does nothing.
	                switch (device.getType()) {
	                case 2:
	                case 10:
	                    ((ControlActivity) getActivity()).startPageIfConnected(STBActivity.class, extra);
	                    break;
	                case 3:
	                    ((ControlActivity) getActivity()).startPageIfConnected(DVDActivity.class, extra);
	                    break;
	                case 7:
	                    ((ControlActivity) getActivity()).startPageIfConnected(AirActivity.class, extra);
	                    break;
	                case 6:
	                    ((ControlActivity) getActivity()).startPageIfConnected(FanActivity.class, extra);
	                    break;
	                case 5:
	                    ((ControlActivity) getActivity()).startPageIfConnected(PJTActivity.class, extra);
	                    break;
	                case 12:
	                    ((ControlActivity) getActivity()).startPageIfConnected(SweepRobotActivity.class, extra);
	                    break;
	                }
	            }
	        }
	    }

	    private void openNode(int i) {
	        Node devNode = this.nodeManager.get(i);
	
	        Bundle extra = new Bundle();
	        extra.putString("Mac", devNode.Mac);
	
	        // Types 1 to 14 open the general control screen, and types 49 to 62 open the light
	        // screen with Type 0. Any other type goes through the switch, where an unlisted type
	        // does nothing.
	        if (devNode.getType() > 0
	                && devNode.getType() < 15) {
	            ((ControlActivity) getActivity()).startPageIfConnected(
	                        NodeControlActivity.class, extra);
	        } else if (devNode.getType() > 48
	                && devNode.getType() < 63) {
	            extra.putInt("Type", 0);
	            ((ControlActivity) getActivity()).startPageIfConnected(
	                        LightControlActivityNew.class, extra);
	        } else {
	            switch (devNode.getType()) {
	            case 15:
	                ((ControlActivity) getActivity()).startPageIfConnected(SlaveGatewayBaseInfoActivity.class, extra);
	                break;
	            case 17:
	                ((ControlActivity) getActivity()).startPageIfConnected(BoxMode2ControlActivity.class, extra);
	                break;
	            case 18:
	                ((ControlActivity) getActivity()).startPageIfConnected(CutrainAutoControlActivity.class, extra);
	                break;
	            case 33:
	            case 34:
	                ((ControlActivity) getActivity()).startPageIfConnected(BoxControlActivity.class, extra);
	                break;
	            }
	        }
	    }
	    /** 取消节点刷新 */
	    public void cancelRefresh() {
	        // Removes every pending message, including a refresh queued by scheduleRefresh.
	        handler.removeCallbacksAndMessages(null);
	    }

	    /** 刷新节点信息 */
	    public void scheduleRefresh(String mac) {
	        // When a refresh is already waiting, no new one is queued, so many calls within 200 ms
	        // lead to a single rebuild.
	        if (!handler.hasMessages(0)) {
	            handler.sendEmptyMessageDelayed(0, 200);
	        }
	    }
	    /** 显示网关状态提示 */
	    public void setGatewayStatus(int visibility, String text){
	    	// Before onCreateView has run, gatewayStatusText is null and the call has no effect.
	    	// An empty text still changes the visibility but keeps the text shown before.
	    	if (null != gatewayStatusText) {
	    		gatewayStatusText.setVisibility(visibility);
	    		if (!"".equals(text)) {
	    			gatewayStatusText.setText(text);
				}
	    	}
	    }
}
