package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

/**
 * Sweeping-robot remote screen. It uses the same onCreate order as the other device screens:
 * layout, then device, then bindings, then title.
 */
public class SweepRobotActivity extends BaseControlActivity {

    @Override
    public void onCreate(Bundle instance) {
        sbar_mode = 1;
        super.onCreate(instance);
        setContentView(R.layout.infrared_sweeprobot_layout);
        loadDevice();
        onReady();
        setupTitle();
    }

    /**
     * Public here, while the other screens keep onReady protected, so code outside the class
     * hierarchy can call it. Each call rebinds all 13 buttons.
     * sm_ok sends the "pause" key, not "ok".
     */
    @Override
    public void onReady() {
        ((InfraredButton)findViewById(R.id.sm_power)).bind(remoteControl.getKey("power"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_charge)).bind(remoteControl.getKey("charge"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_z)).bind(remoteControl.getKey("z"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_timer)).bind(remoteControl.getKey("timer"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_fixedpoint)).bind(remoteControl.getKey("fixedpoint"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_edgewise)).bind(remoteControl.getKey("edgewise"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_auto)).bind(remoteControl.getKey("auto"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_detail)).bind(remoteControl.getKey("detail"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_up)).bind(remoteControl.getKey("up"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_down)).bind(remoteControl.getKey("down"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_left)).bind(remoteControl.getKey("left"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_right)).bind(remoteControl.getKey("right"),
                device.getMac(), remoteControl.getZip(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_ok)).bind(remoteControl.getKey("pause"),
                device.getMac(), remoteControl.getZip(), keyListener);
    }

}
