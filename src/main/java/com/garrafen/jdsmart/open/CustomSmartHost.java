/*
 * Connects a smart-home host interface to a local gateway service. It mirrors the gateway's nodes
 * and their infrared peripherals as JdSmartDevice objects, keeps scenes and scene command bindings
 * in memory, and turns control commands into gateway packets sent through ServiceStarter. init
 * must run first: it builds the host info, starts the "Update device" handler thread and connects
 * to the service, retrying until one is available. When the service reports that a sync has
 * finished, refreshDevices rebuilds the device and scene lists and the registered callback is
 * told. controlDevice acknowledges at once, sends the packets, then updates cached state and posts
 * a change notice through the handler thread, while missing infrared code tables are fetched over
 * HTTP and then through the Yaokan SDK.
 */
package com.garrafen.jdsmart.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.garrafen.jdsmart.common.entity.JdSmartAccount;
import com.garrafen.jdsmart.common.entity.JdSmartCtrlCmd;
import com.garrafen.jdsmart.common.entity.JdSmartDevice;
import com.garrafen.jdsmart.common.entity.JdSmartDeviceType;
import com.garrafen.jdsmart.common.entity.JdSmartDevices;
import com.garrafen.jdsmart.common.entity.JdSmartHostInfo;
import com.garrafen.jdsmart.common.entity.JdSmartScene;
import com.garrafen.jdsmart.common.entity.JdSmartSceneBind;
import com.garrafen.jdsmart.common.entity.JdSmartScenes;
import com.garrafen.support.jdbase.JdbaseCallback;
import com.garrafen.support.jdbase.aidl.IAidlCallback;
import com.melrinor.jdplay.base.MelrinorApplication;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.scene.data.SceneData;
import com.melrinor.jdplay.fragment.scene.data.SceneDatas;
import com.melrinor.jdplay.httpclient.HttpMelrinorClient;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;
import com.melrinor.jdplay.service.MelrinorService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import melrinor.base.FileUtil;
import melrinor.infrared.remote.AirConditionerInfrared;
import melrinor.infrared.remote.InfraredRemote;
import melrinor.infrared.remote.IrCodeFormatter;
import melrinor.infrared.data.InfraredDeviceData;
import melrinor.infrared.yaokansdk.core.YaokanSdk;
import melrinor.infrared.yaokansdk.ir.RemoteControlApi;
import melrinor.infrared.yaokansdk.ir.model.RemoteControl;
import melrinor.logger.Logger;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.node.Switch;

/**
 * One instance holds all of the state below. The device map is read on the update handler thread
 * in handleMessage as well as by the public methods, and no locking is used around the maps or
 * lists.
 */
public class CustomSmartHost {
    private static final String TAG = "CustomSmartHost";

    /**
     * Built in init with login, scene editing and sensor detail all turned off; login, getAccount,
     * logout and getAllDevices branch on isSupportLogin, so with these settings the account name
     * is never changed.
     */
    private JdSmartHostInfo hostInfo;
    private Context context;
    private MelrinorService melrinorService;
    /**
     * Set only by login and cleared only by logout, and in both cases only when login is
     * supported; getAllDevices is the only reader.
     */
    private String accountName = "";
    /**
     * The single listener stored by registerDeviceChange, where a later call replaces an earlier
     * one. The notify methods and playSceneMusic call it without a null check, so it has to be
     * registered before a sync completes, a scene runs or a device is controlled.
     */
    private JdbaseCallback deviceCallback = null;
    /**
     * allDevices keeps the devices in build order for serialising, and deviceMap holds the same
     * objects keyed by device id for lookup. refreshDevices clears and refills both together so
     * they stay in step.
     */
    private JdSmartDevices allDevices = new JdSmartDevices();
    private HashMap<String, JdSmartDevice> deviceMap = new HashMap<>();
    /**
     * The scene list and sceneMap, keyed by scene number, hold the same JdSmartScene objects;
     * loadScenes rebuilds both, while createScene and deleteScene change both.
     */
    private JdSmartScenes scenes = new JdSmartScenes();
    private HashMap<String, JdSmartScene> sceneMap = new HashMap<>();
    /**
     * Command bindings keyed by scene number. refreshDevices and loadScenes leave this map alone,
     * so bindings stay across syncs.
     */
    private HashMap<String, JdSmartSceneBind> sceneBindMap = new HashMap<>();
    /**
     * Runs on the "Update device" thread created in init; it carries the service-connect retries
     * and the device-changed messages.
     */
    private DeviceUpdateHandler updateHandler;

    /**
     * Must run before any other method, because context, hostInfo and updateHandler are only
     * assigned here.
     */
    public void init(Context context) {
        this.context = context;
        hostInfo = new JdSmartHostInfo();
        hostInfo.setSupportLogin(false);
        hostInfo.setLoginPrompt("家联智能");
        hostInfo.setEnableSceneEdit(false);
        hostInfo.setShowSensorDetail(false);

        Log.d(TAG, "debug init 1");
        // updateHandler must exist before connectMelrinorService, because the retry is posted to it.
        HandlerThread thread = new HandlerThread("Update device");
        // getLooper waits until the started thread has prepared its looper, so start has to come
        // before it.
        thread.start();
        updateHandler = new DeviceUpdateHandler(thread.getLooper());
        Log.d(TAG, "debug init 2");
        connectMelrinorService();
    }

    //服务未就绪时启动服务并在3秒后重试
    private void connectMelrinorService() {
        // On success the packet listener is set below; on failure a retry is scheduled.
        melrinorService = MelrinorApplication.getInstance().getService();
        if (melrinorService == null) {
            MelrinorApplication.getInstance().startAndBind();
            // The retry runs on the update thread and calls this method again, so it repeats every
            // 3000 ms, calling startAndBind each time, until getService returns a service.
            updateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    melrinorService = MelrinorApplication.getInstance().getService();
                    connectMelrinorService();
                }
            }, 3000);

        } else {
            // The listener reacts only to packet codes 516 and 210 and ignores every other code.
            melrinorService.requestSync();
            melrinorService.setPacketListener(new MelrinorService.PacketListener() {
                @Override
                public void onPacket(int what, byte[] data) {
                    switch (what) {
                        case 516:
                            Logger.error("Homelink ---------> 同步完成");
                            // The lists are rebuilt before the two notices go out, so a listener
                            // that asks for scenes or devices after receiving them gets the fresh
                            // data.
                            refreshDevices();
                            notifyScenesSynced();
                            notifyDevicesSynced();
                            break;
                        case 210:
                            // Masking with 0xFF reads the byte as unsigned: data[0] = 5 gives
                            // "scene_no_5" and data[0] = -1 gives "scene_no_255". Null data, empty
                            // data or a zero first byte is ignored.
                            if (null != data && data.length > 0 && 0 != data[0]) {
                                playSceneMusic("scene_no_" + ((int) data[0] & 0xFF));
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    public String getHost(){
        // A fixed host name; nothing in this class depends on it.
        return "homelink.example";
    }

    public JdSmartHostInfo getHostInfo() {
        return hostInfo;
    }

    //密码登录接口
    public void login(String name, String pwd, JdbaseCallback callback) {
        // The password is not used. Each call asks the service for a sync and reports success, so
        // melrinorService must already be connected when this runs.
        Log.d(TAG, "debug login");

        if (hostInfo.isSupportLogin()) {
            accountName = name;
        }

        melrinorService.requestSync();
        callback.onResult(0, "success", "");
    }

    //获取账户
    public JdSmartAccount getAccount() {
        Log.d(TAG, "debug getAccount");

        // A fresh account is returned on every call. Only when login is supported does it get a
        // name, read from the default shared preferences under "UserName" with "" as the default;
        // otherwise the name is left unset.
        JdSmartAccount account = new JdSmartAccount();
        if (hostInfo.isSupportLogin()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            account.setName(prefs.getString("UserName", ""));
        }
        return account;
    }

    //登出接口
    public void logout(JdbaseCallback callback) {
        // Success is reported whether or not login is supported.
        Log.d(TAG, "debug logout");

        if(hostInfo.isSupportLogin()){
            accountName = "";
        }
        callback.onResult(0, "success", "");
    }

    public void searchAndBindHost(boolean bAuto,JdbaseCallback callback){
        // The host cannot be searched for or bound, so the callback always receives -1 with
        // "fail".
        Log.d(TAG, "debug searchAndBindHost");

        callback.onResult(-1, "fail", "");
    }

    public void unbindHost(JdbaseCallback callback){
        // Unbinding is not offered either, so the callback always receives -1 with "fail".
        Log.d(TAG, "debug unbindHost");

        callback.onResult(-1, "fail", "");
    }

    //执行情景
    public void controlScene(JdSmartScene jdsmartScene,JdbaseCallback callback){
        // Success is reported before the packet is built. A suffix that is not a number, such as
        // "scene_no_x", throws NumberFormatException after the callback has already had its
        // answer.
        Log.d(TAG, "debug controlScene jdsmartScene=" + jdsmartScene);

        String sceneNo = jdsmartScene.getSceneNo();
        // Only the gateway's scenes, numbered as loadScenes builds them, can run; a scene made by
        // createScene lives only here and fails.
        if (!sceneNo.startsWith("scene_no_")) {
            callback.onResult(-1, "fail", "");
            return;
        }
        callback.onResult(0, "success","");

        // The number after the "scene_no_" prefix is parsed, so "scene_no_12" sends scene 12.
        ServiceStarter.sendRequest(
                98,
                PacketBuilder.buildSetModePacket(Integer.parseInt(sceneNo.substring(
                        "scene_no_".length(), sceneNo.length()))),
                context);
        // Scenes started here send the same "scene_no_N" notice with code 204 that a gateway
        // packet 210 produces, so the listener sees both cases the same way.
        playSceneMusic(sceneNo);
    }

    //获取情景列表
    public void getScenes(JdbaseCallback callback){
        // The whole in-memory scene list is serialised with fastjson and sent as the result text
        // with code 0.
        Log.d(TAG, "debug getScenes");

        String data = JSON.toJSONString(scenes);
        callback.onResult(0, data, "");

    }

    //创建情景
    public void createScene(JdSmartScene jdsmartScene , JdbaseCallback callback){
        Log.d(TAG, "debug createScene");

        // Only the name is taken from the request. The number is made from System.nanoTime, for
        // example "scene123456789_no", so repeated calls give distinct keys. loadScenes clears the
        // list and the map on the next sync, so scenes created here last only until then.
        JdSmartScene scene = new JdSmartScene();
        scene.setSceneNo("scene" + System.nanoTime() + "_no");
        scene.setSceneName(jdsmartScene.getSceneName());
        scene.setVendor("custom");

        scenes.addScene(scene);
        sceneMap.put(scene.getSceneNo(),scene);

        callback.onResult(0, JSON.toJSONString(scene), "");
    }

    //删除情景
    public void deleteScene(JdSmartScene jdSmartScene,JdbaseCallback callback){
        Log.d(TAG, "debug deleteScene");

        // The lookup uses the scene number only. An unknown number gives -1 with "fail" and
        // changes nothing.
        JdSmartScene scene = sceneMap.get(jdSmartScene.getSceneNo());
        if (scene != null) {
            scenes.getScenes().remove(scene);
            sceneMap.remove(jdSmartScene.getSceneNo());
            callback.onResult(0, "success","");
        }
        else{
            callback.onResult(-1, "fail","");
        }
    }

    //更新情景信息
    public void updateScene(JdSmartScene jdsmartScene,JdbaseCallback callback){
        Log.d(TAG, "debug updateScene");

        // Only the name is changed; every other field of the stored scene stays as it was.
        JdSmartScene scene = sceneMap.get(jdsmartScene.getSceneNo());
        if (scene != null) {
            scene.setSceneName(jdsmartScene.getSceneName());

            callback.onResult(0, "success","");
        }
        else{
            callback.onResult(-1, "fail","");
        }
    }

    //增加情景设备命令
    public void createSceneBind(List<JdSmartCtrlCmd> cmds,JdbaseCallback callback){
        for(JdSmartCtrlCmd cmd : cmds){
            Log.d(TAG, "debug createSceneBind cmd=" + cmd);
        }

        // The first command's scene number is the key for the whole batch; the scene numbers on
        // the other commands are not checked. An existing binding gets the new commands appended,
        // and a new binding is created around the given list. An empty list gives -1 with
        // "failed".
        if(cmds.size()>0) {
            String sceneNo = cmds.get(0).getSceneNO();
            JdSmartSceneBind sceneBind = sceneBindMap.get(sceneNo);
            if (sceneBind != null) {
                Log.d(TAG, "already have the sceneNO, add new cmds");
                for (JdSmartCtrlCmd cmd : cmds) {
                    sceneBind.getCmdList().add(cmd);
                }
                callback.onResult(0, "success", "");
            }
            else{
                sceneBind = new JdSmartSceneBind();
                sceneBind.setSceneNo(sceneNo);
                sceneBind.setCmdList(cmds);
                sceneBindMap.put(sceneNo,sceneBind);
                callback.onResult(0, "success", "");
            }
        }
        else{
            Log.e(TAG,"error, cmds.size()<0!!!!!!!!!");
            callback.onResult(-1,"failed","");
        }
    }

    //删除情景设备命令
    public void deleteSceneBind(List<JdSmartCtrlCmd> cmds,JdbaseCallback callback){

        for(JdSmartCtrlCmd cmd : cmds) {
            Log.d(TAG, "debug deleteSceneBind cmd=" + cmd);
        }

        if(cmds.size()>0) {
            // Matches are collected first and removed afterwards, so the command list is never
            // changed while it is being iterated.
            List<JdSmartCtrlCmd> delCmds = new ArrayList<>();
            String sceneNo = cmds.get(0).getSceneNO();
            JdSmartSceneBind sceneBind = sceneBindMap.get(sceneNo);
            if (sceneBind != null) {
                // Stored commands are matched by device id. Every stored command whose device
                // appears in the request is removed, and request entries with no stored match are
                // ignored. A scene with no binding gives -1.
                for (JdSmartCtrlCmd storedCmd : sceneBind.getCmdList()) {
                    for (JdSmartCtrlCmd cmd : cmds) {
                        if (storedCmd.getDeviceId().equals(cmd.getDeviceId())) {
                            delCmds.add(storedCmd);
                        }
                    }
                }
                for(JdSmartCtrlCmd cmd : delCmds) {
                    sceneBind.getCmdList().remove(cmd);
                }

                callback.onResult(0, "success", "");
            }
            else{
                Log.e(TAG, "error, no the scene bind!!!!!!!!!");
                callback.onResult(-1, "failed", "");
            }
        }
        else{
            Log.e(TAG,"error, cmds.size()<0!!!!!!!!!");
            callback.onResult(-1,"failed","");
        }
    }

    //更新情景设备命令
    public void updateSceneBind(List<JdSmartCtrlCmd> cmds,JdbaseCallback callback){
        for(JdSmartCtrlCmd cmd : cmds){
            Log.d(TAG, "debug updateSceneBind cmd=" + cmd);
        }

        if(cmds.size()>0) {
            String sceneNo = cmds.get(0).getSceneNO();
            JdSmartSceneBind sceneBind = sceneBindMap.get(sceneNo);
            if (sceneBind != null) {
                // Each stored command whose device id matches an incoming one is passed to
                // setCtrlCmd with that incoming command. Incoming commands for devices not already
                // bound are not added. A missing binding or an empty list gives -1 with "failed".
                for (JdSmartCtrlCmd storedCmd : sceneBind.getCmdList()) {
                    for (JdSmartCtrlCmd cmd : cmds) {
                        if (storedCmd.getDeviceId().equals(cmd.getDeviceId())) {
                            storedCmd.setCtrlCmd(cmd);
                        }
                    }
                }

                callback.onResult(0, "success", "");
            }
            else{
                Log.e(TAG, "error, no the scene bind!!!!!!!!!");
                callback.onResult(-1, "failed", "");
            }
        }
        else{
            Log.e(TAG,"error, cmds.size()<0!!!!!!!!!");
            callback.onResult(-1,"failed","");
        }
    }

    //获取情景设备命令
    public void getSceneBind(JdSmartScene jdSmartScene,JdbaseCallback callback){
        Log.d(TAG, "debug getSceneBind jdsmartScene=" + jdSmartScene);

        // Each bound command is wrapped in a new device that pairs the cached device with the
        // command. If the device id has left deviceMap since binding, the wrapped device is null.
        // A scene with no binding still returns code 0 with an empty device list.
        JdSmartDevices sceneSmartDevices = new JdSmartDevices();
        sceneSmartDevices.setVendor("custom");

        JdSmartSceneBind sceneBind =  sceneBindMap.get(jdSmartScene.getSceneNo());
        if (sceneBind != null) {
            for (JdSmartCtrlCmd cmd : sceneBind.getCmdList()) {
                JdSmartDevice device = deviceMap.get(cmd.getDeviceId());
                JdSmartDevice sceneDevice = new JdSmartDevice();
                sceneDevice.setJdSmartDevice(device);
                sceneDevice.setJdSmartCtrlCmd(cmd);
                sceneSmartDevices.addDevice(sceneDevice);
            }
            callback.onResult(0, JSON.toJSONString(sceneSmartDevices), "");
        }
        else {
            callback.onResult(0, JSON.toJSONString(sceneSmartDevices), "");
        }
    }

    //获取所有设备
    public void getAllDevices(JdbaseCallback callback) {
        Log.d(TAG, "debug getAllDevices");
        // Whatever the login state, the cached device list is serialised and returned with code 0.
        if (!hostInfo.isSupportLogin() || accountName == null || accountName.equals("")) {
            callback.onResult(0, JSON.toJSONString(allDevices), "");
        } else {
            callback.onResult(0, JSON.toJSONString(allDevices), "");
        }
    }

    //获取所有设备支持的分类
    public void getAllDeviceTypes(JdbaseCallback callback) {
        Log.d(TAG, "debug getAllDeviceType");

        // Collects each distinct type string in the order it is first seen; with no devices the
        // result is an empty JSON array.
        List<String> types =new ArrayList<>();
        for(JdSmartDevice device : allDevices.getDevices()) {
            if(!types.contains(device.getDeviceType())) {
                types.add(device.getDeviceType());
            }
        }
        callback.onResult(0, JSON.toJSONString(types), "");
    }

    //获取某个分类下的设备
    public JdSmartDevices getDevicesByType(int type) {
        Log.d(TAG, "debug getDevicesByType");

        JdSmartDevices typeDevices = new JdSmartDevices();
        // Device types are stored as decimal strings, so the number is turned into a string before
        // comparing: 27 matches devices whose type is "27". Matching devices are added to a new
        // container, and the cached list is left as it is.
        String typeString = "" + type;
        for(JdSmartDevice device : allDevices.getDevices()) {
            if(typeString.equals(device.getDeviceType())) {
                typeDevices.addDevice(device);
            }
        }
        return typeDevices;
    }

    //获取设备
    public void getDeviceDetail(String deviceId, JdbaseCallback callback) {
        Log.d(TAG, "debug getDeviceDetail");

        // Only devices built by the last refreshDevices are found; any other id gives -1 with
        // "failed".
        JdSmartDevice device = deviceMap.get(deviceId);
        if (device != null) {
            callback.onResult(0, JSON.toJSONString(device), "");
        } else {
            callback.onResult(-1, "failed", "");
        }
    }

    //控制设备
    public void controlDevice(JdSmartCtrlCmd cmd, JdbaseCallback callback) {
        // A null callback is allowed, and then only the command runs. An unknown device id is only
        // logged.
        Log.d(TAG, "debug controlDevice cmd=" + cmd);

        //第一步：及时返回结果
        if(callback!=null) {
            Log.d(TAG, "debug 1");
            callback.onResult(0, "success", "");
        }

        //第二步：执行命令并更新设备状态
        Log.d(TAG, "debug controlDevice 2");
        JdSmartDevice device = deviceMap.get(cmd.getDeviceId());
        if (device != null) {
            // dispatchDeviceCmd runs first because it reads the stored air-condition mode and
            // temperature, which applyAirConditionCmd then overwrites. For example, "move to
            // level" uses the old mode, and then the new temperature is saved under that mode.
            dispatchDeviceCmd(cmd,device);
            applyAirConditionCmd(cmd,device);
        }
        else{
            Log.d(TAG, "debug cmd.getDeviceId()" + cmd.getDeviceId());
        }
        Log.d(TAG, "debug controlDevice 3");
    }

    public void getSensorRecord(String deviceId, int pageIndex, int pageSize, JdbaseCallback callback){
        // Whatever the device, a non-null callback gets code 0 with an empty JSON array, "[]".
        Log.d(TAG, "debug getSensorRecord deviceid=" + deviceId + ",pageIndex=" + pageIndex + ",pageSize=" + pageSize);
        if(callback!=null){
            if(allDevices.getDevices().size() > 3
                    && deviceId.equals(allDevices.getDevices().get(3).getDeviceId())) {
                callback.onResult(0, JSON.toJSONString(new ArrayList<>()), "");
            }
            else{
                callback.onResult(0, JSON.toJSONString(new ArrayList<>()), "");
            }
        }
    }

    //注册设备变更
    public void registerDeviceChange(JdbaseCallback callback) {
        Log.d(TAG, "debug registerDeviceChange");

        // The callback receives codes 7 (a device changed, with its JSON), 50 and 62 (scene and
        // device sync done) and 204 (a scene number to play music for).
        deviceCallback = callback;
    }

    //获取语音输入
    public void setVoiceText(final String data, IAidlCallback callback) {
        Log.d(TAG, "ACTION_SET_VOICE_TEXT data=" + data);

        // Only these two exact phrases are accepted, with code 0 and the phrase echoed; any other
        // text gets -1. A RemoteException from the callback is printed and not rethrown.
        if (data.equals("播放刘德华的歌曲") || data.equals("打开客厅灯")) {
            try {
                callback.onResult(0, "我能够处理" + data, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                callback.onResult(-1, "我不能处理", null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void applyAirConditionCmd(JdSmartCtrlCmd cmd,
                                      JdSmartDevice lastDevice) {
        // Updates the cached control state after a command has been sent. For air conditioners the
        // group data must hold both "air_condition_mode_level" and "temperature", as
        // refreshDevices seeds them with "cooling" and 26. Every device type then gets the
        // command's order and a change notice.
        if (lastDevice != null) {
            int deviceType = Integer.parseInt(lastDevice.getDeviceType());
            switch (deviceType) {
                case JdSmartDeviceType.DEVICE_TYPE_AIRCONDITION:
                    JSONObject j = JSON.parseObject(lastDevice
                            .getJdSmartCtrlCmd().getGroupData());
                    // The old mode and temperature are read before the switch so that each branch
                    // can carry over the value it does not change.
                    String oldairConditionMode = j.get("air_condition_mode_level").toString();
                    String oldtepm = j.get("temperature").toString();
                    switch (cmd.getOrder()) {
                        case "set":
                            String statusType = cmd.getValue1();
                            String value = cmd.getValue2();
                            Log.d(TAG, "AIRCONDITION set cmd value1=" + statusType + ",value2=" + value);

                            switch (statusType) {
                                case "air_condition_mode_level":
                                    j.put("air_condition_mode_level", value);

                                    // A new object is stored that holds the new mode and the old
                                    // temperature, so a mode change keeps the set temperature; for
                                    // example, switching to "heating" at 26 stores heating/26.
                                    JSONObject p = new JSONObject();
                                    p.put("air_condition_mode_level", value);
                                    p.put("temperature", oldtepm);
                                    lastDevice.getJdSmartCtrlCmd().setGroupData(p.toJSONString());
                                    break;
                                default:
                                    Log.e(TAG, "unknown statusType:" + statusType);
                                    break;
                            }
                            break;
                        case "move to level":
                            String temperature = cmd.getValue1();
                            // The old mode is kept while the temperature is clamped: "35" is
                            // stored as "30", "12" as "16" and "22" stays "22".
                            JSONObject o = new JSONObject();
                            o.put("air_condition_mode_level", oldairConditionMode);
                            // The temperature is stored clamped to 16 to 30, as dispatchDeviceCmd
                            // sends it, so the next power-on sends the same value.
                            o.put("temperature", String.valueOf(Math.max(16, Math.min(30, Integer.parseInt(temperature)))));
                            lastDevice.getJdSmartCtrlCmd().setGroupData(o.toJSONString());
                            lastDevice.getJdSmartCtrlCmd().setOrder(cmd.getOrder());
                            break;
                    }
                    break;
                default:
                    break;
            }
            Logger.warn("TxtAAAAAAAAAA = " + cmd.getOrder());
            // This runs for every device type and also after the air-condition branch, so the
            // stored order always ends up being the last command's order.
            lastDevice.getJdSmartCtrlCmd().setOrder(cmd.getOrder());
            // The change notice goes through the handler thread, so the listener is called with
            // code 7 on that thread, not on the caller's.
            notifyDeviceUpdated(lastDevice.getDeviceId());
        }
    }

    //分发到实际的设备控制上
    private String dispatchDeviceCmd(JdSmartCtrlCmd cmd,JdSmartDevice lastDevice){

        // The device and subtype strings are parsed as decimal numbers; a device with no subtype
        // gets -1, which cannot match the control-box case. The first four characters of the
        // device id are always taken as the gateway node's Mac.
        int deviceType = Integer.parseInt(lastDevice.getDeviceType());
        int deviceSubType = -1;

        if(lastDevice.getDeviceSubType()!=null) {
            deviceSubType = Integer.parseInt(lastDevice.getDeviceSubType());
        }

        String customCmd = "";

        Logger.warn("Homelink---->>>" + deviceType);
        Logger.warn("Homelink---->>>" + deviceSubType);
        Logger.warn("Homelink---->>>" + cmd.getDeviceId().substring(0, 4));
        Logger.warn("Homelink---->>>" + cmd.getOrder());

        // For the control-box subtype only the label is set and no packet is sent.
        if (deviceSubType == JdSmartDeviceType.DEVICE_SUB_TYPE_CONTROL_BOX) {
            if ("open".equals(cmd.getOrder())) {
                customCmd = "open";
            } else if ("close".equals(cmd.getOrder())) {
                customCmd = "close";
            }
        } else {
            switch (deviceType) {

                case JdSmartDeviceType.DEVICE_TYPE_LAMP:
                    // Lamp on and off send request 96 with a data packet for the node, field 49,
                    // value 0, and a three-byte payload whose first byte is 1 for on and 0 for
                    // off.
                    String deviceIdPrx = cmd.getDeviceId().substring(0, 4);
                    if ("on".equals(cmd.getOrder())) {
                        customCmd = "on";
                        ServiceStarter.sendRequest(
                                96,
                                PacketBuilder.buildDataPacket(deviceIdPrx,
                                        49, 0,
                                        new byte[]{0x01, 0x00, 0x00}),
                                context);

                    } else if ("off".equals(cmd.getOrder())) {
                        customCmd = "off";
                        ServiceStarter.sendRequest(
                                96,
                                PacketBuilder.buildDataPacket(deviceIdPrx,
                                        49, 0,
                                        new byte[]{0x00, 0x00, 0x00}),
                                context);
                    } else if ("set".equals(cmd.getOrder())) {
                        // For "set", value1 picks the colour mode, value2 holds the colour or the
                        // colour-temperature value, and value3 the brightness on a 0 to 250 scale.
                        String mode = cmd.getValue1();
                        String val = cmd.getValue2();
                        String bright = cmd.getValue3();
                        String saturation = cmd.getValue4();
                        Logger.error("val = " + val);
                        Logger.error("bright = " + bright);
                        Logger.error("saturation = " + saturation);
                        switch (mode){
                            case "COLOR_LAMP_MODE_RGB":
                                // A value of "-1" means only the brightness changes. It is scaled
                                // to 0 to 100 with integer math: 250 gives 100, 200 gives 80 and
                                // 125 gives 50.
                                if (val.equals("-1")) {
                                    ServiceStarter.sendRequest(
                                            96,
                                            PacketBuilder.buildDataPacket(deviceIdPrx,
                                                    49, 3,
                                                    new byte[]{(byte) (Integer.parseInt(bright)*100/250), 0x00, 0x00}),
                                            context);
                                } else {
                                    // The colour is read as "#RRGGBB", taking two hex digits after
                                    // the first character for each channel: "#FF8000" gives 255,
                                    // 128 and 0, which cast to the signed bytes -1, -128 and 0.
                                    byte cmdCode1 = (byte) Integer.parseInt(val.substring(1, 3), 16);//red
                                    Logger.error("red = " + cmdCode1);
                                    byte cmdCode2 = (byte) Integer.parseInt(val.substring(3, 5), 16);//green
                                    Logger.error("green = " + cmdCode2);
                                    byte cmdCode3 = (byte) Integer.parseInt(val.substring(5, 7), 16);//blue
                                    Logger.error("blue = " + cmdCode3);
                                    ServiceStarter
                                            .sendRequest(
                                                    96,
                                                    PacketBuilder
                                                            .buildDataPacket(deviceIdPrx,
                                                                    49,
                                                                    1,
                                                                    new byte[]{
                                                                            cmdCode1, cmdCode2, cmdCode3}), context);

                                }
                                break;
                            case "COLOR_LAMP_MODE_CW":
                                if (val.equals("-1")) {
                                    ServiceStarter.sendRequest(
                                            96,
                                            PacketBuilder.buildDataPacket(deviceIdPrx,
                                                    49, 3,
                                                    new byte[]{(byte) (Integer.parseInt(bright)*100/250), 0x00, 0x00}),
                                            context);
                                }
                                else {
                                    // The colour-temperature value is parsed as a decimal number
                                    // and cast to a byte, so "150" goes out as the byte -106,
                                    // which has the same bits as 150.
                                    ServiceStarter
                                            .sendRequest(
                                                    96,
                                                    PacketBuilder
                                                            .buildDataPacket(deviceIdPrx,
                                                                    49,
                                                                    2,
                                                                    new byte[]{(byte) Integer.parseInt(val), 0x00, 0x00}), context);
                                }
                                break;
                            case "COLOR_LAMP_MODE_FLASH":
                                Logger.error("Flash");
                                break;
                        }
                        customCmd = "xxxx";
                    }
                    break;
                case JdSmartDeviceType.DEVICE_TYPE_CURTAINS:
                case JdSmartDeviceType.DEVICE_TYPE_CURTAINS_NO_POSITION:
                    deviceIdPrx = cmd.getDeviceId().substring(0, 4);
                    // The switch number is the single character after the four-character Mac, so
                    // "AB123_curtain" gives Mac "AB12" and switch 3; only one digit is read.
                    int switchSn = Integer.parseInt(cmd.getDeviceId().substring(4, 5));
                    if ("open".equals(cmd.getOrder())) {
                        customCmd = "open";
                        // Open, close and stop send actions 1, 3 and 0 to that switch.
                        sendDeviceCommand(deviceIdPrx, 1, switchSn, 1, 0, 0);
                    } else if ("close".equals(cmd.getOrder())) {
                        customCmd = "close";
                        sendDeviceCommand(deviceIdPrx, 1, switchSn, 3, 0, 0);
                    } else if ("stop".equals(cmd.getOrder())) {
                        customCmd = "stop";
                        sendDeviceCommand(deviceIdPrx, 1, switchSn, 0, 0, 0);
                    } else if ("move to level".equals(cmd.getOrder())) {
                        // "move to level" puts 9 in the switch field and the level from value1 in
                        // the action field: level "50" sends action 50 to switch 9.
                        sendDeviceCommand(deviceIdPrx, 1, 9, Integer.parseInt(cmd.getValue1()), 0, 0);
                        customCmd = "xxxx";
                    }
                    break;

                case JdSmartDeviceType.DEVICE_TYPE_DIMMER:
                    // Dimmer orders only set the label; no packet is sent for them.
                    if ("open".equals(cmd.getOrder())) {
                        customCmd = "open";
                    } else if ("close".equals(cmd.getOrder())) {
                        customCmd = "close";
                    } else if ("move to level".equals(cmd.getOrder())) {
                        customCmd = "xxxx";
                    }
                    break;

                case JdSmartDeviceType.DEVICE_TYPE_TV:
                case JdSmartDeviceType.DEVICE_TYPE_STB:
                    deviceIdPrx = cmd.getDeviceId().substring(0, 4);
                    // The IR entry id is the digits after the Mac and the kind, so "AB12tv12"
                    // gives 12.
                    int irDeviceID = Integer.parseInt(cmd.getDeviceId().substring(4).replaceAll("\\D", ""));
                    // The node is looked up by the Mac prefix and then scanned for the infrared
                    // entry whose id matches; with no matching entry nothing is sent.
                    Node n = NodeManager.getInstance().getNodeByMac(deviceIdPrx);
                    InfraredDeviceData data = null;
                    Iterator<InfraredDeviceData> its = n.getInfraredDeviceDatas().iterator();
                    while (its.hasNext()) {
                        InfraredDeviceData item = its.next();
                        if (item.getId() == irDeviceID) {
                            data = item;
                            break;
                        }
                    }
                    if (data != null) {
                        InfraredRemote infraredRemote = new InfraredRemote();
                        // When the stored code table cannot be loaded, a download is started and
                        // this command is dropped; only a later command can use the fetched table.
                        if (!infraredRemote.loadRemoteByName(data.getRid(), data.getType())) {
                            fetchInfraredCode(cmd);
                            return "";
                        }
                        // Both on and off send the same "power" key, so each one toggles the
                        // device; other orders send nothing.
                        switch (cmd.getOrder()) {
                            case "on":
                                sendInfraredCode(deviceIdPrx,
                                        infraredRemote.getKey("power"),
                                        infraredRemote.getZip());
                                break;
                            case "off":
                                sendInfraredCode(deviceIdPrx,
                                        infraredRemote.getKey("power"),
                                        infraredRemote.getZip());
                                break;
                        }
                    }
                    break;

                case JdSmartDeviceType.DEVICE_TYPE_AIRCONDITION:
                    deviceIdPrx = cmd.getDeviceId().substring(0, 4);
                    irDeviceID = Integer.parseInt(cmd.getDeviceId().substring(4).replaceAll("\\D", ""));

                    n = NodeManager.getInstance().getNodeByMac(deviceIdPrx);
                    data = null;
                    its = n.getInfraredDeviceDatas().iterator();
                    while (its.hasNext()) {
                        InfraredDeviceData item = its.next();
                        if (item.getId() == irDeviceID) {
                            data = item;
                            break;
                        }
                    }
                    if (data != null) {
                        AirConditionerInfrared infrared = new AirConditionerInfrared();
                        // The profile is loaded by the entry's remote id. If it cannot be loaded,
                        // a download is started and the command is dropped, as for TV and set-top
                        // box.
                        if (!infrared.loadProfile(data.getRid())) {
                            fetchInfraredCode(cmd);
                            return "";
                        }
                        // The mode and temperature come from the cached group data as it was
                        // before this command, since applyAirConditionCmd runs after this method.
                        JSONObject p = JSON.parseObject(lastDevice.getJdSmartCtrlCmd().getGroupData());
                        String airConditionMode = p.get("air_condition_mode_level").toString();
                        String tepm = p.get("temperature").toString();
                        switch (cmd.getOrder()) {
                            case "open":
                                customCmd = "xxxx";
                                // Power-on sends the stored temperature, so a device last set to
                                // 24 turns on at 24.
                                infrared.setTemperature(Integer.parseInt(tepm));
                                sendInfraredCode(deviceIdPrx, infrared.powerOn(), infrared.getZip());
                                break;
                            case "close":
                                customCmd = "xxxx";
                                sendInfraredCode(deviceIdPrx, infrared.powerOff(), infrared.getZip());
                                break;
                            case "set":
                                String statusType = cmd.getValue1();
                                String value = cmd.getValue2();
                                Log.d(TAG, "AIRCONDITION set cmd value1=" + statusType + ",value2=" + value);
                                switch (statusType) {
                                    case "air_condition_mode_level":
                                        // Cooling and heating also re-apply the stored
                                        // temperature; the other modes set only the mode letter.
                                        // An unknown mode value leaves the mode unchanged, and the
                                        // current command is still sent.
                                        switch (value) {
                                            case "cooling":
                                                infrared.setMode("r");
                                                infrared.setTemperature(Integer.parseInt(tepm));
                                                break;
                                            case "heating":
                                                infrared.setMode("h");
                                                infrared.setTemperature(Integer.parseInt(tepm));
                                                break;
                                            case "dehumidify":
                                                infrared.setMode("d");
                                                break;
                                            case "winding":
                                                infrared.setMode("w");
                                                break;
                                            case "auto":
                                                infrared.setMode("a");
                                                break;
                                        }
                                        sendInfraredCode(deviceIdPrx, infrared.currentCommand(), infrared.getZip());
                                        break;
                                    default:
                                        Log.e(TAG, "unknown statusType:" + statusType);
                                        break;
                                }
                                break;
                            case "move to level":
                                int temp = Integer.parseInt(cmd.getValue1());
                                // The temperature is clamped to 16 to 30 before sending, so "35"
                                // is sent as 30 and "10" as 16.
                                if (temp < 16) {
                                    temp = 16;
                                } else if (temp > 30) {
                                    temp = 30;
                                }
                                Log.d(TAG, "aircondition temeperature cmd:" + temp);
                                // The mode is taken from the cached state so that the temperature
                                // command keeps the current mode; with an unknown stored mode no
                                // mode is set.
                                switch (airConditionMode) {
                                    case "cooling":
                                        infrared.setMode("r");
                                        break;
                                    case "heating":
                                        infrared.setMode("h");
                                        break;
                                    case "dehumidify":
                                        infrared.setMode("d");
                                        break;
                                    case "winding":
                                        infrared.setMode("w");
                                        break;
                                    case "auto":
                                        infrared.setMode("a");
                                        break;
                                }
                                infrared.setTemperature(temp);
                                sendInfraredCode(deviceIdPrx, infrared.currentCommand(), infrared.getZip());

                                break;
                            default:
                                Log.e(TAG, "unknown order:" + cmd.getOrder());
                                break;
                        }
                    }
                    break;

                case JdSmartDeviceType.DEVICE_TYPE_SWITCH:
                    // Only "on" maps to action 1; "off" or any other order sends 0. For
                    // "AB123_switch" with "on", request 96 goes out for Mac "AB12", type 1, switch
                    // 3, action 1.
                    int switchId = "on".equals(cmd.getOrder()) ? 1 : 0;
                    deviceIdPrx = cmd.getDeviceId().substring(0, 4);

                    switchSn = Integer.parseInt(cmd.getDeviceId().substring(4, 5));

                    Logger.error("Mac = " + deviceIdPrx);
                    Logger.error("Sn = " + switchSn);
                    sendDeviceCommand(deviceIdPrx, 1, switchSn, switchId, 0, 0);
                    break;

                default:
                    Log.e(TAG, "unknown dev type:" + deviceType);
                    break;
            }

            Log.d(TAG, "customCmd:" + customCmd);
        }

        return customCmd;
    }

    private void sendDeviceCommand(String mac, int deviceType, int deviceId, int action, int parameter1, int parameter2) {
        // Wraps a scene packet for the node in request 96; the two trailing parameters are passed
        // through unchanged, and every caller here passes 0 for both.
        ServiceStarter.sendRequest(
                96,
                PacketBuilder.buildScenePacket(mac,
                        deviceType, deviceId, action, parameter1, parameter2), context);
    }

    private void notifyDeviceUpdated(String deviceId) {
        // Only the device id travels in the message, and the device is looked up again when the
        // handler runs. If refreshDevices has cleared the map by then, the lookup gives null and
        // notifyDeviceChanged sends nothing.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("deviceID", deviceId);
        msg.setData(data);
        msg.what = MSG_DEVICE_UPDATE;
        updateHandler.sendMessage(msg);
    }

    private void notifyDeviceChanged(JdSmartDevice device) {
        // Sends code 7 with the device serialised as JSON; a null device is skipped silently.
        if (null != device) {
            deviceCallback.onResult(7, JSON.toJSONString(device), "");
        }
    }

    private void notifyDevicesSynced() {
        // Sent after a sync completes, once the device list has been rebuilt.
        deviceCallback.onResult(62, "", "");
    }

    private void notifyScenesSynced() {
        // Sent after a sync completes, just before the device sync notice.
        deviceCallback.onResult(50, "", "");
    }

    public void refreshDevices() {
        // Rebuilds every device from the current NodeManager nodes and then reloads the scenes.
        // Device objects are made anew, so cached control state, such as an air conditioner's mode
        // and temperature, goes back to its seeded values after each sync.
        Log.d(TAG, "refeshDevice");
        deviceMap.clear();
        allDevices.getDevices().clear();

        for (Node node : NodeManager.getInstance().get()) {
            // Node types 1 to 14 and 33 to 46 become one device per switch of type 1, with the
            // order "on" when the switch data is non-zero and "off" otherwise.
            if ((node.getType() > 0 && node.getType() < 15) || (node.getType() > 32 && node.getType() < 47)) {
                for (Switch aSwitch : node.getSwitches()) {
                    if (aSwitch.type == 1) {
                        JdSmartDevice device = new JdSmartDevice();
                        device.setVendor("custom");
                        // The id is the Mac, the switch number and a suffix, for example Mac
                        // "AB12" and switch 3 give "AB123_switch". dispatchDeviceCmd reads it back
                        // as the first four characters and the fifth.
                        device.setDeviceId(node.Mac + aSwitch.sn + "_switch");
                        device.setDeviceName(aSwitch.getName());
                        device.setDeviceType("27");
                        device.setOnline(node.isOnline() ? 1 : 0);
                        device.setRoomId(node.getName());
                        device.setZoneId("一楼");
                        JdSmartCtrlCmd ctrlCmd = new JdSmartCtrlCmd();
                        ctrlCmd.setVendor("custom");
                        ctrlCmd.setDeviceId(node.Mac + aSwitch.sn + "_switch");
                        ctrlCmd.setOrder(aSwitch.getData() == 0 ? "off" : "on");

                        device.setJdSmartCtrlCmd(ctrlCmd);
                        deviceMap.put(device.getDeviceId(), device);
                        allDevices.addDevice(device);
                    }
                }
            //窗帘
            } else if (node.getType() == 18) {
                // Type 18 nodes list a curtain per switch of type 1; their order always starts as
                // "off" because no position is read here.
                for (Switch aSwitch : node.getSwitches()) {
                    if (aSwitch.type == 1) {
                        JdSmartDevice device = new JdSmartDevice();
                        device.setVendor("custom");
                        device.setDeviceId(node.Mac + aSwitch.sn + "_auto_curtain");
                        device.setDeviceName(aSwitch.getName());
                        device.setDeviceType("2");
                        device.setOnline(node.isOnline() ? 1 : 0);
                        device.setRoomId(node.getName());

                        device.setZoneId("一楼");
                        JdSmartCtrlCmd ctrlCmd = new JdSmartCtrlCmd();
                        ctrlCmd.setVendor("custom");
                        ctrlCmd.setDeviceId(node.Mac + aSwitch.sn + "_auto_curtain");
                        ctrlCmd.setOrder("off");
                        device.setJdSmartCtrlCmd(ctrlCmd);
                        deviceMap.put(device.getDeviceId(), device);
                        allDevices.addDevice(device);
                    }
                }
            } else if (node.getType() == 17) {
                for (Switch aSwitch : node.getSwitches()) {
                    if (aSwitch.type == 1) {
                        JdSmartDevice device = new JdSmartDevice();
                        device.setVendor("custom");
                        device.setDeviceId(node.Mac + aSwitch.sn + "_curtain");
                        device.setDeviceName(aSwitch.getName());
                        device.setDeviceType("23");
                        device.setOnline(node.isOnline() ? 1 : 0);
                        device.setRoomId(node.getName());
                        device.setZoneId("一楼");
                        JdSmartCtrlCmd ctrlCmd = new JdSmartCtrlCmd();
                        ctrlCmd.setVendor("custom");
                        ctrlCmd.setDeviceId(node.Mac + aSwitch.sn + "_curtain");
                        ctrlCmd.setOrder("off");
                        device.setJdSmartCtrlCmd(ctrlCmd);
                        deviceMap.put(device.getDeviceId(), device);
                        allDevices.addDevice(device);
                    }

                }
            } else if (node.getType() > 48 && node.getType() < 63) {
                // Types 49 to 62 give a single lamp built from switch 1 only, with subtype
                // "100004" and colour state in the group data.
                Switch aSwitch = node.getSwitchBySn(1);
                JdSmartDevice device = new JdSmartDevice();
                device.setVendor("custom");
                device.setDeviceId(node.Mac + aSwitch.sn + "_light");
                device.setDeviceName(aSwitch.getName());
                device.setDeviceType("1");
                device.setDeviceSubType("100004");
                device.setOnline(node.isOnline() ? 1 : 0);
                device.setRoomId(node.getName());

                device.setZoneId("一楼");
                JdSmartCtrlCmd ctrlCmd = new JdSmartCtrlCmd();
                ctrlCmd.setVendor("custom");
                ctrlCmd.setDeviceId(node.Mac + aSwitch.sn + "_light");
                ctrlCmd.setOrder("close");

                ctrlCmd.setValue1("-1");
                JSONObject j = new JSONObject();

                j.put("COLOR_LAMP_MODE", "COLOR_LAMP_MODE_RGB");
                j.put("COLOR_LAMP_RGB_VALUE", "-1");
                // Switch data is scaled by 2.5 and truncated to fit the lamp's 0 to 250
                // brightness: 40 gives 100 and 33 gives 82.
                j.put("COLOR_LAMP_RGB_BRIGHT", "" + (int) (node.getSwitchBySn(1).getData() * 2.5));
                j.put("COLOR_LAMP_RGB_SATURATION", "0");
                j.put("COLOR_LAMP_CW_VALUE", "-1");
                j.put("COLOR_LAMP_CW_BRIGHT", "" + (int) (node.getSwitchBySn(1).getData() * 2.5));
                ctrlCmd.setGroupData(j.toJSONString());

                device.setJdSmartCtrlCmd(ctrlCmd);
                deviceMap.put(device.getDeviceId(), device);
                allDevices.addDevice(device);
            }

            // Infrared peripherals are listed for every node, whatever its type, after its switch
            // devices.
            if (node.getInfraredDeviceDatas().size() == 0) {
                continue;
            }
            for (InfraredDeviceData data : node.getInfraredDeviceDatas()) {

                JdSmartDevice irperipheralDevice = new JdSmartDevice();
                irperipheralDevice.setVendor("custom");
                irperipheralDevice.setDeviceName(data.getName());
                // Infrared peripherals are always marked online, since the node's state is not
                // checked for them.
                irperipheralDevice.setOnline(1);
                irperipheralDevice.setRoomId(node.getName());
                irperipheralDevice.setZoneId("一楼");

                JdSmartCtrlCmd irCtrlCmd = new JdSmartCtrlCmd();
                irCtrlCmd.setVendor("custom");
                irperipheralDevice.setJdSmartCtrlCmd(irCtrlCmd);

                // Only IR types 7, 2 and 10 are listed, and other types are skipped. The device id
                // embeds the IR id, which dispatchDeviceCmd reads back from the digits after the Mac.
                if (data.getType() == 7) {
                    //空调
                    irperipheralDevice.setDeviceId(node.Mac + "air" + data.getId());
                    irperipheralDevice.setDeviceType("5");

                    irCtrlCmd.setDeviceId(node.Mac + "air" + data.getId());

                    // A new air conditioner starts with cooling at 26; dispatchDeviceCmd and
                    // applyAirConditionCmd expect these two keys to be present.
                    JSONObject j = new JSONObject();
                    j.put("air_condition_mode_level", "cooling");
                    j.put("temperature", String.valueOf(26));
                    irCtrlCmd.setGroupData(j.toJSONString());

                } else if (data.getType() == 2) {
                    //电视
                    irperipheralDevice.setDeviceId(node.Mac + "tv" + data.getId());
                    irperipheralDevice.setDeviceType("11");

                    irCtrlCmd.setDeviceId(node.Mac + "tv" + data.getId());

                } else if (data.getType() == 10) {
                    //机顶盒
                    irperipheralDevice.setDeviceId(node.Mac + "stb" + data.getId());
                    irperipheralDevice.setDeviceType("12");

                    irCtrlCmd.setDeviceId(node.Mac + "stb" + data.getId());
                } else {
                    continue;
                }

                //设置设备的控制命令的设备id，便于根据投影出的命令找到设备对象
                irCtrlCmd.setDeviceId(irperipheralDevice.getDeviceId());

                deviceMap.put(irperipheralDevice.getDeviceId(), irperipheralDevice);
                allDevices.addDevice(irperipheralDevice);
            }
        }

        loadScenes();
    }

    private void loadScenes() {
        // Both scene structures are cleared first, so scenes added by createScene are lost on each
        // reload.
        sceneMap.clear();
        scenes.getScenes().clear();
        for (SceneData scene : SceneDatas.getInstance().get()) {
            // Only scene data of type 0 is listed; other types are skipped.
            if (scene.getType() == 0) {
                JdSmartScene jdSmartScene = new JdSmartScene();
                // This "scene_no_<id>" form is what controlScene parses and what the
                // service's scene message plays.
                jdSmartScene.setSceneNo("scene_no_" + scene.getId());
                jdSmartScene.setSceneName(scene.getName());
                jdSmartScene.setRoomId("场景");
                //传入id
                jdSmartScene.setSceneId("" + scene.getId());
                jdSmartScene.setVendor("custom");
                scenes.addScene(jdSmartScene);
                //加入场景map
                sceneMap.put(jdSmartScene.getSceneNo(), jdSmartScene);
            }
        }
    }

    //系统转发回来请求
    public void onSysResponse(String data1, String data2) {
        // The system's reply is only logged.
        Log.d(TAG, "responseDataFromSys data1=" + data1 + ",data2=" + data2);
    }

    private void playSceneMusic(String sceneNo) {
        Log.d(TAG, "playSceneMusicFromSys sceneNo=" + sceneNo);
        // The scene number is passed unchanged as the result text under code 204.
        deviceCallback.onResult(204, sceneNo, "");
    }

    private void sendInfraredCode(String mac, String code, int zip) {
        // Request 88 carries a command packet for the node with field 0 and the code as bytes.
        if (code != null) {
            // With zip == 1 the format is detected on the code as given, while the body is built
            // from the length-fixed code. A null code sends nothing.
            ServiceStarter.sendRequest(88, PacketBuilder.buildCommandPacket(mac, 0, IrCodeFormatter.detectFormat(code, zip), IrCodeFormatter.hexToBytes(zip == 1 ? IrCodeFormatter.fixLengths(code) : code)), context);
        }
    }

    //码表不可用时从服务器获取，失败后再通过SDK下载
    private void fetchInfraredCode(final JdSmartCtrlCmd cmd) {
        // This uses the same id parsing as dispatchDeviceCmd: the first four characters are the
        // Mac and the digits after them are the IR id.
        String deviceIdPrx = cmd.getDeviceId().substring(0, 4);
        // Only the entry's remote id and type are needed; a missing entry means nothing is
        // fetched.
        int irDeviceID = Integer.parseInt(cmd.getDeviceId().substring(4).replaceAll("\\D", ""));
        Node n = NodeManager.getInstance().getNodeByMac(deviceIdPrx);
        InfraredDeviceData data = null;
        Iterator<InfraredDeviceData> its = n.getInfraredDeviceDatas().iterator();
        while (its.hasNext()) {
            InfraredDeviceData item = its.next();
            if (item.getId() == irDeviceID) {
                data = item;
                break;
            }
        }
        if (data != null) {
            final InfraredDeviceData finalData = data;
            HttpMelrinorClient httpMelrinorClient = new HttpMelrinorClient(context);
            // The HTTP result arrives through a callback, so the command that started the fetch is
            // not resent afterwards.
            httpMelrinorClient.getInfraredCode(data.getRid(), data.getType(), new HttpMelrinorClient.RequesResult() {
                @Override
                public void succeed() {
                    // Even after a successful HTTP reply the table is loaded again, and the SDK
                    // download runs only if it still cannot be loaded; an HTTP error goes straight
                    // to the SDK download.
                    if (!new InfraredRemote().loadRemoteByName(finalData.getRid(), finalData.getType())) {
                        new InfraredCodeDownloadTask().execute(cmd);
                    }
                }

                @Override
                public void error(int code, String msg) {
                    new InfraredCodeDownloadTask().execute(cmd);
                }
            });
        }
    }

    /**
     * Downloads an infrared code table through the Yaokan SDK. doInBackground runs off the main
     * thread, and onPostExecute passes the result to onDownloadResult on the main thread.
     */
    private class InfraredCodeDownloadTask extends AsyncTask<JdSmartCtrlCmd, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(JdSmartCtrlCmd... params) {
            return downloadInfraredCode(params);
        }

        protected void onDownloadResult(Boolean result) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadResult(result);
        }

        protected Boolean downloadInfraredCode(JdSmartCtrlCmd... cmds) {
            // Only the first command is used. The node and entry are found the same way as in
            // dispatchDeviceCmd; with no matching entry the task returns false.
            JdSmartCtrlCmd cmd = cmds[0];
            String deviceIdPrx = cmd.getDeviceId().substring(0, 4);
            int irDeviceID = Integer.parseInt(cmd.getDeviceId().substring(4).replaceAll("\\D", ""));
            Node n = NodeManager.getInstance().getNodeByMac(deviceIdPrx);
            InfraredDeviceData data = null;
            Iterator<InfraredDeviceData> its = n.getInfraredDeviceDatas().iterator();
            while (its.hasNext()) {
                InfraredDeviceData item = its.next();
                if (item.getId() == irDeviceID) {
                    data = item;
                    break;
                }
            }
            if (data != null) {
                try {
                    String serialNum = SettingPreference.getInstance(context).getPreferenceSerialNumber();
                    // The SDK is initialised with the stored device serial number on every
                    // download before the remote details are requested.
                    YaokanSdk.init(context, "YOUR_YAOKAN_APP_KEY", serialNum);
                    RemoteControlApi api = new RemoteControlApi();
                    RemoteControl remoteControl = api.getRemoteDetails(data.getRid(), 1);
                    Gson gson = new Gson();
                    // The details are saved as JSON under a folder named for the entry's type, in
                    // a file named for its remote id; an IOException from any step returns false.
                    FileUtil.writeExternalFile("intrared/" + data.getType() + "/", data.getRid() + ".intared", gson.toJson(remoteControl));
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The only message kind handled by DeviceUpdateHandler; any other value is logged as unknown.
     */
    private static final int MSG_DEVICE_UPDATE = 1;

    /**
     * Runs on the "Update device" thread, so device-changed callbacks and service-connect retries
     * come in one at a time on that thread.
     */
    private class DeviceUpdateHandler extends Handler {

        DeviceUpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_UPDATE:
                    // The device is looked up again by id when the message is handled, so the
                    // listener receives the state as it is at that moment.
                    String deviceId = msg.getData().getString("deviceID");
                    notifyDeviceChanged(deviceMap.get(deviceId));
                    break;
                default:
                    Log.e(TAG, "unknown msg=" + msg.what);
                    break;
            }
        }
    }
}
