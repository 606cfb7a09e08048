/*
 * Builds request parameters and headers for the login and verification calls and turns the
 * server's JSON replies into results. login_result stores the returned account and token in
 * preferences, then refreshes the shared okhttputils headers from those stored values, so later
 * requests carry the new token. getInfraredCode_result caches a returned remote control as JSON in
 * external storage. Refused replies are reported two ways: as a return value to HttpMelrinorClient
 * and as a local broadcast built by sendErrorMessage.
 */
package com.melrinor.jdplay.httpclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.network.NetworkResponse;

import java.io.IOException;
import java.util.Calendar;

import melrinor.base.FileUtil;
import melrinor.common.DeviceUtils;
import melrinor.infrared.data.InfraredDeviceResponseResult;
import melrinor.infrared.yaokansdk.ir.model.RemoteControl;

public class HttpJsonData {
    private Context mContext;
    private final static int ERROR_DATA_INTERPRETATION=-100;//数据解析错误
     /**
      * Package visible so that HttpMelrinorClient can test the login_result value against it.
      */
     static final int Result_OK=0;//正常返回结果

    HttpJsonData(Context context) {
        mContext=context;
    }

    /**
     * The login type is sent as its decimal text, alongside this device's unique id and app
     * version code.
     */
    HttpParams getLoginJson(int loginType, String account, String token) {
       HttpParams params=new HttpParams();
        params.put("type",String.valueOf(loginType));
        params.put("account",account);
        params.put("token",token);
        params.put("IMEI",DeviceUtils.getUniqueId(mContext));
        params.put("Version",String.valueOf(DeviceUtils.getVersionCode(mContext)));
        return params;

    }

    HttpParams getVerification(String phoneNumber, String token,String Verification) {

        HttpParams params=new HttpParams();
        params.put("phonenum",phoneNumber);
        params.put("Token",token);
        params.put("Verification",Verification);
        return params;

    }

    /**
     * Drops any account and token entries from the shared headers and adds the values now stored
     * in preferences, so every later okhttputils request sends the current login.
     */
    void checkOKHttpHeaders(){
        SettingPreference preference=new SettingPreference(mContext);
        String storedAccount=preference.getPreferenceAccount();
        String storedToken=preference.getPreferenceToken();
        HttpHeaders headers=new HttpHeaders();
        HttpHeaders httpHeader=OkHttpUtils.getInstance().getCommonHeaders();
        if(httpHeader!=null) {
            if (httpHeader.get("account")!=null)
            httpHeader.remove("account");
            if (httpHeader.get("token")!=null)
                httpHeader.remove("token");
        }
        headers.put("account", storedAccount);
        headers.put("token", storedToken);
        OkHttpUtils.getInstance().addCommonHeaders(headers);
    }
    /**
     * 登陆结果解析
     * */
    int  login_result(String data){
        int result;
        HttpResponseData loginResult;
        loginResult=new Gson().fromJson(data,new TypeToken<HttpResponseData>(){}.getType());
        // A reply without a flag throws NullPointerException here, outside the try below, so it
        // reaches the caller.
        if(loginResult.getResult().equals("true")) {
           //解析正确的结果
            try{
                // A missing account or token entry throws NullPointerException, which the catch
                // below turns into ERROR_DATA_INTERPRETATION and a broadcast with code -1.
                String account=loginResult.getObjects().get("account").toString();
                String newToken=loginResult.getObjects().get("token").toString();
                SettingPreference settingPreference=new SettingPreference(mContext);
                settingPreference.setPreferenceToken(newToken);
                settingPreference.setPreferenceAccount(account);
                checkOKHttpHeaders();
                Calendar calendar = Calendar.getInstance();
                int Month=calendar.get(Calendar.MONTH);
                int Day=calendar.get(Calendar.DAY_OF_MONTH);
                // Stores an approximate day number; Calendar.MONTH counts from 0, so 15 March
                // gives 15 + 2 * 30 = 75.
                settingPreference.setPreferenceTokenUpDay(Day+ Month *30);
                result=Result_OK;
            }catch (NullPointerException e){
                e.printStackTrace();
                sendErrorMessage(-1,"error login_result");
                result=ERROR_DATA_INTERPRETATION;//数据解析错误
            }
        }else {
            //网络错误发送广播
            result=(int)Float.parseFloat(loginResult.getErrorCode());
            // The error code is parsed as a float and truncated, so "401" or "401.0" both yield
            // 401; the same value is returned to the caller.
            sendErrorMessage(result,loginResult.getErrorString());

        }
        return result;

    }

    /**
     * Returns true only when the reply's flag is "true" and the remote data was written to the
     * external file "intrared/<DeviceID>/<REMOTE_ID>.intared"; a failed write returns false
     * without any broadcast.
     */
    boolean getInfraredCode_result(String REMOTE_ID, int DeviceID, String data) {
        boolean result =false;
        InfraredDeviceResponseResult infraredResult;
        infraredResult = new Gson().fromJson(data, new TypeToken<InfraredDeviceResponseResult>() {
        }.getType());

        if (infraredResult.getResult().equals("true"))
        {
            //解析正确的结果
            try {

                RemoteControl remote = infraredResult.getData();
                String remoteString = new Gson().toJson(remote);
                FileUtil.writeExternalFile("intrared/" + DeviceID + "/", REMOTE_ID + ".intared", remoteString);
                result = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else
        {
            //网络错误发送广播
            int errorCode = (int) Float.parseFloat(infraredResult.getErrorCode());
            sendErrorMessage(errorCode, infraredResult.getErrorString());
        }
        return result;
    }

    /**
     * Sends through the local broadcast manager only, so only receivers registered with it in this
     * process see the error; the bundle holds a NetworkResponse of type 518 plus the code and
     * message.
     */
    private void sendErrorMessage(int code, String message){
        NetworkResponse networkResponse=new NetworkResponse();
        networkResponse.setType(518);
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("broadcast_data",networkResponse);
        bundle.putSerializable("errorCode",code);
        bundle.putSerializable("errorString",message);
        intent.putExtras(bundle);
        intent.setAction("android.intent.action.network_service_response");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


    }
}
