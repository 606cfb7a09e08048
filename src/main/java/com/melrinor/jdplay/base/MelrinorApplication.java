/*
 * Application object that holds the one bound MelrinorService reference for all activities, which
 * bind through it and then poll getService. getService stays null until the connection callback
 * fires and becomes null again if the service disconnects. Started and stopped activities are
 * counted to set inBackground when the count reaches zero and clear it when it returns to one. On
 * creation it sets up OkHttpUtils with a logging interceptor and Bugly's automatic upgrade checks.
 */
package com.melrinor.jdplay.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.interceptor.LoggerInterceptor;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.control.ControlActivity;
import com.melrinor.jdplay.service.MelrinorService;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import melrinor.logger.Logger;

/**
 * Holds the bound MelrinorService, tracks whether any activity is visible, and sets up HTTP logging
 * and upgrade checks.
 */
public class MelrinorApplication extends Application
{
    
    private MelrinorService service;
    
    /**
     * Public and written only by the lifecycle callbacks below; other code reads it to know
     * whether any activity is started.
     */
    public boolean inBackground = false;
    
    /**
     * Started minus stopped activities.
     */
    private int activityCount = 0;
    
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MelrinorApplication instance = null;
    
    public static MelrinorApplication getInstance()
    {
        return instance;
    }
    
    
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        initOkHttp();
        
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        
    }
    
    /**
     * initBugly sits inside the same try block. A NullPointerException from the OkHttp setup is
     * logged, and Bugly is then not initialised either.
     */
    private void initOkHttp()
    {
        try
        {
            OkHttpUtils.init(this);
            //okhttp的log拦截器
            OkHttpUtils.getInstance().addInterceptor(new LoggerInterceptor("OKHTTP"));

            initBugly();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Starting the service as well as binding keeps it running under Android's rules after every
     * client has unbound.
     */
    public void startAndBind()
    {
        startService(new Intent(this, MelrinorService.class));
        bindMelrinorService();
    }
    
    /**
     * BIND_AUTO_CREATE creates the service if it is not already running. Each call binds again
     * with the same connection object.
     */
    public void bindMelrinorService()
    {
        bindService(new Intent(getApplicationContext(), MelrinorService.class), serviceConnection,
                BIND_AUTO_CREATE);
    }
    
    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so this unbind does not
        // run on real devices.
        unbindService(serviceConnection);
    }
    
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            service = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            // The binder is cast to MelrinorService.ServiceBinder, which only works when the
            // service runs in this same process.
            service = ((MelrinorService.ServiceBinder) binder).getService();
        }
    };
    
    public MelrinorService getService()
    {
        return service;
    }
    
    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks()
    {
        
        @Override
        public void onActivityStopped(Activity activity)
        {
            // Example: with two activities started, stopping one takes the count from 2 to 1 and
            // changes nothing; only reaching 0 marks the app as in the background.
            activityCount--;
            if (activityCount == 0)
            {
                inBackground = true;
                Logger.error("进入后台");
                
            }
        }
        
        @Override
        public void onActivityStarted(Activity activity)
        {
            // Only the move from 0 to 1 counts as coming to the foreground, so switching between
            // activities does not toggle the flag.
            activityCount++;
            if (activityCount == 1)
            {
                
                inBackground = false;
                Logger.error("进入前端");
            }
        }
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        
        @Override
        public void onActivityResumed(Activity activity) {}
        
        @Override
        public void onActivityPaused(Activity activity) {}
        
        @Override
        public void onActivityDestroyed(Activity activity) {}
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    };

    private void initBugly(){

        Beta.autoInit = true;

        Beta.autoCheckUpgrade = true;

        // Minimum interval between automatic upgrade checks, 60000 ms or one minute. Bugly
        // initialisation is delayed by 5000 ms.
        Beta.upgradeCheckPeriod = 60000L;

        Beta.initDelay = 5000L;

        // 设置通知栏大图标
        Beta.largeIconId = R.mipmap.ic_launcher;

        // 设置状态栏小图标
        Beta.smallIconId = R.mipmap.ic_launcher;

        // 设置更新弹窗默认展示的banner
        Beta.defaultBannerId = R.mipmap.ic_launcher;

        // 设置sd卡的Download为更新资源保存目录
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        Beta.showInterruptedStrategy = true;

        // 设置是否在wifi情况下自动下载apk
        Beta.autoDownloadOnWifi = true;

        // 限制可以显示升级的activity
        Beta.canShowUpgradeActs.add(ControlActivity.class);

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        Beta.checkUpgrade(false,false);
    }
    
}
