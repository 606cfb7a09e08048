/*
 * Sets up a fan remote with five buttons. It follows the same onCreate sequence as the other
 * device screens: sbar_mode, superclass setup, infrared_fan_layout, loadDevice, then the null
 * check. onReady then binds power, mode, oscillation, timer and fan speed to their encoded codes,
 * the device MAC, the code type and keyListener, and setupTitle runs.
 */
package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

public class FanActivity extends BaseControlActivity {

    @Override
    public void onCreate(Bundle instance) {
        sbar_mode = 1;
        super.onCreate(instance);
        setContentView(R.layout.infrared_fan_layout);
        loadDevice();
        // A null device finishes the activity and returns, so none of the five buttons is bound
        // and setupTitle never runs.
        if (device == null) {
            finish();
            return;
        }
        onReady();
        setupTitle();
    }

    /**
     * Key names do not always match view ids: fan_key_timmer sends "timer" and fan_key_windspeed
     * sends "fanspeed". Renaming an id leaves the key unchanged.
     */
    @Override
    protected void onReady() {
        ((InfraredButton)findViewById(R.id.fan_key_power)).bind(remoteControl.encode("power"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.fan_key_mode)).bind(remoteControl.encode("mode"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.fan_key_oscillation)).bind(remoteControl.encode("oscillation"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.fan_key_timmer)).bind(remoteControl.encode("timer"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.fan_key_windspeed)).bind(remoteControl.encode("fanspeed"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
    }
}
