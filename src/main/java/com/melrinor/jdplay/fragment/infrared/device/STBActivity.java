/*
 * Sets up a set-top box remote-control screen on infrared_stb_tv_layout. onCreate sets sbar_mode,
 * runs the superclass setup, inflates the layout and calls loadDevice, finishing at once if device
 * is null. Otherwise onReady binds 22 buttons: ten digits plus power, channel, volume, guide,
 * arrow, ok and back keys. Each gets the code remoteControl.encode returns for its key name, the
 * device MAC, the remote's code type and the shared keyListener, and setupTitle comes last.
 */
package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

/**
 * Overrides only onCreate and onReady; device, remoteControl, keyListener and the helpers it calls
 * belong to BaseControlActivity.
 */
public class STBActivity extends BaseControlActivity {

    @Override
    public void onCreate(Bundle instance) {
        // Given before super.onCreate so the value 1 is already in place while the superclass sets
        // itself up.
        sbar_mode = 1;
        super.onCreate(instance);
        // Content must be set before onReady, because findViewById searches only this layout and a
        // missing view leaves null for the bind call.
        setContentView(R.layout.infrared_stb_tv_layout);
        // device is checked right after this returns; onReady, which reads device, only runs if
        // that check passes.
        loadDevice();
        // Example: a null device leads to finish and an immediate return, so no stb_ button gets
        // bound and setupTitle is skipped.
        if (device == null) {
            finish();
            return;
        }
        // All 22 buttons are bound in one call, after the layout and device are ready and before
        // the title is set.
        onReady();
        // Runs last, only on the path where device is non-null.
        setupTitle();
    }

    /**
     * stb_wait sends "power" and stb_watch sends "guide". The key name passed to encode, not the
     * view id, decides the key. Each id must be an InfraredButton in the
     * layout or the bind throws.
     */
    @Override
    protected void onReady() {
        ((InfraredButton)findViewById(R.id.stb_key0)).bind(remoteControl.encode("0"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key1)).bind(remoteControl.encode("1"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key2)).bind(remoteControl.encode("2"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key3)).bind(remoteControl.encode("3"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key4)).bind(remoteControl.encode("4"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key5)).bind(remoteControl.encode("5"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key6)).bind(remoteControl.encode("6"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key7)).bind(remoteControl.encode("7"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key8)).bind(remoteControl.encode("8"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_key9)).bind(remoteControl.encode("9"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_wait)).bind(remoteControl.encode("power"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_chadd)).bind(remoteControl.encode("ch+"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_chsub)).bind(remoteControl.encode("ch-"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_voladd)).bind(remoteControl.encode("vol+"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_volsub)).bind(remoteControl.encode("vol-"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_watch)).bind(remoteControl.encode("guide"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_up)).bind(remoteControl.encode("up"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_down)).bind(remoteControl.encode("down"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_left)).bind(remoteControl.encode("left"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_right)).bind(remoteControl.encode("right"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_ok)).bind(remoteControl.encode("ok"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.stb_back)).bind(remoteControl.encode("back"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
    }
}
