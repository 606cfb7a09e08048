/*
 * Splash screen that cycles three images while a background task starts and binds the service,
 * then routes the user. Slide steps run through a Handler that reposts message 0 every 500 ms;
 * onPause drops the pending steps and onResume restarts them. The handler keeps only a weak
 * reference to the activity. The init task polls the application until the service is bound, then
 * opens the control screen if a token, account and serial number are all stored, or the login
 * choice screen otherwise.
 */
package com.melrinor.jdplay.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.control.ControlActivity;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.login.LoginModeChooseActivity;

import java.lang.ref.WeakReference;

import melrinor.base.BaseActivity;

public class GuideActivity extends BaseActivity
{
    /**
     * Step counter; only its remainder modulo 4 matters for which images show.
     */
    private int slideIndex = 0;
    
    private ImageView slideImage1;
    
    private ImageView slideImage2;
    
    private ImageView slideImage3;
    
    private SlideHandler handler;
    
    private SettingPreference settings;
    
    private InitTask initTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        sbar_mode = 2;
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_layout);
        settings = SettingPreference.getInstance(mContext);
        slideImage1 = (ImageView) getview(R.id.guide_img1);
        slideImage2 = (ImageView) getview(R.id.guide_img2);
        slideImage3 = (ImageView) getview(R.id.guide_img3);
        handler = new SlideHandler(this);
        // Starts the slide loop. Each step reposts itself 500 ms later, and onResume starts it
        // again after a pause.
        handler.sendEmptyMessage(0);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // onCreate already queued message 0 on this same thread, so on the first resume the check
        // finds it and does not start a second chain. Two chains would advance the images twice as
        // fast.
        if (!handler.hasMessages(0))
        {
            handler.sendEmptyMessage(0);
        }
        // Start, bind and routing run once, however often the splash resumes.
        if (initTask == null)
        {
            initTask = new InitTask();
            initTask.execute();
        }
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Drops all pending slide steps; onResume restarts them.
        handler.removeCallbacksAndMessages(null);
    }
    
    private void advanceSlide(Message msg)
    {
        switch (msg.what)
        {
            case 0:
            {
                // Show the images one after another in a cycle of four steps
                slideImage1.setVisibility(slideIndex % 4 >= 1
                        ? View.VISIBLE : View.INVISIBLE);
                slideImage2.setVisibility(slideIndex % 4 >= 2
                        ? View.VISIBLE : View.INVISIBLE);
                slideImage3.setVisibility(slideIndex % 4 >= 3
                        ? View.VISIBLE : View.INVISIBLE);
                // Example: at slideIndex 6, 6 % 4 = 2, so images 1 and 2 are visible and 3 is
                // hidden. At a remainder of 0 all three are hidden, which restarts the cycle.
                slideIndex++;
                handler.sendEmptyMessageDelayed(0, 500);
                break;
            }
            default:
                break;
            
        }
        
    }
    
    private void goToMain()
    {
        // All three stored values must be non-empty to skip login. Clearing any one of them, as
        // the unbind action in ControlActivity does, sends the next launch to the login choice
        // screen.
        if (!"".equals(settings.getPreferenceToken())
                && !"".equals(settings.getPreferenceAccount())
                && !"".equals(settings.getPreferenceSerialNumber()))
        {
            startActivity(ControlActivity.class, null);
        }
        else
        {
            
            startActivity(LoginModeChooseActivity.class, null);
        }
        finishNow();
    }
    
    /**
     * Static, so the pending message queue holds no strong reference to the activity. Once the
     * activity is collected, handleMessage does nothing and the 500 ms chain ends because nothing
     * reposts.
     */
    private static class SlideHandler extends Handler
    {
        private final WeakReference<GuideActivity> activityRef;
        
        SlideHandler(GuideActivity activity)
        {
            super();
            activityRef = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            GuideActivity activity = activityRef.get();
            if (activity != null)
            {
                activity.advanceSlide(msg);
            }
        }
    }
    
    /**
     * Inner class, so the worker can call getApplication and, on the main thread, goToMain of the
     * enclosing activity.
     */
    private class InitTask extends AsyncTask<String, Integer, Boolean>
    {
        
        private MelrinorApplication app;
        
        @Override
        protected Boolean doInBackground(String... params)
        {
            // With ten rounds of 200 ms, the minimum wait is 2 s. After that, retries goes
            // negative and only a null service keeps the loop going, with no upper bound.
            int retries = 10;
            app = (MelrinorApplication) getApplication();
            // Binding completes asynchronously on the main thread, which sets the application's
            // service field that this loop polls.
            app.startAndBind();
            // Wait at least ten rounds, then until the service is bound
            while (retries > 0 || app.getService() == null)
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                retries--;
            }
            
            // The result is always true and onInitDone ignores it.
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            // onPostExecute runs on the main thread, so starting activities from goToMain is
            // allowed here.
            onInitDone(aBoolean);
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        
        protected void onInitDone(Boolean result)
        {
            goToMain();
        }
        
    }
    
}
