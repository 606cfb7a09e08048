/*
 * Air-conditioner remote screen. It finds the node and infrared device from the intent's "Mac" and
 * "Id" extras and loads the code profile for the device's rid. If that profile is not available,
 * it first asks HttpMelrinorClient for the code, then falls back to DownloadCodeTask. That task
 * fetches the remote through the Yaokan SDK, writes it as JSON to external storage and reloads the
 * profile. Each accepted button press gets a code string from AirConditionerInfrared, updates the
 * display, wraps the code in a command packet and sends request 88. A progress indicator stays up
 * until MinaAck sees packet type 200 or the timeout passes.
 */
package com.melrinor.jdplay.fragment.infrared.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.BaseMelrinorActivity;
import com.melrinor.jdplay.httpclient.HttpMelrinorClient;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;

import melrinor.base.FileUtil;
import melrinor.infrared.data.InfraredDeviceData;
import melrinor.infrared.remote.AirConditionerInfrared;
import melrinor.infrared.remote.IrCodeFormatter;
import melrinor.infrared.yaokansdk.core.YaokanSdk;
import melrinor.infrared.yaokansdk.ir.RemoteControlApi;
import melrinor.infrared.yaokansdk.ir.model.RemoteControl;
import melrinor.node.Node;
import melrinor.node.NodeManager;

public class AirActivity extends BaseMelrinorActivity implements View.OnClickListener {
    private InfraredDeviceData infraredDevice;
    private Node boundNode;
    private AirConditionerInfrared airRemote;
    private TextView tempText;
    private TextView modeText;
    private ImageView windImage;
    private String[] airModes;
    /**
     * Index-aligned with the air_mode string array, so modeKeys[i] is sent and airModes[i] is
     * shown.
     */
    private String[] modeKeys={"a","r","h","w","d"};
    private int modeIndex=0;
    /**
     * Time of the last click that was accepted, used by onClick's debounce.
     */
    private long mLastClickTime = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        sbar_mode=1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infrared_air_layout);
        // Must run before bindViews, which reads airRemote.getVersion().
        loadDevice();
        // A device the node doesn't have leaves only the failure message, and the page closes.
        if (airRemote == null) {
            finish();
            return;
        }
        bindViews();
        setupTitle();
    }

    private void setupTitle() {
        String title=infraredDevice.getName();
        if (boundNode!=null)
            title+="("+boundNode.getName()+")";
        setTitle(title);
        setTitleColorTransparent();
        setTitleTextColor(ContextCompat.getColor(mContext,R.color.white));
        setLeftImg(R.drawable.infrared_stb_tv_left_arrow);
        setRightImgView(R.drawable.icon_title_fution_white);
        finishListener();
        setRightTextVISIBLE(false);
    }

    private void loadDevice() {
        airModes=getResources().getStringArray(R.array.air_mode);
        Intent intent=getIntent();
        String mac=intent.getStringExtra("Mac");
        // The "Id" extra defaults to 0 when it is absent.
        boundNode= NodeManager.getInstance().getNodeByMac(mac);
        int id=intent.getIntExtra("Id",0);
        infraredDevice=boundNode.getInfraredDeviceDataById(id);
        if (infraredDevice!=null){
            airRemote=new AirConditionerInfrared();
            // The fetch is asynchronous, so onCreate goes on to bind the views while the profile
            // may still be loading.
            if (!airRemote.loadProfile(infraredDevice.getRid())) {
                fetchInfraredCode();
            }
        }else
            ShowToast(getString(R.string.str_initdata_fail));
    }

    private void bindViews() {
        tempText=(TextView) getview(R.id.air_temp_text);
        modeText=(TextView) getview(R.id.air_mode_text);
        windImage=(ImageView)getview(R.id.air_wind_img);
        ImageButton btnPwr=(ImageButton)findViewById(R.id.remote_air_power);
        btnPwr.setOnClickListener(this);
        ImageButton btnTempAdd=(ImageButton)findViewById(R.id.remote_air_tempadd);
        btnTempAdd.setOnClickListener(this);
        ImageButton btnTempSub=(ImageButton)findViewById(R.id.remote_air_tempsub);
        btnTempSub.setOnClickListener(this);
        ImageButton btnMode=(ImageButton)findViewById(R.id.remote_air_mode);
        btnMode.setOnClickListener(this);
        ImageButton btnFanSpeed=(ImageButton)findViewById(R.id.remote_air_wind_level);
        ImageButton btnFanDir=(ImageButton)findViewById(R.id.remote_air_wind_dir);
        if (airRemote.getVersion()==3){
            btnFanSpeed.setOnClickListener(this);
            btnFanDir.setOnClickListener(this);
        }else {
            btnFanSpeed.setOnClickListener(this);
            btnFanDir.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // debounce: ignore clicks that come within a second of the previous one
        if ((System.currentTimeMillis() - mLastClickTime) < 1000L) {
            // A rejected click moves the reference back 500 ms. Example: rejected at t=1000 sets
            // it to 500, so the next click is accepted from t=1500, which is 500 ms after the
            // rejected one.
            mLastClickTime = System.currentTimeMillis() - 500L;
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        String code="";
        if (!airRemote.powerState) {
            // while powered off only the power key is handled
            if (view.getId()!=R.id.remote_air_power)
                return;
            code=airRemote.togglePower();
            // Turning the unit on shows the remote's current temperature; turning it off (below)
            // shows "- -" instead.
            tempText.setText(String.valueOf(airRemote.getTemperature()));
        } else {
            switch (view.getId()){
                case R.id.remote_air_power:
                    code=airRemote.togglePower();
                    tempText.setText("- -");
                    break;
                case R.id.remote_air_tempadd:
                    code=airRemote.temperatureUp();
                    tempText.setText(String.valueOf(airRemote.getTemperature()));
                    break;
                case R.id.remote_air_tempsub:
                    code=airRemote.temperatureDown();
                    tempText.setText(String.valueOf(airRemote.getTemperature()));
                    break;
                case R.id.remote_air_mode:
                    // Wraps from index 4 back to 0. Starting from 0, the first press selects index
                    // 1.
                    if (modeIndex>=4)
                        modeIndex=0;
                    else
                        modeIndex++;
                    code=airRemote.applyMode(modeKeys[modeIndex]);
                    modeText.setText(airModes[modeIndex]);
                    break;
                case R.id.remote_air_wind_level:
                    code=airRemote.nextFanSpeed();
                    // Speeds 0 and 1 share the same image. Any other value leaves the image
                    // unchanged.
                    switch (airRemote.getFanSpeed()){
                        case 0:
                        case 1:
                            windImage.setImageResource(R.drawable.infrared_air_blast2);
                            break;
                        case 2:
                            windImage.setImageResource(R.drawable.infrared_air_blast3);
                            break;
                        case 3:
                            windImage.setImageResource(R.drawable.infrared_air_blast4);
                            break;
                    }
                    break;
                case R.id.remote_air_wind_dir:
                    code=airRemote.toggleSwing();
                    break;
            }
        }

        // A null code means nothing is sent and no progress is shown.
        if (code != null) {
            int keyMode= IrCodeFormatter.detectFormat(code,airRemote.getZip());
            // With zip equal to 1, the code goes through fixLengths before hex decoding; otherwise
            // it is decoded as it is.
            byte[] bytes =IrCodeFormatter.hexToBytes(airRemote.getZip()==1? IrCodeFormatter.fixLengths(code):code);
            // The packet is addressed to the infrared device's Mac, with 0 and the detected key
            // mode.
            bytes=PacketBuilder.buildCommandPacket(infraredDevice.getMac(), 0, keyMode, bytes);

            ServiceStarter.sendRequest(88, bytes,mContext);
            // The progress is hidden by MinaAck on packet type 200, or after 5000 ms.
            showProgress(getString(R.string.str_Communication),5000);
        }
    }

    @Override
    protected void MinaAck(int packetType, byte[] data) {
        super.MinaAck(packetType, data);
        // Only an ack of packet type 200 closes the progress.
        if (packetType==200) hindProgress();
    }

    /**
     * Runs the SDK download off the UI thread. onPostExecute runs on the UI thread, where it hides
     * the progress and retries the profile load.
     */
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
                String snCode=mSettingPreference.getPreferenceSerialNumber();
                // The SDK is initialised on every run, with the serial number from preferences.
                YaokanSdk.init(mContext,appkey,snCode);
                RemoteControlApi api = new RemoteControlApi();
                RemoteControl remote = api.getRemoteDetails(infraredDevice.getRid(), 1);

                String json = new Gson().toJson(remote);
                // The JSON is saved in a folder per device type, in a file named after the rid.
                String filename="intrared/"+infraredDevice.getType()+"/";

                FileUtil.writeExternalFile(filename, infraredDevice.getRid() + ".intared", json);
            }catch (Exception ex){
                ex.printStackTrace();
                // Any exception, including a null remote reaching toJson, gives false and leads to
                // the failure toast.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            hindProgress();
            // The toast appears if the download failed or if the profile still does not load
            // afterwards.
            if (!aBoolean || !airRemote.loadProfile(infraredDevice.getRid())){
                ShowToast(getString(R.string.str_initdata_fail));
            }
        }
    }


    /**
     * The first fallback. On success it retries the profile and only downloads through the SDK if
     * the profile still fails; on any error it downloads straight away. The progress is hidden in
     * both callbacks before the task shows its own.
     */
    private void fetchInfraredCode() {
        HttpMelrinorClient http=new HttpMelrinorClient(mContext);
        showProgress(getString(R.string.str_initdataing),5000);
        http.getInfraredCode(infraredDevice.getRid(), infraredDevice.getType(), new HttpMelrinorClient.RequesResult() {
            @Override
            public void succeed() {
                hindProgress();
                if (!airRemote.loadProfile(infraredDevice.getRid())){
                    new DownloadCodeTask().execute();
                }
            }

            @Override
            public void error(int returnCode, String error) {
                hindProgress();
                new DownloadCodeTask().execute();

            }
        });
    }
}
