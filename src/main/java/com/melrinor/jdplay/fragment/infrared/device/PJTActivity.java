/*
 * Sets up a projector remote-control screen. onCreate sets sbar_mode before the superclass setup,
 * inflates infrared_pjt_layout and calls loadDevice, and with no device it finishes and returns at
 * once. onReady then binds 22 buttons, each to remoteControl.encode of one key name together with
 * the device MAC, the remote's code type and the shared keyListener. setupTitle runs only after
 * all of them are bound.
 */
package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

/**
 * Adds nothing beyond onCreate and onReady; the shared state and helpers it uses come from
 * BaseControlActivity.
 */
public class PJTActivity extends BaseControlActivity {

    @Override
    public void onCreate(Bundle instance) {
        // Set ahead of super.onCreate so the superclass setup sees the value 1 whenever it reads
        // it.
        sbar_mode = 1;
        super.onCreate(instance);
        // The layout has to be in place before onReady, since each findViewById there searches
        // this view tree and a null result would make bind throw.
        setContentView(R.layout.infrared_pjt_layout);
        // Called after the layout is set and before the null check, so device is tested only once
        // this call has returned.
        loadDevice();
        // Example: when device is null the screen calls finish and returns, so none of the 22 bind
        // calls run and no getMac call is made on null.
        if (device == null) {
            finish();
            return;
        }
        // Binding happens here in onCreate, so every new instance of this screen rebinds all of
        // its buttons from the current remoteControl.
        onReady();
        // Title setup follows binding and is skipped on the finish path above.
        setupTitle();
    }

    /**
     * pjt_pasue sends "pause", and pjt_pro sends "pre", the same key name the DVD screen uses for
     * dvd_pre. The key name, not the id, picks the key. An id missing from the layout makes the
     * cast-and-bind throw.
     */
    @Override
    protected void onReady() {
        ((InfraredButton)findViewById(R.id.pjt_power)).bind(remoteControl.encode("power"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_signal)).bind(remoteControl.encode("signal"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_mute)).bind(remoteControl.encode("mute"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_video)).bind(remoteControl.encode("video"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_lightness)).bind(remoteControl.encode("lightness"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_pic_add)).bind(remoteControl.encode("pic+"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_pic_sub)).bind(remoteControl.encode("pic-"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_vol_add)).bind(remoteControl.encode("vol+"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_vol_sub)).bind(remoteControl.encode("vol-"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_menu)).bind(remoteControl.encode("menu"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_up)).bind(remoteControl.encode("up"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_down)).bind(remoteControl.encode("down"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_left)).bind(remoteControl.encode("left"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_right)).bind(remoteControl.encode("right"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_ok)).bind(remoteControl.encode("ok"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_back)).bind(remoteControl.encode("back"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_auto)).bind(remoteControl.encode("auto"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_pasue)).bind(remoteControl.encode("pause"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_focus_add)).bind(remoteControl.encode("focus+"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_focus_sub)).bind(remoteControl.encode("focus-"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_pro)).bind(remoteControl.encode("pre"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_next)).bind(remoteControl.encode("next"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
    }
}
