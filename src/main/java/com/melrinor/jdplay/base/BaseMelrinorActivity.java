/*
 * Base activity that locks the screen to portrait and loads the shared settings into
 * mSettingPreference. On every resume it registers itself as the data listener of the
 * application's bound service, so service data reaches the MinaAck hook. If the application has no
 * service yet, the call fails with a NullPointerException; that is caught and a bind is requested
 * instead. The listener is then only set on a later resume.
 */
package com.melrinor.jdplay.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.service.MelrinorService;

import melrinor.base.BaseActivity;

public class BaseMelrinorActivity extends BaseActivity
{
    
    /**
     * Empty hook that subclasses override to receive service data. The listener below filters out
     * null payloads, so an override never gets null data.
     */
    protected void MinaAck(int type, byte[] data) {}
    
    protected SettingPreference mSettingPreference;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initData();
    }
    
    private void initData()
    {
        mContext = this;
        mSettingPreference = SettingPreference.getInstance(mContext);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            onServiceConnected();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            ((MelrinorApplication) getApplication()).bindMelrinorService();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        hindProgress();
    }
    
    private void onServiceConnected()
    {
        ((MelrinorApplication) getApplication()).getService().setDataListener(new MelrinorService.DataListener()
        {
            @Override
            public void onData(int type, byte[] data)
            {
                if (data != null)
                {
                    // A newer resume in another activity replaces this listener, because the
                    // service keeps only one.
                    BaseMelrinorActivity.this.MinaAck(type, data);
                }
            }
        });
        
    }
    
}
