/*
 * Sets up a sweeping-robot remote-control screen. onCreate sets sbar_mode before the superclass
 * setup, inflates infrared_sweeprobot_layout and calls loadDevice, then finishes with an early
 * return when device is null. Otherwise onReady binds each button to remoteControl.encode of its
 * key name, the device MAC, the remote's code type and keyListener, and setupTitle follows.
 */
package com.melrinor.jdplay.fragment.infrared.device;

import android.os.Bundle;

import com.melrinor.jdplay.R;

import melrinor.infrared.widget.InfraredButton;

public class SweepRobotActivity extends BaseControlActivity {

    @Override
    public void onCreate(Bundle instance) {
        sbar_mode = 1;
        super.onCreate(instance);
        // The layout must be in place before onReady, whose findViewById calls search it; a
        // missing sm_ view would give null and the bind would throw.
        setContentView(R.layout.infrared_sweeprobot_layout);
        loadDevice();
        // Example: if device is null, finish is called and the return skips onReady, so no getMac
        // call is made on null and no button is bound.
        if (device == null) {
            finish();
            return;
        }
        // Any later call to onReady needs the same state this first call has: the layout set and
        // device non-null.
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
        ((InfraredButton)findViewById(R.id.sm_power)).bind(remoteControl.encode("power"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_charge)).bind(remoteControl.encode("charge"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_z)).bind(remoteControl.encode("z"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_timer)).bind(remoteControl.encode("timer"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_fixedpoint)).bind(remoteControl.encode("fixedpoint"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_edgewise)).bind(remoteControl.encode("edgewise"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_auto)).bind(remoteControl.encode("auto"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_detail)).bind(remoteControl.encode("detail"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_up)).bind(remoteControl.encode("up"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_down)).bind(remoteControl.encode("down"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_left)).bind(remoteControl.encode("left"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_right)).bind(remoteControl.encode("right"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
        ((InfraredButton)findViewById(R.id.sm_ok)).bind(remoteControl.encode("pause"),
                device.getMac(), remoteControl.getCodeType(), keyListener);
    }

}
