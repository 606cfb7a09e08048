package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

/**
 * Remote-control screen for a DVD player. Lifecycle and sending come from BaseControlActivity;
 * this class only maps the buttons in its layout to key names.
 */
public class DVDActivity extends BaseControlActivity {

    @Override
    public void onCreate(Bundle instance) {
        // Assigned before super.onCreate so that any read of sbar_mode inside the base onCreate
        // already sees 1.
        sbar_mode = 1;
        super.onCreate(instance);
        // The layout must be inflated before onReady runs. Otherwise findViewById returns null for
        // every id and the cast-and-bind throws.
        setContentView(R.layout.infrared_dvd_layout);
        loadDevice();
        // onReady reads device and remoteControl, so it stays after loadDevice. Android calls
        // onCreate again whenever the activity is recreated, so every button is rebound each time.
        onReady();
        setupTitle();
    }

    /**
     * Each bind pairs a view id with the key name handed to getKey, and the name, not the id,
     * decides which key is sent. Every button takes the remote's zip as its code type. Every id
     * must exist in infrared_dvd_layout as an InfraredButton, or the cast or the bind throws.
     */
    @Override
    protected void onReady() {
        ((InfraredButton)findViewById(R.id.dvd_key0)).bind(remoteControl.getKey("0"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key1)).bind(remoteControl.getKey("1"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key2)).bind(remoteControl.getKey("2"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key3)).bind(remoteControl.getKey("3"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key4)).bind(remoteControl.getKey("4"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key5)).bind(remoteControl.getKey("5"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key6)).bind(remoteControl.getKey("6"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key7)).bind(remoteControl.getKey("7"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key8)).bind(remoteControl.getKey("8"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key9)).bind(remoteControl.getKey("9"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_power)).bind(remoteControl.getKey("power"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_mute)).bind(remoteControl.getKey("mute"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_menu)).bind(remoteControl.getKey("menu"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_back)).bind(remoteControl.getKey("back"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_pre)).bind(remoteControl.getKey("pre"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_next)).bind(remoteControl.getKey("next"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_vol_add)).bind(remoteControl.getKey("vol+"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_vol_sub)).bind(remoteControl.getKey("vol-"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_up)).bind(remoteControl.getKey("up"), device.getMac(),
                remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_down)).bind(remoteControl.getKey("down"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_left)).bind(remoteControl.getKey("left"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_right)).bind(remoteControl.getKey("right"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_ok)).bind(remoteControl.getKey("ok"), device.getMac(),
                remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_ff)).bind(remoteControl.getKey("ff"), device.getMac(),
                remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_rew)).bind(remoteControl.getKey("rew"), device.getMac(),
                remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_play)).bind(remoteControl.getKey("play"), device.getMac(),
                remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_pause)).bind(remoteControl.getKey("pause"), device.getMac(),
                remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_stop)).bind(remoteControl.getKey("stop"), device.getMac(),
                remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_title)).bind(remoteControl.getKey("title"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_switch)).bind(remoteControl.getKey("switch"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_mode)).bind(remoteControl.getKey("mode"),
                device.getMac(), remoteControl.getZip(), keyListener);
    }

}
