/*
 * Both buttons share one click handler, which first requires a non-empty phone number. The
 * get-code button then asks the server for a code and stops there. The login button goes on to
 * check the code and the serial before it calls the server. Results come back through RequesResult
 * callbacks, which either show the error text or save the serial and move on to the control
 * screen.
 */
package com.melrinor.jdplay.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.BaseMelrinorActivity;
import com.melrinor.jdplay.control.ControlActivity;
import com.melrinor.jdplay.httpclient.HttpMelrinorClient;

/**
 * Login page: phone number, SMS code and the gateway serial number (12 hex digits). A login
 * accepted by the server stores the serial (the account and token are stored by the client) and
 * opens ControlActivity.
 */
public class LoginModeChooseActivity extends BaseMelrinorActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText serialEdit;
    private HttpMelrinorClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        setTitle(getString(R.string.str_login));
        getview(R.id.Melrinor_Back).setVisibility(View.GONE);
        phoneEdit = (EditText) getview(R.id.login_phone);
        codeEdit = (EditText) getview(R.id.login_code);
        serialEdit = (EditText) getview(R.id.login_serial);
        getview(R.id.login_get_code).setOnClickListener(this);
        getview(R.id.login_button).setOnClickListener(this);
        // Built once, after the views are bound; both requests go through this one client.
        client = new HttpMelrinorClient(mContext);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // Checked before the button is identified, so the get-code button also shows the phone
        // error when the field is empty.
        if (phone.isEmpty()) {
            ShowToast(getString(R.string.str_error_phone));
            return;
        }
        if (v.getId() == R.id.login_get_code) {
            // The two empty strings are passed as they stand. The reply only shows a toast and
            // changes no state.
            client.getVerification(phone, "", "", new HttpMelrinorClient.RequesResult() {
                @Override
                public void succeed() {
                    ShowToast(getString(R.string.str_verification_sent));
                }

                @Override
                public void error(int code, String errorText) {
                    ShowToast(errorText);
                }
            });
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // Upper-cased before both the check and the save. For example, "ab12cd34ef56" passes and
        // is stored as "AB12CD34EF56".
        final String serial = serialEdit.getText().toString().trim().toUpperCase();
        if (code.isEmpty()) {
            ShowToast(getString(R.string.str_error_verification));
        } else if (!serial.matches("[0-9a-fA-F]{12}")) {
            ShowToast(getString(R.string.str_host_input_sn));
        } else {
            // Both callbacks below hide this progress dialog before doing anything else.
            showProgress(getString(R.string.str_logining), 10000);
            // The serial is not part of this request; it is only stored locally once the server
            // accepts the login.
            client.LoginSever(1, phone, code, new HttpMelrinorClient.RequesResult() {
                @Override
                public void succeed() {
                    hindProgress();
                    // Saved only on success, so a failed login leaves the previously stored serial
                    // as it was.
                    mSettingPreference.setPreferenceSerialNumber(serial);
                    startActivity(ControlActivity.class, null);
                    finishNow();
                }

                @Override
                public void error(int code, String errorText) {
                    hindProgress();
                    ShowToast(errorText);
                }
            });
        }
    }
}
