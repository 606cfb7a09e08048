/*
 * Shows one area's devices in a grid, keeps a count of which are switched on and online, and
 * toggles a tapped device by sending a packet through ServiceStarter. setAreaData has to run
 * before the view is created, because setupAdapter builds the adapter from areaData's device list.
 * refresh re-notifies that adapter and recounts. Switch nodes (types 1, 2, 3, 33) are toggled per
 * switch number with a control packet. Types 49–52 get a data packet built from the state of their
 * first switch.
 */
package com.melrinor.jdplay.fragment.area;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.area.data.AreaData;
import com.melrinor.jdplay.fragment.area.data.AreaDevice;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;

import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.node.Switch;

public class AreaPageFragment extends Fragment {
    private AreaDeviceAdapter adapter = null;
    private GridView gridView = null;
    /**
     * Starts at 4 until setAreaData replaces it. hasInfraredDevice and countOnlineDevices do
     * nothing useful while it is 0 or below.
     */
    private int areaId = 4;
    private AreaData areaData = null;
    // devices that are switched on and online / all other known devices
    public  int onlineCount=0;
    public  int offlineCount=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.area_viewpager_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.area_gridview);
        gridView.setOnItemClickListener(itemClickListener);
        setupAdapter();
    }

    private void setupAdapter(){
        adapter=new AreaDeviceAdapter(getActivity(), areaData.getDevices());
        gridView.setAdapter(adapter);
        countOnlineDevices();
    }

    /**
     * A null area is ignored, so the previous data and id stay in place.
     */
    public void setAreaData(AreaData area) {
        if (area != null) {
            areaData = area;
            areaId = areaData.getId();
        }
    }
    /**
     * Needs the view to have been created first, since the adapter is only built in setupAdapter.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
        countOnlineDevices();
    }

    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleDeviceClick(position);
        }
    };

    private void handleDeviceClick(int position){
        // The position indexes the same list the adapter was built from, so the grid cell and the
        // device match.
        AreaDevice areaDevice=areaData.getDevices().get(position);
        String nodeMac= areaDevice.Mac;
        Node node= NodeManager.getInstance().getNodeByMac(nodeMac);
        if (node==null)
            return;

        int nodeType=node.getType();
        // An offline node gets a toast and no packet is sent.
        if (!node.isOnline()){
            Toast.makeText(getActivity(), R.string.str_host_off_line, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (nodeType){
            case 1:
            case 2:
            case 3:
            case 33:
                final int sn = areaDevice.sn;
                try {
                    // A value above 0 counts as on, so the command turns it off (0); otherwise it
                    // turns it on (1). If getSwitchBySn returns null, the NullPointerException is
                    // caught and nothing is sent.
                    if (node.getSwitchBySn(sn).getData() > 0) {
                        sendSwitchCommand(nodeMac, sn, 0);
                        break;
                    }
                    sendSwitchCommand(nodeMac, sn, 1);
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }
                break;
            case 49:
            case 50:
            case 51:
            case 52:
                byte[] bytes=null;
                // When the first switch reads 0 the payload is {1,0,0}, otherwise {0,0,0}. It is
                // wrapped as a data packet with 49 and sent as request 96.
                if (node.getSwitchBySn(1).getData()==0)
                    bytes=new byte[]{1,0,0};
                else
                    bytes=new byte[]{0,0,0};
                bytes= PacketBuilder.buildDataPacket(node.Mac, 49, 0, bytes);
                ServiceStarter.sendRequest(96, bytes, getContext());
                break;

        }
    }

    /**
     * Worked example for sn 6 and state 1: i=4, j=8, t=0xaa&~0xc=0xa2, b=4, so the value sent is
     * 0xa6. For sn 5 and state 1: t=0xa8, b=1, value 0xa9.
     */
    private void sendSwitchCommand(String nodeMac, int sn, int state){
        // each switch owns a pair of bits: clear the pair in 0xaa and put the new state in its low bit
        int i = 1 << ((sn - 5) * 2);
        int j = 1 << (((sn - 5) * 2) + 1);
        int t = 0xaa & (~(i | j));
        int b = state << ((sn - 5) * 2);
        byte[] bytes = PacketBuilder.buildControlPacket(nodeMac, 1, sn, t | b);
        ServiceStarter.sendRequest(96, bytes, getActivity());
    }

    /**
     * True as soon as any device's node has a type from 49 to 62. Devices whose node is unknown
     * are skipped.
     */
    public boolean hasInfraredDevice(){
        if(areaData==null || areaId<=0)
            return false;
        NodeManager nodem=NodeManager.getInstance();
        for (AreaDevice areaDevice:areaData.getDevices()){
            Node node=nodem.getNodeByMac(areaDevice.Mac);
            if (node==null)
                continue;
            int nodeType=node.getType();
            if (nodeType>48 && nodeType<63)
                return true;
        }
        return false;
    }
    private void countOnlineDevices(){
        // The counters are reset before the early return, so a missing area reports 0 and 0.
        onlineCount=offlineCount=0;
        NodeManager nodem=NodeManager.getInstance();
        if (areaData==null || areaId<=0)
            return;

        for (AreaDevice areaDevice:areaData.getDevices()) {
            Node node= nodem.getNodeByMac(areaDevice.Mac);
            if (node==null)
                continue;
            int type=node.getType();
            if (type==1
                ||type==2
                ||type==3
                ||type==33) {
                Switch asSwitch=node.getSwitchBySn(areaDevice.sn);

                // A switch counts as online only when its data is exactly 1 and its node is
                // online. A missing switch counts as offline.
                if (asSwitch != null && asSwitch.getData() == 1 && node.isOnline())
                    onlineCount++;
                else
                    offlineCount++;
            }else if (type>48 && type<63){
                Switch firstSwitch=node.getSwitchBySn(1);
                if (firstSwitch.getData()!=0 && node.isOnline()){
                    onlineCount++;
                }else {
                    offlineCount++;
                }
            }
        }
    }
}
