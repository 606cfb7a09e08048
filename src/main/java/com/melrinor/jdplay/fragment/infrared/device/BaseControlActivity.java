/*
 * Base for infrared remote screens. Subclasses call loadDevice to find the node and device from
 * the intent extras and to load the remote's codes by rid and type. If the codes are not found, it
 * tries HttpMelrinorClient and then DownloadCodeTask through the Yaokan SDK. onReady is the hook
 * called once codes load after one of those fetches. keyListener sends each button's packet as
 * request 88, with a one-second debounce and a progress indicator that MinaAck hides on packet
 * type 200.
 */
package com.melrinor.jdplay.fragment.infrared.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.BaseMelrinorActivity;
import com.melrinor.jdplay.httpclient.HttpMelrinorClient;
import com.melrinor.jdplay.icon.ServiceStarter;

import melrinor.base.FileUtil;
import melrinor.infrared.data.InfraredDeviceData;
import melrinor.infrared.remote.InfraredRemote;
import melrinor.infrared.widget.InfraredButton;
import melrinor.infrared.yaokansdk.core.YaokanSdk;
import melrinor.infrared.yaokansdk.ir.RemoteControlApi;
import melrinor.infrared.yaokansdk.ir.model.RemoteControl;
import melrinor.node.Node;
import melrinor.node.NodeManager;

public class BaseControlActivity extends BaseMelrinorActivity {
    protected Node node;
    protected InfraredDeviceData device;
    protected InfraredRemote remoteControl;
    private long lastClickTime=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        sbar_mode=1;
        super.onCreate(savedInstanceState);
    }

    /**
     * When the codes load on the first try, onReady is not called from here, so the subclass has
     * to go on by itself.
     */
    protected void loadDevice() {
        Intent intent=getIntent();
        String mac=intent.getStringExtra("Mac");
        node= NodeManager.getInstance().getNodeByMac(mac);
        int id=intent.getIntExtra("Id",0);
        device=node.getInfraredDeviceDataById(id);
        if (device!=null){
            remoteControl=new InfraredRemote();
            if (!remoteControl.loadRemoteByName(device.getRid(),device.getType())){
                fetchCode();
            }
        }else
            ShowToast(getString(R.string.str_initdata_fail));
    }

    /**
     * Empty hook for subclasses. It runs only after codes load through fetchCode or
     * DownloadCodeTask.
     */
    protected void onReady(){

    }

    protected void setupTitle() {
        String title=device.getName();
        if (node!=null)
            title+="("+node.getName()+")";
        setTitle(title);
        setRightImgView(R.drawable.icon_title_fution_white);
        setLeftImg(R.drawable.infrared_stb_tv_left_arrow);
        setTitleColorTransparent();
        setTitleTextColor(ContextCompat.getColor(mContext,R.color.white));
        finishListener();
        setRightTextVISIBLE(false);
    }


    @Override
    protected void MinaAck(int packetType, byte[] data) {
        super.MinaAck(packetType, data);
        if (packetType==200) hindProgress();
    }

    /**
     * No progress is shown during the HTTP request; only DownloadCodeTask shows one.
     */
    private void fetchCode() {
        HttpMelrinorClient http=new HttpMelrinorClient(mContext);
        http.getInfraredCode(device.getRid(), device.getType(), new HttpMelrinorClient.RequesResult() {
            @Override
            public void succeed() {
                if (!remoteControl.loadRemoteByName(device.getRid(), device.getType())) {
                    new DownloadCodeTask().execute();
                }else {
                    onReady();
                }
            }

            @Override
            public void error(int returnCode, String error) {
                new DownloadCodeTask().execute();
            }
        });
    }


    /**
     * Public so that InfraredButton instances in subclasses can send their bytes through it.
     */
    public InfraredButton.OnSendListener keyListener = new InfraredButton.OnSendListener() {
        @Override
        public void onSend(byte[] bytes) {
            // debounce: ignore keys that come within a second of the previous one
            if(System.currentTimeMillis() - lastClickTime < 1000){
                // A rejected key moves the reference back 500 ms, so the next key is accepted 500
                // ms after the rejected one.
                lastClickTime=System.currentTimeMillis()-500;
                return;
            }
            lastClickTime=System.currentTimeMillis();
            ServiceStarter.sendRequest(88, bytes, mContext);
            // The progress is hidden by MinaAck on packet type 200, or after 8000 ms.
            showProgress(getString(R.string.str_Communication), 8000);
        }
    };

    private class DownloadCodeTask extends AsyncTask<String, Void, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.str_initdataing),5000);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String appkey="YOUR_YAOKAN_APP_ID";
                String snCode= mSettingPreference.getPreferenceSerialNumber();
                YaokanSdk.init(mContext,appkey,snCode);
                RemoteControlApi api = new RemoteControlApi();
                RemoteControl remote = api.getRemoteDetails(device.getRid(), 1);
                // The version reported by the SDK is stored on the device before the JSON is
                // written.
                device.setVersion(remote.getVersion());

                String json = new Gson().toJson(remote);

                String filename="intrared/"+device.getType()+"/";

                FileUtil.writeExternalFile(filename, device.getRid() + ".intared", json);
            }catch (Exception ex){
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            hindProgress();
            // On failure only a toast is shown and onReady is never called.
            if (!aBoolean || !remoteControl.loadRemoteByName(device.getRid(), device.getType())){
                ShowToast(getString(R.string.str_initdata_fail));
            }else{
                onReady();
            }
        }
    }



}
