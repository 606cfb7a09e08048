/*
 * Searches node names and infrared device names as the user types, lists the hits in the search
 * view's dropdown, and opens a control screen for the chosen entry before closing itself. Infrared
 * devices are gathered once in onCreate from nodes of types 15, 1 and 3, so devices added later
 * are not searched. The results list is shared by the text listener that fills it, SearchAdapter
 * that draws it, and itemClickListener that reads it by position. MinaAck offers a second path: an
 * acknowledgement of type 517 carries a node MAC and opens NodeControlActivity for that node
 * directly.
 */
package com.melrinor.jdplay.fragment.node.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.BaseMelrinorActivity;
import com.melrinor.jdplay.fragment.infrared.device.AirActivity;
import com.melrinor.jdplay.fragment.infrared.device.STBActivity;
import com.melrinor.jdplay.fragment.node.box.BoxControlActivity;
import com.melrinor.jdplay.fragment.node.box.BoxMode2ControlActivity;
import com.melrinor.jdplay.fragment.node.cutrain.CutrainAutoControlActivity;
import com.melrinor.jdplay.fragment.node.light.LightControlActivityNew;
import com.melrinor.jdplay.setting.gateway.GatewayBaseInfoActivity;
import com.melrinor.jdplay.setting.gateway.SlaveGatewayBaseInfoActivity;

import java.util.ArrayList;
import java.util.List;

import melrinor.common.ByteUtils;
import melrinor.infrared.data.InfraredDeviceData;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.widget.SearchView;
import melrinor.widget.SettingItemView;

public class NodeSearchActivity extends BaseMelrinorActivity {
    private List<SearchItem> results;
    private NodeManager nodeManager;
    private SearchAdapter searchAdapter;
    /**
     * devices is a snapshot of infrared devices taken in onCreate, while nodes are re-read from
     * nodeManager on every keystroke.
     */
    private List<InfraredDeviceData> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.node_search_setting);

        nodeManager = NodeManager.getInstance();
        devices = new ArrayList<InfraredDeviceData>();
        for (Node n : NodeManager.getInstance().get()) {
            if (n.getType() == 15 || n.getType() == 1 || n.getType() == 3) {
                devices.addAll(n.getInfraredDeviceDatas());
            }
        }
        results = new ArrayList<>();
        searchAdapter = new SearchAdapter();
        SearchView mSearchView = (SearchView) getview(R.id.node_search_view);
        mSearchView.setSearchViewListener(new SearchView.SearchListener() {
            @Override
            public void onTextChanged(String text) {
                // Results are cleared first so that empty text leaves an empty list.
                // notifyDataSetChanged must run in both cases or the dropdown would show stale
                // rows.
                results.clear();
                if (!text.equals("")) {
                    List<Node> nodes = nodeManager.get();
                    for (Node node : nodes) {
                        // The match is a case-sensitive substring test. Node hits are added before
                        // device hits, so nodes always appear above devices.
                        if (node.getName().contains(text)) {
                            SearchItem item = new SearchItem();
                            item.type = 0;
                            item.node = node;
                            results.add(item);
                        }
                    }
                    for (InfraredDeviceData device : devices) {
                        if (device.getName().contains(text)) {
                            SearchItem item = new SearchItem();
                            item.type = 1;
                            item.device = device;
                            results.add(item);
                        }
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSearch(String text) {

            }
        });
        mSearchView.setAutoCompleteAdapter(searchAdapter);
        mSearchView.setlvTipsOnItemClickListener(itemClickListener);
        setTitle(getString(R.string.str_search));
        setRightTextVISIBLE(false);
        finishListener();

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // pos indexes results directly, because SearchAdapter maps each position to the same
            // index.
            SearchItem item = results.get(pos);
            if (item.type == 0) {
                // Returning early on an offline node keeps the search screen open. Only the paths
                // that get past these checks reach finishNow.
                if (!item.node.isOnline()) {
                    ShowToast(getString(R.string.str_device_offline));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Mac",item.node.Mac);
                // The node type picks the control screen. Types 1 to 3 share NodeControlActivity,
                // and types not listed open nothing before the activity finishes.
                switch (item.node.getType()) {
                    case 1:
                    case 2:
                    case 3:
                        startActivity(NodeControlActivity.class,bundle);
                        break;
                    case 33:
                        startActivity(BoxControlActivity.class,bundle);
                        break;
                    case 17:
                        startActivity(BoxMode2ControlActivity.class,bundle);
                        break;
                    case 18:
                        startActivity(CutrainAutoControlActivity.class,bundle);
                        break;
                    case 15:
                        // On type 15, a node whose MAC is "0101" opens the main gateway info
                        // screen, and any other MAC opens the slave gateway screen.
                        if ("0101".equals(item.node.Mac)) {
                            startActivity(GatewayBaseInfoActivity.class,bundle);
                        } else {
                            startActivity(SlaveGatewayBaseInfoActivity.class,bundle);
                        }
                        break;
                    case 49:
                        startActivity(LightControlActivityNew.class,bundle);
                        break;
                }
            } else if (item.type == 1) {
                InfraredDeviceData device = item.device;
                // An infrared device is reachable only through its host node, found by the
                // device's MAC. A missing host is reported as offline.
                Node node = NodeManager.getInstance().getNodeByMac(device.getMac());
                if (node == null) {
                    ShowToast(getString(R.string.str_device_offline));
                    return;
                }
                if (!node.isOnline()) {
                    ShowToast(node.getName() + getString(R.string.str_host_off_line));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("Mac",device.getMac());
                bundle.putSerializable("Id",device.getId());
                // Device types 2 and 10 open the set-top-box screen, and type 7 opens the air
                // screen. The receiving screen identifies the device by the Mac and Id extras.
                switch(device.getType()){
                    case 2:
                    case 10:
                        startActivity(STBActivity.class,bundle);
                        break;
                    case 7:
                        startActivity(AirActivity.class,bundle);
                        break;
                }
            }
            finishNow();
        }

    };

    @Override
    protected void MinaAck(int type, byte[] data) {
        super.MinaAck(type, data);
        if (type == 517) {
            // The acknowledgement payload is turned into a hex string and used as the node MAC for
            // the lookup. An unknown MAC shows a data-failure toast instead of opening anything.
            String mac = ByteUtils.bytesToHex(data);
            Node node = NodeManager.getInstance().getNodeByMac(mac);
            if (node == null) {
                ShowToast(getString(R.string.str_data_fail));
            } else {
                if (!node.isOnline()) {
                    ShowToast(getString(R.string.str_device_offline));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Mac",node.Mac);
                    startActivity(NodeControlActivity.class,bundle);
                    finishNow();
                }
            }
        }
    }

    /**
     * The adapter reads results live, so its count and rows follow every change made by the text
     * listener.
     */
    private class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingItemView view = null;
            // The inflated row keeps its SettingItemView in its tag, so recycled rows skip the
            // findViewById call.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.search_adapter, null);
                view = (SettingItemView) convertView.findViewById(R.id.itemview);
                convertView.setTag(view);
            } else {
                view = (SettingItemView) convertView.getTag();
            }
            SearchItem item = results.get(position);
            if (item.type == 0) {
                view.setItemIcon(item.node.getIcon());
                view.setItemTitle(item.node.getName());
            } else if (item.type == 1) {
                view.setItemIcon(item.device.getIcon());
                view.setItemTitle(item.device.getName());
            }
            return convertView;
        }

    }

    /**
     * type 0 means node is set, and type 1 means device is set. The other field stays null.
     */
    private class SearchItem {
        int type;
        Node node;
        InfraredDeviceData device;
    }

}
