/*
 * Lets UI code send requests to the app's network service: sendRequest wraps a type and optional
 * bytes in a NetworkRequest, puts it in the request_data extra and starts the service action
 * within this package. requestScan sends type 256 and requestConnect type 258, the latter also
 * used by ConnectionManager when a packet is parked without a session.
 */
package com.melrinor.jdplay.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.melrinor.jdplay.network.NetworkRequest;

/**
 * 处理后台服务和主线程UI的通讯类。<br/>
 * 
 */
public class ServiceStarter {
    
    /**
     * 通知后台服务重新扫描连接设备<br/>
     * @param context
     */
    public static void requestScan(Context context) {
        sendRequest(256, null, context);
    }
    
    /**
     * 通知后台服务重新连接远程服务器<br/>
     * @param context
     */
    public static void requestConnect(Context context) {
        sendRequest(258, null, context);
    }
    
    /**
     * 检查当前网络可用状态
     * @param activity
     * @return
     */
    public static boolean isNetworkAvailable(Activity activity){
        // A null activity or no active network both count as unavailable.
        if (activity !=null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork != null) { 
                return activeNetwork.isAvailable();
            }
        } 
        return false;
    }
    
    /** 
     * 构造请求对象并发送至后台服务<br/>
     * @param type 请求对象类型
     * @param bytes 请求对象附加数据
     * @param context 发送消息对象
     * 
     * @see [NetworkRequest]
     */
    public static void sendRequest(int type, byte[] bytes, Context context) {
        NetworkRequest request = new NetworkRequest();
        request.setType(type);
        // A request without bytes gets its text set instead.
        if (bytes != null) {
            request.setBytes(bytes);
        } else {
            request.setText("");
        }
        Intent service = new Intent();
        service.setAction("com.melrinor.jdplay.network.networkservice.start");
        // setPackage keeps the intent inside this app's package, so only its own service receives
        // it.
        service.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", request);
        service.putExtras(bundle);
        context.startService(service);
    }
}
