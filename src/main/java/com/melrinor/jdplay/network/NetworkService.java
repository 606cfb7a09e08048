/*
 * Android started service that takes NetworkRequest objects from start intents, runs each on one
 * worker thread and routes it by type code. Some requests go to the ConnectionManager (sending,
 * resending, closing or releasing the connection). Others carry messages that are parsed into the
 * NodeManager, scene, area and security singletons. Results go back to the app as NetworkResponse
 * objects in local broadcasts. The single-thread executor handles requests one at a time, in the
 * order they were submitted, so the shared connection and node state are never touched by two
 * requests at once from this class.
 */
package com.melrinor.jdplay.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.connection.ConnectionManager;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.area.AreaDataParser;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.fragment.scene.data.SceneDatas;
import com.melrinor.jdplay.fragment.scene.parse.SceneParser;
import com.melrinor.jdplay.fragment.security.SecurityModeParser;
import com.melrinor.jdplay.fragment.security.mode.SecurityModes;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melrinor.common.ByteUtils;
import melrinor.infrared.data.InfraredDeviceData;
import melrinor.infrared.data.InfraredShortCutData;
import melrinor.logger.Logger;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.node.Switch;
import melrinor.node.UpdateMode;
import melrinor.node.parser.CurtainParser;
import melrinor.node.parser.LightParser;
import melrinor.node.parser.NodeParser;
import melrinor.node.parser.PlainSwitchParser;
import melrinor.node.parser.SensorParser;
import melrinor.node.parser.SingleSwitchParser;
import melrinor.node.parser.StatusParser;

/**
 * 网络连接服务类
 */
public class NetworkService extends Service {

    /**
     * Set to the service itself in onCreate; it is used for parsers, preferences, string resources
     * and the broadcast manager.
     */
    private Context context;
    /**
     * Pool of one thread, so queued RequestThread tasks run one after another.
     */
    private ExecutorService executor;
    /**
     * Created in onCreate; every send, resend and session call in this service goes through this
     * one instance.
     */
    private ConnectionManager connectionManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; all input comes through onStartCommand
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        connectionManager = new ConnectionManager(this);
        executor = Executors.newFixedThreadPool(1);
        // A null request does nothing in run(), so this first task only occupies the worker thread
        // briefly.
        executor.execute(new RequestThread(null));
    }

    private class RequestThread extends Thread {
        /**
         * Handed to the executor as a Runnable, so run() executes on the pool thread rather than
         * on a thread of its own.
         */
        private NetworkRequest request;

        RequestThread(NetworkRequest rq) {
            request = rq;
        }

        @Override
        public void run() {
            super.run();
            // Payload readers below index fixed positions without length checks; a short payload
            // throws one of the two caught exceptions, which is logged here so the worker thread
            // goes on to the next request.
            if (request != null)
                try {
                    dispatchRequest(request);
                } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                    Logger.error("Null", e);
                }
        }
    }

    /**
     * Routes by numeric type range: 0x10–0x79 are outgoing sends, 0x80–0xF0 are incoming data to
     * parse or echo, and everything else is checked against the 0x100-range control codes. A type
     * in none of the listed cases, for example 0x7A or 0xF5, reaches the last switch, matches no
     * case and is ignored.
     */
    private void dispatchRequest(NetworkRequest request) {
        if (request.getType() >= 0x10 && request.getType() <= 0x79) {
            switch (request.getType()) {
                case 0x10:
                    // Type 0x10 sends the payload as is through sendPayload, with no type byte
                    // added.
                    forwardToDevice(request.getBytes());
                    break;
                default:
                    // Every other type in this range is sent as a packet whose type byte is the
                    // request type.
                    sendToNode((byte) request.getType(), request.getBytes());
                    break;
            }
        } else if (request.getType() >= 0X80 && request.getType() <= 0xF0) {
            switch (request.getType()) {
                case 0x80:
                    // Resend runs only when the payload has at least two bytes and the first is
                    // zero; the payload is echoed back as type 0x80 in either case.
                    if (request.getBytes() != null && request.getBytes().length > 1) {
                        if (request.getBytes()[0] == 0x00) connectionManager.resendPending();
                    }
                    sendResponse(0x80, request.getBytes());
                    break;
                case 0xA1:
                    handleMessage(request.getBytes());
                    break;
                case 0xF0:
                    handleNodeCommand(request.getBytes());
                    break;
                default:
                    // Other incoming types in the range are echoed unchanged to the app under the
                    // same type code.
                    sendResponse(request.getType(), request.getBytes());
                    break;
            }
        } else {
            switch (request.getType()) {
                case 0x100:
                case 0x101:
                case 0x104:
                case 0x106:
                    // These four codes all close and release the connection, then broadcast a
                    // response with the request type and no payload.
                    resetConnection();
                    NetworkResponse response = new NetworkResponse();
                    response.setType(request.getType());
                    broadcastResponse(response);
                    break;
                case 0x102:
                    reportConnectionState();
                    break;
                case 0x103:
                    reportNetworkMode();
                    break;
                case 0x107:
                    restartConnection();
                    break;
                case 0x108:
                    // The byte cast keeps the low eight bits, so 0x108 goes out as type byte 0x08.
                    sendToNode((byte) request.getType(), request.getBytes());
                    break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "use" tag and the "request_data" extra are read independently, so one intent may
        // change auto-connect and also queue a request.
        int startMode = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String tag = intent.getStringExtra("use");
            if (tag != null) {
                // Tags are matched ignoring case; "close" also ends the current session before
                // auto-connect is turned on, while "nonet" turns it off.
                if ("close".equalsIgnoreCase(tag)) {
                    connectionManager.closeSession();
                    connectionManager.setAutoConnect(true);
                } else if ("netmode".equalsIgnoreCase(tag)) {
                    connectionManager.setAutoConnect(true);
                } else if ("nonet".equalsIgnoreCase(tag)) {
                    connectionManager.setAutoConnect(false);
                }
            }
            NetworkRequest request = (NetworkRequest) intent.getSerializableExtra("request_data");
            // With no request the intent only applies its tag.
            if (request == null) return startMode;
            Logger.info("NetworkService :onStartCommand type: " + request.getType());
            executor.execute(new RequestThread(request));
            return startMode;
        }
        // A null intent returns START_STICKY, asking the system to recreate the service after it
        // is killed.
        return START_STICKY;
    }

    /**
     * 向APP端报告中转连接状态
     */
    private void reportConnectionState() {
        // Reported as text "1" for connected and "0" otherwise, under type 0x102.
        boolean connected = connectionManager.isConnected();
        NetworkResponse response = new NetworkResponse();
        response.setType(0x102);
        if (!connected) {
            response.setText("0");
        } else {
            response.setText("1");
        }
        broadcastResponse(response);
    }

    /**
     * 向APP端报告当前使用的通信方式
     */
    private void reportNetworkMode() {
        int serverType = connectionManager.getServerType();
        NetworkResponse response = new NetworkResponse();
        response.setType(0x103);
        // The server type goes out as decimal text, so 2 becomes "2", under type 0x103.
        response.setText("" + serverType);
        broadcastResponse(response);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks from being accepted; tasks already queued are still run.
        executor.shutdown();
    }

    /**
     * 通过服务器转发APP的指令到设备端
     */
    private void forwardToDevice(byte[] message) {
        Logger.info("等待4 = " + ByteUtils.bytesToHex(message));
        // The hex dump is logged before sending, so the log shows the exact bytes passed to
        // sendPayload.
        connectionManager.sendPayload(message);
    }

    private void resetConnection() {
        // The session is closed before the connection is released.
        connectionManager.closeSession();
        connectionManager.releaseConnection();
    }

    private void restartConnection() {
        resetConnection();
        // Reports the connection state that isConnected returns right after the release.
        reportConnectionState();
    }

    private void sendToNode(byte type, byte[] payload) {
        // Both branches send the packet; when not connected the session is closed first and the
        // send is still attempted.
        if (connectionManager.isConnected()) {
            connectionManager.sendPacket(type, payload);
        } else {
            Logger.info("NetworkService :与服务器断开链接........");
            connectionManager.closeSession();
            connectionManager.sendPacket(type, payload);
        }
    }

    /**
     * 处理网络节点在线情况
     */
    private void handleNodeInfo(byte[] data, boolean isFromServer) {
        // From the server the message-type byte comes first, as for the other handlers.
        if (isFromServer) data = Arrays.copyOfRange(data, 1, data.length);
        // After the optional first byte is removed, the layout is: [0] state, [1] node type,
        // [2..7] serial, [8..9] short MAC, [10] online flag, then big-endian pairs for software
        // version, hardware version and params at [11..16], and two optional bytes at [17] and
        // [18]. header collects the state byte and both MAC bytes through the assignments inside
        // the expressions below, for the 0x96 broadcast.
        byte[] header = new byte[3];
        // 状态，2: 离线
        int state = ByteUtils.unsignedValue(header[0] = data[0]);
        // 节点类型
        int type = ByteUtils.unsignedValue(data[1]);
        // 6字节的序列号
        byte[] mac = new byte[6];
        // The six serial bytes at positions 2–7 are turned into hex for setSn.
        System.arraycopy(data, 2, mac, 0, 6);
        String sn = ByteUtils.bytesToHex(mac);
        // 16位短MAC
        String Mac = ByteUtils.bytesToHex(new byte[]{header[1] = data[8], header[2] = data[9]});
        if (Mac == null) return;
        NodeManager nodeManager = NodeManager.getInstance();
        // From the server any state updates or creates the node; from a device only states 0 and 1
        // do, state 2 marks it offline, and other states change no node but still reach the
        // broadcast below.
        if (state == 0 || state == 1 || isFromServer) {
            Node node = nodeManager.getNodeByMac(Mac);
            if (node == null) {
                // A new node gets the upper-case MAC, a default name built from the MAC and an sm
                // value of 0 before it is registered.
                node = new Node(Mac.toUpperCase());
                node.setName("从机" + Mac);
                node.setSm(0);
                nodeManager.addNode(node);
            }
            node.setType(type); // 节点类型
            node.setSn(sn);
            boolean online = ByteUtils.unsignedValue(data[10]) != 0;
            node.setOnline(online); // 在线/离线
            if (online) {
                // Each pair is read high byte first, so bytes 0x01 0x02 give 258.
                int softwareVersion = ByteUtils.unsignedValue(data[11]) << 8 | ByteUtils.unsignedValue(data[12]);
                int hardwareVersion = ByteUtils.unsignedValue(data[13]) << 8 | ByteUtils.unsignedValue(data[14]);
                int params = ByteUtils.unsignedValue(data[15]) << 8 | ByteUtils.unsignedValue(data[16]);
                // The optional bytes are read only when at least 19 bytes remain, so a 17- or
                // 18-byte payload leaves params2 and params3 unchanged.
                if (data.length > 18) {
                    int params2 = ByteUtils.unsignedValue(data[17]);
                    int params3 = ByteUtils.unsignedValue(data[18]);
                    node.setParams2(params2);
                    node.setParams3(params3);
                }
                node.setSoftwareVersion(softwareVersion); // 软件版本
                node.setHardwareVersion(hardwareVersion); // 硬件版本
                node.setParams(params);
            } else { // 网关后面节点自动离线
                // An offline node takes the nodes in its range offline with it.
                List<Node> nodes = nodeManager.getNodesInRange(Mac);
                if (nodes.size() > 0) {
                    for (Node childNode : nodes) {
                        try {
                            // Each child is looked up again by MAC; a failed lookup throws, is
                            // caught and printed, and the loop continues with the next child.
                            NodeManager.getInstance().getNodeByMac(childNode.Mac).setOnline(false);
                        } catch (NullPointerException exp) {
                            exp.printStackTrace();
                        }
                    }
                }
            }
        } else if (state == 2) {
            // State 2 for an unknown MAC is ignored.
            Node node = nodeManager.getNodeByMac(Mac);
            if (node == null) return;
            node.setOnline(false);
            List<Node> nodes = nodeManager.getNodesInRange(Mac);
            if (nodes.size() > 0) {
                for (Node childNode : nodes) {
                    childNode.setOnline(false);
                }
            }
        }
        String serialNumber = SettingPreference.getInstance(context).getPreferenceSerialNumber();
        // Only the non-server path resynchronises the NodeManager and broadcasts type 0x96 with
        // the three header bytes [state, MAC high, MAC low].
        if (!isFromServer) {
            NodeManager.getInstance().init(context, serialNumber, UpdateMode.SynchronousData);
            NetworkResponse response = new NetworkResponse();
            response.setType(0x96);
            response.setBytes(header);
            broadcastResponse(response);
        }
    }

    private void handleMessage(byte[] data) {
        // The start time is taken before the empty check, but an empty message returns before the
        // timing is logged.
        long startTime = System.currentTimeMillis();
        if (data == null || data.length == 0) return;
        // The first byte selects the message kind; parsers are given offset 1 so that they start
        // after it.
        switch (ByteUtils.unsignedValue(data[0])) {
            case 0x00:
                // Only 0x00 followed by 0xFF clears the node, scene, area and security-mode
                // stores; any other second byte leaves them as they are.
                if (ByteUtils.unsignedValue(data[1]) == 0xFF) {
                    NodeManager.getInstance().reset(true);
                    SceneDatas.getInstance().clear();
                    AreaDatas.getInstance().clear();
                    SecurityModes.getInstance().clear();
                }
                break;
            case 0x01:
                // Registration from the server, so the handler skips the leading kind byte itself.
                handleNodeRegistration(data, true);
                break;
            case 0x02:
                handleInfraredDevice(data);
                break;
            case 0x03:
                AreaDataParser parser = new AreaDataParser(context);
                parser.parseAreaData(data, 1);
                break;
            case 0x04:
                SceneParser sceneParser = new SceneParser(context);
                sceneParser.parseManualScene(data, 1);
                break;
            case 0x05:
                SceneParser sceneParser1 = new SceneParser(context);
                sceneParser1.parseAutoScene(data, 1);
                break;
            case 0x06:
                handleInfraredShortCut(data);
                break;
            case 0x07:
                SecurityModeParser.getInstance().parseMode(data, 1, context);
                break;
            // Decimal 15 and 16 are kinds 0x0F and 0x10.
            case 15:
                handleNodeInfo(data, true);
                break;
            case 16:
                handleNodeRename(data);
                break;
            case 0xFF:
                // Kind 0xFF is answered with type 0x204 and text "OK".
                NetworkResponse response = new NetworkResponse();
                response.setType(0x204);
                response.setText("OK");
                broadcastResponse(response);
                break;
        }
        // Kinds with no case only reach this timing log.
        Logger.info("耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
    }

    /**
     * 处理网络节点的设备类型和状态
     */
    private void handleNodeRegistration(byte[] data, boolean isFromServer) {
        // Layout after the optional kind byte: 2-byte MAC, device type, version byte, a
        // type-specific report read by the parser, and an online flag in the last byte.
        if (data == null || data.length == 0) return;
        int offset = 0;
        if (isFromServer) offset = 1;
        byte[] macBytes = new byte[2];
        macBytes[0] = data[offset++];
        macBytes[1] = data[offset++];
        String mac = ByteUtils.bytesToHex(macBytes);
        NodeManager nodeManager = NodeManager.getInstance();
        // A MAC not yet registered is added as a new node, and any unknown-node entry with that
        // MAC is dropped first so the MAC is not listed in both places.
        if (nodeManager.getNodeByMac(mac) == null) {
            Node unknowNode = NodeManager.getInstance().findUnknownNode(mac);
            if (unknowNode != null) {
                NodeManager.getInstance().removeUnknownNode(unknowNode);
            }
            nodeManager.addNode(new Node(mac));
        }
        String name = "";
        NodeParser parser = null;
        Node node = nodeManager.getNodeByMac(mac);
        int deviceType = ByteUtils.unsignedValue(data[offset++]);
        node.setType(deviceType);
        int version = ByteUtils.unsignedValue(data[offset++]);
        // The version byte packs two values in nibbles: 0x23 gives software 2 and hardware 3.
        node.setSoftwareVersion((version & 0xF0) >> 4);
        node.setHardwareVersion(version & 0x0F);
        // The device type picks both a default name, usually a label plus the MAC, and the parser
        // for the report; an unlisted type gets the unknown-node label without the MAC and no
        // parser.
        switch (deviceType) {
            case 0x01:
                name = getString(R.string.str_switch) + mac;
                parser = new SensorParser(context);
                break;
            case 0x02:
                name = getString(R.string.str_switch) + mac;
                parser = new SensorParser(context);
                break;
            case 0x03:
                name = getString(R.string.str_switch) + mac;
                parser = new SensorParser(context);
                break;
            case 0x21: // 主控
                name = getString(R.string.str_control_box) + mac;
                parser = new PlainSwitchParser(context);
                break;
            case 0x22: // 插座
                name = "插座" + mac;
                parser = new PlainSwitchParser(context);
                break;
            case 0x31:
                name = getString(R.string.str_led) + mac;
                parser = new LightParser(context);
                break;
            case 0x11:
            case 0x12:
                name = getString(R.string.str_curtain) + mac;
                parser = new CurtainParser(context);
                break;
            case 0x62:
                name = "红外中继" + mac;
                parser = new StatusParser(context);
                break;
            case 0x51:
                name = "门磁" + mac;
                parser = new StatusParser(context);
                break;
            case 0x52:
                name = "水浸" + mac;
                parser = new StatusParser(context);
                break;
            case 0x53:
                name = "红外传感器" + mac;
                parser = new StatusParser(context);
                break;
            case 0x54:
                name = "烟雾传感器" + mac;
                parser = new StatusParser(context);
                break;
            case 0x55:
                name = "风雨传感器" + mac;
                parser = new StatusParser(context);
                break;
            case 0x56:
                name = "燃气传感器" + mac;
                parser = new StatusParser(context);
                break;
            case 0x57:
                name = "风速传感器" + mac;
                parser = new StatusParser(context);
                break;
            case 0x58:
                name = "一氧化碳传感器" + mac;
                parser = new StatusParser(context);
                break;
            case 0x41:
                name = "智能门锁" + mac;
                parser = new SingleSwitchParser(context);
                break;
            case 0x71:
                name = "蓝牙遥控器" + mac;
                parser = new StatusParser(context);
                break;
            case 0x32:
                name = "色温灯" + mac;
                parser = new LightParser(context);
                break;
            case 0x33:
                name = "调色灯" + mac;
                parser = new LightParser(context);
                break;
            case 0x34:
                name = "调光灯" + mac;
                parser = new LightParser(context);
                break;
            default:
                name = getString(R.string.str_unknow_node);
                break;
        }
        if (parser != null) {
            // offset now points just past the version byte, which is byte 4 from the server and
            // byte 3 otherwise.
            parser.parseReport(node, data, offset);
        }
        // The default name is applied only when the node has no name or still has the unknown-node
        // label, so a name set earlier is kept.
        if (node.getName().equals("") || node.getName().equals(getString(R.string.str_unknow_node))) {
            node.setName(name); // 为节点添加默认的名称
        }

        // The online flag is read from the last byte of the whole array, whatever the length of
        // the report before it.
        boolean online = ByteUtils.unsignedValue(data[data.length - 1]) != 0;
        node.setOnline(online); // 在线/离线

        // Only a registration that did not come from the server is announced, as type 0x200
        // carrying the two MAC bytes.
        if (!isFromServer) {
            NetworkResponse response = new NetworkResponse();
            response.setBytes(macBytes);
            response.setType(0x200);
            broadcastResponse(response);
        }
    }

    /**
     * Payload after the kind byte: 2-byte MAC, channel, name length, then that many UTF-8 name
     * bytes. Channel 0 renames the node itself; channel n renames the switch whose sn is n. An
     * unknown MAC or a missing switch changes nothing.
     */
    private void handleNodeRename(byte[] payload) {
        int offset = 1;
        String mac = ByteUtils.bytesToHex(new byte[]{payload[offset++], payload[offset++]});
        int channel = ByteUtils.unsignedValue(payload[offset++]);
        int len = ByteUtils.unsignedValue(payload[offset++]);
        byte[] nameBytes = new byte[len];
        for (int i = 0; i < len; i++) nameBytes[i] = payload[offset++];
        String name = ByteUtils.bytesToUtf8(nameBytes);
        Node node = NodeManager.getInstance().getNodeByMac(mac);
        if (node != null) {
            if (channel == 0) node.setName(name);
            else {
                Switch sw = node.getSwitchBySn(channel);
                if (sw != null) sw.setName(name);
            }
        }
    }

    /**
     * 处理红外设备数据
     */
    private void handleInfraredDevice(byte[] payload) {
        // Layout after the kind byte: device type, 2-byte MAC, id, 2-byte hardware address, RID
        // length and RID bytes, version, name length and name bytes.
        int offset = 1;
        int deviceType = ByteUtils.unsignedValue(payload[offset++]);
        byte[] macBytes = new byte[2];
        macBytes[0] = payload[offset++];
        macBytes[1] = payload[offset++];
        String Mac = ByteUtils.bytesToHex(macBytes);
        int id = ByteUtils.unsignedValue(payload[offset++]);
        byte[] hW = new byte[2];
        hW[0] = payload[offset++];
        hW[1] = payload[offset++];
        int hardwareAddr = ByteUtils.bytesToShort(hW);
        // The length bytes are unsigned, so a RID or a name can be 0 to 255 bytes long.
        int RIDlength = ByteUtils.unsignedValue(payload[offset++]);
        byte[] RIDBytes = new byte[RIDlength];
        for (int i = 0; i < RIDlength; i++) {
            RIDBytes[i] = payload[offset++];
        }
        String RID = ByteUtils.bytesToUtf8(RIDBytes);
        int version = ByteUtils.unsignedValue(payload[offset++]);
        int nameLength = ByteUtils.unsignedValue(payload[offset++]);
        byte[] nameBytes = new byte[nameLength];
        for (int i = 0; i < nameLength; i++) {
            nameBytes[i] = payload[offset++];
        }
        String name = ByteUtils.bytesToUtf8(nameBytes);
        Node node = NodeManager.getInstance().getNodeByMac(Mac);
        if (node != null) {
            InfraredDeviceData data = new InfraredDeviceData(id, hardwareAddr, deviceType);
            data.setName(name);
            data.setRid(RID);
            data.setMac(Mac);
            data.setVersion(version);
            List<InfraredDeviceData> devices = node.getInfraredDeviceDatas();
            // Only the first entry with the same id is removed; the new entry is then appended, so
            // an updated device moves to the end of the list.
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getId() == data.getId()) {
                    devices.remove(i);
                    break;
                }
            }
            devices.add(data);
            // The list is handed back through the setter after it has been changed.
            node.setInfraredDeviceDatas(devices);
        }
    }

    /**
     * 处理红外精灵快捷键数据
     */
    private void handleInfraredShortCut(byte[] payload) {
        // Layout after the kind byte: 2-byte hardware address, 2-byte MAC, name length, then the
        // UTF-8 name.
        int offset = 1;
        byte[] HW = new byte[2];
        HW[0] = payload[offset++];
        HW[1] = payload[offset++];
        int hardwareAddress = ByteUtils.bytesToShort(HW);
        byte[] macBytes = new byte[2];
        macBytes[0] = payload[offset++];
        macBytes[1] = payload[offset++];
        String MAC = ByteUtils.bytesToHex(macBytes);
        int nameLength = ByteUtils.unsignedValue(payload[offset++]);
        byte[] nameBytes = new byte[nameLength];
        for (int i = 0; i < nameLength; i++) {
            nameBytes[i] = payload[offset++];
        }
        String name = ByteUtils.bytesToUtf8(nameBytes);
        Node node = NodeManager.getInstance().getNodeByMac(MAC);
        if (node != null) {
            InfraredShortCutData data = new InfraredShortCutData(hardwareAddress, MAC);
            data.setName(name);
            List<InfraredShortCutData> datas = node.getShortCutDatas();
            // An entry whose id equals the new object's id is replaced, and the replacement goes
            // to the end of the list.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getId() == data.getId()) {
                    datas.remove(i);
                    break;
                }
            }
            datas.add(data);
            node.setShortCutDatas(datas);
        }
    }

    private void handleNodeCommand(byte[] data) {
        // Layout: 2-byte MAC, command byte, then a status code and its data; anything shorter than
        // three bytes is ignored.
        if (data == null || data.length < 3) return;
        int offset = 0;
        String macHex = ByteUtils.bytesToHex(new byte[]{data[offset++], data[offset++]});
        int command = ByteUtils.unsignedValue(data[offset++]);
        switch (command) {
            case 0x00: // 离线
                // Command 0 means offline; any other command value passes offset 3 on to
                // handleNodeStatus, which reads its status code from byte 3.
                handleNodeOffline(macHex);
                break;
            default:
                handleNodeStatus(macHex, data, offset);
                break;
        }
    }

    /**
     * Unknown MACs are ignored. For a known node the offline flag is set, the node-update
     * preference is raised and type 0x201 is broadcast with the MAC bytes decoded from node.Mac.
     */
    private void handleNodeOffline(String mac) {
        Node node = NodeManager.getInstance().getNodeByMac(mac);
        if (node != null) {
            // 向App端发送从机离线通知
            byte[] macBytes = ByteUtils.hexToBytes(node.Mac);
            node.setOnline(false);
            SettingPreference.getInstance(context).setPreferenceNodeUpdate(true);
            NetworkResponse response = new NetworkResponse();
            response.setType(0x201);
            response.setBytes(macBytes);
            broadcastResponse(response);
        }
    }

    /**
     * Reached from handleNodeStatus for switch types with offset at the status-code byte. The
     * length checks count the whole array: code 0x01 needs 3 header bytes, the code and 3 status
     * bytes, so 7 in total; 0x0C needs 5 and 0x0F needs 6. A shorter array returns without
     * broadcasting.
     */
    private void handleNodeControl(String mac, byte[] data, int offset) {
        NodeManager nodeManager = NodeManager.getInstance();
        Node node = nodeManager.getNodeByMac(mac);
        if (node != null) {
            NetworkResponse response = new NetworkResponse();
            // One SensorParser handles every code, whatever the switch type.
            NodeParser parser = new SensorParser(context);
            int commCode = ByteUtils.unsignedValue(data[offset++]);
            switch (commCode) {
                case 0x01:
                    if (data.length < 7) return;
                    parser.parseStatus(node, new byte[]{data[offset++], data[offset++], data[offset++]});
                    response.setType(0x201);
                    break;
                case 0x02:
                    response.setType(0x205);
                    // Code 0x02 parses nothing and only reports type 0x205.
                    break;
                case 0x0C:
                    if (data.length < 5) return;
                    parser.handleCommand(node, new byte[]{data[offset++]}, 0x0C);
                    response.setType(0x202);
                    break;
                case 0x0E:
                    // Removal is broadcast as 0x201 with no MAC bytes, and the method returns
                    // before the node is marked online.
                    nodeManager.remove(node);
                    response.setType(0x201);
                    broadcastResponse(response);
                    return;
                case 0x0F:
                    if (data.length < 6) return;
                    parser.handleCommand(node, new byte[]{data[offset++], data[offset++]}, 0x0F);
                    response.setType(0x203);
                    break;
                case 0x13:
                    if (data.length < 7) return;
                    parser.parseStatus(node, new byte[]{data[offset++], data[offset++], data[offset++]});
                    response.setType(0x202);
                    break;
                default:
                    // An unknown code sends nothing and leaves the online flag unchanged.
                    return;
            }
            // A node that was offline is always reported as 0x201 whatever the code, and it is
            // marked online only after that check.
            if (!node.isOnline()) response.setType(0x201);
            node.setOnline(true);
            response.setBytes(ByteUtils.hexToBytes(node.Mac));
            broadcastResponse(response);
        }
    }

    /**
     * Parses a status report by the stored node type. A broadcast follows only when a parser was
     * chosen here: 0x201 when statusCode ends as 1, otherwise 0x202. Switch types are delegated
     * and so are not broadcast a second time by this method, and unlisted types are ignored.
     */
    private void handleNodeStatus(String mac, byte[] data, int offset) {
        Node node = NodeManager.getInstance().getNodeByMac(mac);
        if (node != null) {
            NodeParser parser = null;
            // offset is advanced past the status code, so the status bytes start at offset.
            int statusCode = ByteUtils.unsignedValue(data[offset++]);
            switch (node.getType()) {
                case 0x01:
                case 0x02:
                case 0x03: // 开关
                    // offset is moved back by one so that handleNodeControl reads the status code
                    // as its own command code.
                    handleNodeControl(mac, data, offset - 1);
                    break;
                case 0x11:
                case 0x12:
                    parser = new CurtainParser(context);
                    // Curtains parse three bytes only for code 0x01; for another code processing
                    // goes on only when the second data byte is zero.
                    if (statusCode == 0x01) {
                        parser.parseStatus(node, new byte[]{data[offset], data[offset + 1], data[offset + 2]});
                    } else if (data[offset + 1] != 0x00) {
                        return;
                    }
                    // Every curtain report that gets this far is broadcast as 0x201.
                    statusCode = 0x01;
                    break;
                case 0x21:
                case 0x22: {
                    // Plain switches and sockets parse three bytes whatever the code, so code 1
                    // gives 0x201 and any other code gives 0x202.
                    byte[] status = new byte[]{data[offset], data[offset + 1], data[offset + 2]};
                    parser = new PlainSwitchParser(context);
                    parser.parseStatus(node, status);
                    break;
                }
                case 0x31:
                case 0x32:
                case 0x33:
                case 0x34: {
                    byte[] status = new byte[]{data[offset], data[offset + 1], data[offset + 2]};
                    parser = new LightParser(context);
                    parser.parseStatus(node, status);
                    break;
                }
                case 0x51:
                case 0x52:
                case 0x53:
                case 0x54:
                case 0x55:
                case 0x56:
                case 0x57:
                case 0x58: // 传感器
                    // Sensors accept only codes 1 and 2, which both parse two bytes and are
                    // reported as 0x201; other codes leave the parser null and send nothing.
                    if ((statusCode == 0x01) || (statusCode == 0x02)) {
                        byte[] status = new byte[]{data[offset], data[offset + 1]};
                        parser = new StatusParser(context);
                        parser.parseStatus(node, status);
                        statusCode = 0x01;
                    }
                    break;
                case 0x71: // 蓝牙遥控器
                    if ((statusCode == 0x01) || (statusCode == 0x02)) {
                        byte[] status = new byte[]{data[offset], data[offset + 1]};
                        parser = new StatusParser(context);
                        parser.parseStatus(node, status);
                        statusCode = 0x01;
                    } else if (statusCode == 0x10) {
                        parser = new StatusParser(context);
                        statusCode = 0x02;
                    }
                    break;
            }
            if (parser != null) {// 将有效的状态广播出去
                NetworkResponse response = new NetworkResponse();
                if (statusCode == 1) response.setType(0x201);
                else response.setType(0x202);
                response.setBytes(ByteUtils.hexToBytes(node.Mac));
                broadcastResponse(response);
            }
        }
    }

    private void sendResponse(int type, byte[] payload) {
        // A null or empty payload sends nothing, so a 0x80 request with no bytes gets no reply.
        if (payload == null || payload.length == 0) return;
        NetworkResponse response = new NetworkResponse();
        response.setType(type);
        response.setBytes(payload);
        broadcastResponse(response);
    }

    /**
     * 通过本地广播发送数据
     */
    private void broadcastResponse(NetworkResponse response) {
        Intent intent = new Intent();
        // The response is placed in the bundle under "broadcast_data" and the intent is tagged
        // with the service's response action, which receivers filter on.
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("broadcast_data", response);
        intent.putExtras(bundle);
        intent.setAction("android.intent.action.network_service_response");
        // LocalBroadcastManager only reaches receivers registered with it inside this app's
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
