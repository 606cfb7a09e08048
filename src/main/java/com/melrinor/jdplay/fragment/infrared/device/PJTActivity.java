package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

/**
 * Projector remote screen. It follows the same onCreate order as the other device screens.
 */
public class PJTActivity extends BaseControlActivity {

    @Override
    public void onCreate(Bundle instance) {
        // Set ahead of super.onCreate so the base class already sees 1 during its own onCreate.
        sbar_mode = 1;
        super.onCreate(instance);
        setContentView(R.layout.infrared_pjt_layout);
        loadDevice();
        // Runs after setContentView and loadDevice, because it looks up views in
        // infrared_pjt_layout and reads device and remoteControl.
        onReady();
        setupTitle();
    }

    /**
     * pjt_pasue sends "pause", and pjt_pro sends "pre", the same key name the DVD screen uses for
     * dvd_pre. The key name, not the id, picks the key. An id missing from the layout makes the
     * cast-and-bind throw.
     */
    @Override
    protected void onReady() {
        ((InfraredButton)findViewById(R.id.pjt_power)).bind(remoteControl.getKey("power"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_signal)).bind(remoteControl.getKey("signal"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_mute)).bind(remoteControl.getKey("mute"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_video)).bind(remoteControl.getKey("video"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_lightness)).bind(remoteControl.getKey("lightness"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_pic_add)).bind(remoteControl.getKey("pic+"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_pic_sub)).bind(remoteControl.getKey("pic-"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_vol_add)).bind(remoteControl.getKey("vol+"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_vol_sub)).bind(remoteControl.getKey("vol-"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_menu)).bind(remoteControl.getKey("menu"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_up)).bind(remoteControl.getKey("up"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_down)).bind(remoteControl.getKey("down"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_left)).bind(remoteControl.getKey("left"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_right)).bind(remoteControl.getKey("right"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_ok)).bind(remoteControl.getKey("ok"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_back)).bind(remoteControl.getKey("back"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_auto)).bind(remoteControl.getKey("auto"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_pasue)).bind(remoteControl.getKey("pause"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_focus_add)).bind(remoteControl.getKey("focus+"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_focus_sub)).bind(remoteControl.getKey("focus-"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_pro)).bind(remoteControl.getKey("pre"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.pjt_next)).bind(remoteControl.getKey("next"),
                device.getMac(), remoteControl.getZip(), keyListener);
    }
}
