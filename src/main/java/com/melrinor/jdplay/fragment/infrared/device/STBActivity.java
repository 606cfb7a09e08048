package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

/**
 * Set-top box remote screen, built on infrared_stb_tv_layout.
 */
public class STBActivity extends BaseControlActivity {

    @Override
    public void onCreate(Bundle instance) {
        // Set ahead of super.onCreate so the base onCreate already sees 1.
        sbar_mode = 1;
        super.onCreate(instance);
        setContentView(R.layout.infrared_stb_tv_layout);
        loadDevice();
        // Must follow setContentView and loadDevice, since the binds look up views and read device
        // and remoteControl.
        onReady();
        setupTitle();
    }

    /**
     * stb_wait sends "power" and stb_watch sends "guide". The key name passed to getKey, not the
     * view id, decides the key. Each id must be an InfraredButton in the
     * layout or the bind throws.
     */
    @Override
    protected void onReady() {
        ((InfraredButton)findViewById(R.id.stb_key0)).bind(remoteControl.getKey("0"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key1)).bind(remoteControl.getKey("1"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key2)).bind(remoteControl.getKey("2"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key3)).bind(remoteControl.getKey("3"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key4)).bind(remoteControl.getKey("4"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key5)).bind(remoteControl.getKey("5"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key6)).bind(remoteControl.getKey("6"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key7)).bind(remoteControl.getKey("7"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key8)).bind(remoteControl.getKey("8"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key9)).bind(remoteControl.getKey("9"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_wait)).bind(remoteControl.getKey("power"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_chadd)).bind(remoteControl.getKey("ch+"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_chsub)).bind(remoteControl.getKey("ch-"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_voladd)).bind(remoteControl.getKey("vol+"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_volsub)).bind(remoteControl.getKey("vol-"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_watch)).bind(remoteControl.getKey("guide"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_up)).bind(remoteControl.getKey("up"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_down)).bind(remoteControl.getKey("down"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_left)).bind(remoteControl.getKey("left"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_right)).bind(remoteControl.getKey("right"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_ok)).bind(remoteControl.getKey("ok"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_back)).bind(remoteControl.getKey("back"),
                device.getMac(), remoteControl.getZip(), keyListener);
    }
}
