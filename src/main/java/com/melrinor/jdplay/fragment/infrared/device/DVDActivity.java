/*
 * Sets up a DVD remote-control screen and wires its buttons to infrared codes. onCreate sets
 * sbar_mode, runs the superclass setup, inflates infrared_dvd_layout and calls loadDevice, and if
 * device is still null the activity finishes before anything is bound. Otherwise onReady binds 31
 * buttons. Each gets the code that remoteControl.encode returns for one key name, the device's
 * MAC, the remote's code type and the shared keyListener, and setupTitle runs last. The order
 * matters: the layout must exist before the lookups, and device and remoteControl must be ready
 * before onReady reads them.
 */
package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

/**
 * Only onCreate and onReady are overridden; device, remoteControl, keyListener, sbar_mode,
 * loadDevice and setupTitle all come from BaseControlActivity.
 */
public class DVDActivity extends BaseControlActivity {

    /**
     * Runs the whole screen setup in one pass; instance is not read here, only passed on to the
     * superclass.
     */
    @Override
    public void onCreate(Bundle instance) {
        // Assigned before super.onCreate, so any read of sbar_mode during the superclass setup
        // already sees 1.
        sbar_mode = 1;
        // Android requires an overriding onCreate to call super.onCreate; leaving it out makes the
        // framework throw.
        super.onCreate(instance);
        // Must come before onReady: findViewById returns null until the layout is set, and the
        // cast-and-bind would then throw a NullPointerException.
        setContentView(R.layout.infrared_dvd_layout);
        // device is tested straight after this call, so this is the point where the screen learns
        // whether it has a device to control.
        loadDevice();
        // Example: with device null, finish is requested, the return below skips onReady and
        // setupTitle, and the activity closes having only inflated its layout.
        if (device == null) {
            finish();
            // finish does not end onCreate by itself; without this return onReady would call
            // device.getMac() on null and throw.
            return;
        }
        // onReady reads device and remoteControl, so it stays after loadDevice. Android calls
        // onCreate again whenever the activity is recreated, so every button is rebound each time.
        onReady();
        // Runs after the buttons are bound and only when device is non-null, so the title is never
        // set up for a screen that is finishing.
        setupTitle();
    }

    /**
     * Each bind pairs a view id with the key name handed to encode, and the name, not the id,
     * decides which key is sent. Every button takes the remote's zip as its code type. Every id
     * must exist in infrared_dvd_layout as an InfraredButton, or the cast or the bind throws.
     */
    @Override
    protected void onReady() {
        ((InfraredButton)findViewById(R.id.dvd_key0)).bind(remoteControl.encode("0"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key1)).bind(remoteControl.encode("1"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key2)).bind(remoteControl.encode("2"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key3)).bind(remoteControl.encode("3"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key4)).bind(remoteControl.encode("4"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key5)).bind(remoteControl.encode("5"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key6)).bind(remoteControl.encode("6"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key7)).bind(remoteControl.encode("7"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key8)).bind(remoteControl.encode("8"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_key9)).bind(remoteControl.encode("9"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_power)).bind(remoteControl.encode("power"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_mute)).bind(remoteControl.encode("mute"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_menu)).bind(remoteControl.encode("menu"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_back)).bind(remoteControl.encode("back"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_pre)).bind(remoteControl.encode("pre"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_next)).bind(remoteControl.encode("next"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_vol_add)).bind(remoteControl.encode("vol+"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_vol_sub)).bind(remoteControl.encode("vol-"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_up)).bind(remoteControl.encode("up"), device.getMac(),
                remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_down)).bind(remoteControl.encode("down"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_left)).bind(remoteControl.encode("left"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_right)).bind(remoteControl.encode("right"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_ok)).bind(remoteControl.encode("ok"), device.getMac(),
                remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_ff)).bind(remoteControl.encode("ff"), device.getMac(),
                remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_rew)).bind(remoteControl.encode("rew"), device.getMac(),
                remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_play)).bind(remoteControl.encode("play"), device.getMac(),
                remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_pause)).bind(remoteControl.encode("pause"), device.getMac(),
                remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_stop)).bind(remoteControl.encode("stop"), device.getMac(),
                remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_title)).bind(remoteControl.encode("title"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_switch)).bind(remoteControl.encode("switch"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.dvd_mode)).bind(remoteControl.encode("mode"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
    }

}
