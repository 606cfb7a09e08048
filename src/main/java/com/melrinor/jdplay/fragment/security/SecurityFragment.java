/*
 * Shows the arming state held in the SecurityModes singleton as three mode icons and seven
 * switches, and every tap on them only shows a missing-permission toast. onCreate takes the dialog
 * helper from the host activity, and onCreateView binds the views. refreshStatus then redraws them
 * from SecurityModes, either when called from outside with reply bytes or from onResume and
 * setUserVisibleHint while the remote-update preference flag is set. refreshStatus clears that
 * flag, so the flag tells whether a redraw is still due.
 */
package com.melrinor.jdplay.fragment.security;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.control.ControlActivity;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.security.mode.SecurityModes;

import melrinor.widget.DialogHelper;
import melrinor.widget.SwitchButton;

public class SecurityFragment extends Fragment {

    private DialogHelper dialog;

    private ImageView outSecurityIcon;
    private ImageView inSecurityIcon;
    private ImageView noSecurityIcon;
    private SwitchButton mainSwitch;
    private SwitchButton fireSwitch;
    private SwitchButton shockSwitch;
    private SwitchButton threatenSwitch;
    private SwitchButton waterSwitch;
    private SwitchButton gasSwitch;
    private SwitchButton coSwitch;

    private SecurityModes securityModes;

    /**
     * Shared by all ten controls bound in bindViews; the handler never looks at which view was
     * clicked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.showToast(getString(R.string.str_host_missing_permission));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be ControlActivity, and any other host throws
        // ClassCastException here. The dialog must be set before refreshStatus runs, since
        // refreshStatus uses it without a null check.
        dialog = ((ControlActivity) getActivity()).getDialogHelper().getWidget();

        initModes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.security_fragment, container, false);
        bindViews(root);
        return root;
    }

    private void initModes() {
        securityModes = SecurityModes.getInstance();
    }

    /**
     * The layout must contain all ten ids, because each result is used at once by
     * setOnClickListener below with no null check.
     */
    private void bindViews(View root) {
        outSecurityIcon = (ImageView) root.findViewById(R.id.out_security);
        inSecurityIcon = (ImageView) root.findViewById(R.id.in_security);
        noSecurityIcon = (ImageView) root.findViewById(R.id.no_security);

        mainSwitch = (SwitchButton) root.findViewById(R.id.security_switchbutton);
        fireSwitch = (SwitchButton) root.findViewById(R.id.security_fire_switchbutton);
        shockSwitch = (SwitchButton) root.findViewById(R.id.security_shock_switchbutton);
        threatenSwitch = (SwitchButton) root.findViewById(R.id.security_threaten_switchbutton);
        waterSwitch = (SwitchButton) root.findViewById(R.id.security_water_switchbutton);
        gasSwitch = (SwitchButton) root.findViewById(R.id.security_gas_switchbutton);
        coSwitch = (SwitchButton) root.findViewById(R.id.security_co_switchbutton);

        outSecurityIcon.setOnClickListener(clickListener);
        inSecurityIcon.setOnClickListener(clickListener);
        noSecurityIcon.setOnClickListener(clickListener);

        mainSwitch.setOnClickListener(clickListener);
        fireSwitch.setOnClickListener(clickListener);
        shockSwitch.setOnClickListener(clickListener);
        threatenSwitch.setOnClickListener(clickListener);
        waterSwitch.setOnClickListener(clickListener);
        gasSwitch.setOnClickListener(clickListener);
        coSwitch.setOnClickListener(clickListener);

        mainSwitch.setEnableControl(false);
        fireSwitch.setEnableControl(false);
        shockSwitch.setEnableControl(false);
        threatenSwitch.setEnableControl(false);
        waterSwitch.setEnableControl(false);
        gasSwitch.setEnableControl(false);
        coSwitch.setEnableControl(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh runs only while the remote-update flag is set. refreshStatus clears it, so
        // later visits skip the refresh until it is set again. Before the views exist, onResume
        // does it.
        if (isVisibleToUser && getView() != null) {
            if (SettingPreference.getInstance(getActivity()).getPreferenceRemoteUpdate()) {
                refreshStatus(null, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are bound by now, because onResume follows onCreateView.
        if (SettingPreference.getInstance(getActivity()).getPreferenceRemoteUpdate()) {
            refreshStatus(null, true);
        }
    }

    /**
     * Precondition: the views from bindViews must exist, since every icon and switch is used
     * unchecked. data is an optional reply of which only the third byte is read, and a value of 1
     * there means failure. For example, {0x10, 0x20, 0x01} shows the config-fail toast and returns
     * before any redraw. A null array, or one shorter than three bytes, skips the check.
     */
    public void refreshStatus(byte[] data, boolean dismissLoading) {
        if (dismissLoading) {
            // Dismissing comes first, so the loading dialog closes even when the reply reports
            // failure.
            dialog.dismissLoading();
        }

        if (data != null && data.length >= 3 && data[2] == 1) {
            dialog.showToast(getString(R.string.str_config_fail));
            return;
        }
        // Reads the singleton again on each call, so the redraw uses whatever the parser stored
        // last.
        securityModes = SecurityModes.getInstance();
        // Mode 1 takes priority over mode 2, so if both report isSecurity, only the first icon is
        // lit. If neither is armed or neither is present, the third icon is lit.
        if (securityModes.getByID(1) != null && securityModes.getByID(1).isSecurity()) {
            outSecurityIcon.setImageResource(R.drawable.icon_security_outhomt_enable);
            inSecurityIcon.setImageResource(R.drawable.icon_security_inhomt_disenable);
            noSecurityIcon.setImageResource(R.drawable.icon_security_disenable);
        } else if (securityModes.getByID(2) != null && securityModes.getByID(2).isSecurity()) {
            outSecurityIcon.setImageResource(R.drawable.icon_security_outhomt_disenable);
            inSecurityIcon.setImageResource(R.drawable.icon_security_inhomt_enable);
            noSecurityIcon.setImageResource(R.drawable.icon_security_disenable);
        } else {
            outSecurityIcon.setImageResource(R.drawable.icon_security_outhomt_disenable);
            inSecurityIcon.setImageResource(R.drawable.icon_security_inhomt_disenable);
            noSecurityIcon.setImageResource(R.drawable.icon_security_enable);
        }

        // The main switch follows mode 1's auto flag and falls back to mode 2 only when mode 1 is
        // absent. If both are absent, the switch keeps its previous state.
        if (securityModes.getByID(1) != null) {
            mainSwitch.setChecked(securityModes.getByID(1).isAutoSecurity());
        } else if (securityModes.getByID(2) != null) {
            mainSwitch.setChecked(securityModes.getByID(2).isAutoSecurity());
        }
        // Ids 3 to 8 map in order to the shock, fire, threaten, water, gas and co switches; note
        // that 3 is shock and 4 is fire. A missing id leaves its switch unchanged.
        if (securityModes.getByID(3) != null) {
            shockSwitch.setChecked(securityModes.getByID(3).isAutoSecurity());
        }
        if (securityModes.getByID(4) != null) {
            fireSwitch.setChecked(securityModes.getByID(4).isAutoSecurity());
        }
        if (securityModes.getByID(5) != null) {
            threatenSwitch.setChecked(securityModes.getByID(5).isAutoSecurity());
        }
        if (securityModes.getByID(6) != null) {
            waterSwitch.setChecked(securityModes.getByID(6).isAutoSecurity());
        }
        if (securityModes.getByID(7) != null) {
            gasSwitch.setChecked(securityModes.getByID(7).isAutoSecurity());
        }
        if (securityModes.getByID(8) != null) {
            coSwitch.setChecked(securityModes.getByID(8).isAutoSecurity());
        }

        // Reached only after a full redraw, so the early failure return leaves the flag set and
        // the next onResume tries again.
        SettingPreference.getInstance(getActivity()).setPreferenceRemoteUpdate(false);
    }
}
