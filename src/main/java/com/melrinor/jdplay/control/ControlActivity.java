/*
 * Main control screen: a bottom tab bar over a pager of four fragments (scenes, nodes, areas,
 * security) that opens on the nodes tab. While resumed, it attaches status, data and error
 * listeners to the application's bound service, retrying every 3 s until a service exists; onPause
 * removes them. Status callbacks update the gateway status text and drive a network check that
 * requests a reconnect every 20 s until login succeeds. The first connected attach clears the
 * cached node, scene, area and security data and requests full status. Data types then refresh
 * whichever tab is selected. The screen also lets the user drop the gateway binding and check for
 * upgrades.
 */
package com.melrinor.jdplay.control;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.MelrinorApplication;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.area.AreaFragment;
import com.melrinor.jdplay.fragment.node.NodeListFragment;
import com.melrinor.jdplay.fragment.scene.SceneListFragment;
import com.melrinor.jdplay.fragment.scene.data.SceneDatas;
import com.melrinor.jdplay.fragment.scene.parse.AutoSceneManager;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.fragment.security.SecurityFragment;
import com.melrinor.jdplay.fragment.security.mode.SecurityModes;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;
import com.melrinor.jdplay.login.LoginModeChooseActivity;
import com.melrinor.jdplay.network.ApiUrls;
import com.melrinor.jdplay.service.MelrinorService;
import com.melrinor.jdplay.widget.BottomTabLayout;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;

import melrinor.base.ActivityStack;
import melrinor.common.ByteUtils;
import melrinor.common.StatusBarHelper;
import melrinor.logger.Logger;
import melrinor.node.NodeManager;
import melrinor.widget.NoScrollViewPager;
import melrinor.widget.dialog.LoadingDialog;

public class ControlActivity extends FragmentActivity
{
    
    private BottomTabLayout tabLayout;
    
    private String[] menuTitles;
    
    private Context context;

    private AreaFragment areaFragment;
    
    private SceneListFragment sceneFragment;
    
    private SecurityFragment securityFragment;
    
    private NodeListFragment nodeFragment;
    
    private MelrinorService melrinorService;
    
    /**
     * Alias of this, used inside the anonymous listeners for the status-bar calls.
     */
    private ControlActivity activity;

    private RelativeLayout rootLayout;
    
    /**
     * Creates the helper lazily if needed. onCreate assigns one before any listener here can run.
     */
    public TokenRefresher getDialogHelper()
    {
        if (dialogHelper == null)
        {
            dialogHelper = new TokenRefresher(this);
        }
        return dialogHelper;
    }
    
    private TokenRefresher dialogHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_activity);
        context = this;
        activity = this;
        dialogHelper = new TokenRefresher(this);
        ActivityStack.getInstance().add(this);
        initMenu();
        initTabs();
        initListeners();
        dialogHelper.start();
    }
    
    private void initMenu()
    {
        menuTitles = getResources().getStringArray(R.array.main_menu);
    }
    
    private void initTabs()
    {
        rootLayout = (RelativeLayout) findViewById(R.id.main_layout);
        tabLayout = (BottomTabLayout) findViewById(R.id.control_tab);
        NoScrollViewPager pager = (NoScrollViewPager) findViewById(R.id.control_view_pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        areaFragment = new AreaFragment();
        securityFragment = new SecurityFragment();
        nodeFragment = new NodeListFragment();
        sceneFragment = new SceneListFragment();

        // Tab indices follow this order, and both onTabSelected and the data listener depend on
        // it: 0 scenes, 1 nodes, 2 areas, 3 security. Reordering the list breaks that routing.
        fragments.add(0,sceneFragment);//场景
        fragments.add(1,nodeFragment);//节点
        fragments.add(2,areaFragment);
        fragments.add(3,securityFragment);


        pager.setAdapter(
                new TitledFragmentAdapter(getSupportFragmentManager(), fragments, menuTitles));
        // With four pages, a limit of 4 covers all three off-screen pages, so no fragment's views
        // are torn down while the service callbacks still call into them.
        pager.setOffscreenPageLimit(4);
        // Opens on index 1, the node list.
        pager.setCurrentItem(1);

        pager.setNoScroll(true);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setOnTabSelectedListener(new BottomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index){
                // Tabs 0 and 1 use a white background with the light status-bar style; tabs 2 and
                // 3 use modstycolor with the dark style.
                switch (index){
                    case 0: {
                        rootLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                        StatusBarHelper.setStatusBarStyle(activity,StatusBarHelper.getLightStyle(activity));
                        break;
                    }
                    case 1: {
                        rootLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                        StatusBarHelper.setStatusBarStyle(activity,StatusBarHelper.getLightStyle(activity));
                        break;
                    }
                    case 2: {
                        rootLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.modstycolor));
                        StatusBarHelper.applyDarkStatusBarStyle(activity,StatusBarHelper.getDarkStyle(activity));
                        break;
                    }
                    case 3: {
                        rootLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.modstycolor));
                        StatusBarHelper.applyDarkStatusBarStyle(activity,StatusBarHelper.getDarkStyle(activity));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

    }
    
    /**
     * Created at field initialisation on the main thread, so every message runs on the main
     * looper. It handles the network-check loop and the gateway status text sent by the status
     * listener.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            switch (msg.what)
            {

                // Each run checks the network and reposts itself 20 s later. The loop continues
                // until onLoggedIn, onPause or onDestroy removes the message.
                case checkNetMsg:
                {
                    checkNetwork();
                    handler.sendEmptyMessageDelayed(checkNetMsg, 20000);
                    break;
                }

                // gateway status text delivered from the status listener
                case 255:
                {
                    String info = (String) msg.obj;
                    
                    // A null text still shows the status view, just empty.
                    if (info != null)
                    {
                        nodeFragment.setGatewayStatus(View.VISIBLE, info);
                    }
                    else
                    {
                        nodeFragment.setGatewayStatus(View.VISIBLE, "");
                    }
                    break;
                }


                default:
                {
                    break;
                }
            }
        }
    };

    private void initListeners()
    {
        StatusBarHelper.init(this);
        StatusBarHelper.setStatusBarStyle(this,StatusBarHelper.getLightStyle(this));
        findViewById(R.id.usr_head).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDialogHelper().getWidget().showDialog("提示",
                        "切换后将取消原有绑定，是否取消原有绑定", "确定",
                        "取消",true, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The loading dialog times out after 5000 ms, and its callback
                                // opens the login choice screen and finishes this activity. The
                                // stored values are cleared right after the dialog appears.
                                getDialogHelper().getWidget().showLoading("取消绑定中", new LoadingDialog.ProgressTimeoutCallback()
                                {
                                    @Override
                                    public void onTimeout()
                                    {
                                        Intent intent = new Intent(context,LoginModeChooseActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                },5000);
                                // GuideActivity needs serial, token and account all non-empty to
                                // skip login, so clearing them sends the next launch to the login
                                // choice screen.
                                SettingPreference.getInstance(context).setPreferenceSerialNumber("");
                                SettingPreference.getInstance(context).setPreferenceToken("");
                                SettingPreference.getInstance(context).setPreferenceAccount("");
                                ServiceStarter.requestScan(context);
                            }
                        }, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface di, int i)
                            {
                            }
                        });
            }
        });

        findViewById(R.id.check_updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Beta.checkUpgrade();
            }
        });
        
        ((TextView) (findViewById(R.id.main_view_title_txt)))
            .setText(SettingPreference.getInstance(context).getPreferenceSerialNumber());
        
    }

    /**
     * Also used as a switch case label in the handler above, so it must stay a compile-time
     * constant.
     */
    private final int checkNetMsg = 3;

    private long lastBackPressed = 0;
    
    @Override
    protected void onResume()
    {
        super.onResume();
        ActivityStack.getInstance().add(this);
        // This may be null if the application has not bound yet; attachService then binds and
        // retries.
        melrinorService = ((MelrinorApplication) getApplication()).getService();

        attachService();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        detachService();
        handler.removeMessages(checkNetMsg);
        // A pending attach retry goes too; onResume attaches again.
        handler.removeCallbacksAndMessages(attachRetry);
    }
    

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        AutoSceneManager.getInstance().reset();
        nodeFragment.cancelRefresh();
        areaFragment.stopRefresh();
        handler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Double-press to leave. Example: the first press at t=0 shows a toast; a press at t=1500
        // is within 2000 ms, so the task moves to the back without finishing the activity; a press
        // at t=2500 only shows the toast again. Because lastBackPressed starts at 0, the first
        // press always shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (System.currentTimeMillis() - lastBackPressed > 2000)
            {
                getDialogHelper().getWidget()
                    .showToast(getString(R.string.str_control_exit_prompt));
                lastBackPressed = System.currentTimeMillis();
            }
            else
            {
                moveTaskToBack(true);
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    private void checkNetwork()
    {
        if (ServiceStarter.isNetworkAvailable(this))
        {
            // When the network is available, this asks ServiceStarter to connect; otherwise the
            // node tab shows a no-network message.
            ServiceStarter.requestConnect(this);
        }
        else
        {
            nodeFragment.setGatewayStatus(View.VISIBLE, getString(R.string.str_error_nonet));
        }
    }
    
    /**
     * Clearing the three listeners stops the service from calling into a paused screen. Resetting
     * callbacksRegistered lets the next attachService register them again.
     */
    public void detachService()
    {
        if (melrinorService != null)
        {
            melrinorService.setStatusListener(null);
            melrinorService.setDataListener(null);
            melrinorService.setErrorListener(null);
            melrinorService = null;
            callbacksRegistered = false;
        }

    }
    
    /**
     * Keeps listener registration to once per attach cycle.
     */
    private boolean callbacksRegistered = false;
    
    /** Token of the pending attach retry, so onPause can drop it. */
    private final Object attachRetry = new Object();
    
    /**
     * Without a service, it binds again and schedules itself 3 s later, reading the service afresh
     * each round until one is found. With a service, it registers the listeners once, then either
     * restarts the network check or does the first-connection refresh.
     */
    public void attachService()
    {
        if (melrinorService == null)
        {
            callbacksRegistered = false;
            ((MelrinorApplication) getApplication()).bindMelrinorService();
            // Posting with the attachRetry token lets onPause drop exactly this retry by token
            // without touching other messages.
            handler.postAtTime(new Runnable()
            {
                @Override
                public void run()
                {
                    melrinorService = ((MelrinorApplication) getApplication()).getService();
                    attachService();
                }
            }, attachRetry, SystemClock.uptimeMillis() + 3000);
            
        }
        else
        {
            if (!callbacksRegistered)
            {
                callbacksRegistered = true;
                melrinorService.setStatusListener(new MelrinorService.StatusListener()
                {
                    @Override
                    public void onLoggedIn(String ip)
                    {
                        // On login: hide the status text, stop the network-check loop, reset
                        // AutoSceneManager and close any loading dialog.
                        nodeFragment.setGatewayStatus(View.GONE, "");
                        handler.removeMessages(checkNetMsg);
                        handler.sendEmptyMessageDelayed(1, 200);
                        AutoSceneManager.getInstance().reset();
                       getDialogHelper().getWidget().dismissLoading();
                    }

                    @Override
                    public void onConnecting()
                    {

                    }

                    @Override
                    public void onStatus(int status, String info)
                    {

                        // Any status other than 8 closes the loading dialog.
                        if (status != 8){
                            getDialogHelper().getWidget().dismissLoading();
                        }
                        // Only statuses 1 to 15 update the status text, routed through the handler
                        // so the fragment call runs on the main looper.
                        if (status > 0 && status < 16)
                        {
                            Message msg = new Message();
                            msg.what = 255;
                            msg.obj = info;
                            handler.sendMessage(msg);
                        }

                        // Schedules a check 5 s later only if none is pending, so repeated status
                        // callbacks do not start parallel loops.
                        if(!handler.hasMessages(checkNetMsg) ) {
                            handler.sendEmptyMessageDelayed(checkNetMsg, 5000);
                        }

                    }

                });
                melrinorService.setDataListener(new MelrinorService.DataListener()
                {
                    @Override
                    public void onData(int type, byte[] data)
                    {
                        switch (type)
                        {
                            case 512:
                            case 513:
                            {


                                // Only the node and area tabs react. On the node tab, the data
                                // bytes are hex-encoded by ByteUtils into the address string
                                // passed on.
                                switch (tabLayout.getSelectedTabPosition())
                                {
                                    case 1:
                                    {
                                        String addr = ByteUtils.bytesToHex(data);
                                        nodeFragment.scheduleRefresh(addr);
                                        break;
                                    }
                                    case 2:
                                        areaFragment.scheduleRefresh();
                                        break;
                                }
                                break;
                            }
                            case 210:
                            {
                                // Only the scene tab's loading indicator is hidden; on other tabs
                                // this type does nothing.
                                if(tabLayout.getSelectedTabPosition() == 0) {
                                    sceneFragment.hideLoading();
                                }
                                break;
                            }
                            case 516:
                            {
                                // Type 516 refreshes all four fragments at once.
                                refreshData();
                                break;
                            }
                            case 225:
                            {
                                securityFragment.refreshStatus(data, true);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                });
                melrinorService.setErrorListener(new MelrinorService.ErrorListener()
                {
                    @Override
                    public void onError(int errorCode, String info)
                    {
                        switch (errorCode)
                        {
                            case 10003:
                            {
                                getDialogHelper().getWidget().showConfirm(
                                    ControlActivity.this.getString(R.string.str_error_info), info,
                                        getString(R.string.str_confirm),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // The confirm button opens the login choice screen
                                            // without finishing this one.
                                            Intent intent = new Intent(context,
                                                LoginModeChooseActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                
            }
            // Not connected: any pending delayed check is replaced by an immediate one, so only
            // one check chain runs.
            if (!melrinorService.isConnected())
            {
                if (handler.hasMessages(checkNetMsg))
                {
                    handler.removeMessages(checkNetMsg);
                }
                handler.sendEmptyMessage(checkNetMsg);
            }
            else
            {
                nodeFragment.setGatewayStatus(View.GONE, "");
                // Runs once per activity instance; later resumes skip the reset and full status
                // request.
                if (firstRefresh)
                {
                    firstRefresh = false;
                    try
                    {
                        NodeManager.getInstance().reset(true);
                        SceneDatas.getInstance().clear();
                        AreaDatas.getInstance().clear();
                        SecurityModes.getInstance().clear();
                        // Requests status for 0xFF as request type 49. The 15000 ms loading dialog
                        // closes on login, on most status callbacks or on data type 516.
                        ServiceStarter.sendRequest(49,
                                PacketBuilder.buildStatusRequest(0xFF), context);
                        getDialogHelper().getWidget().showLoading(
                            getString(R.string.str_refreshing),new LoadingDialog.ProgressTimeoutCallback()
                            {
                                @Override
                                public void onTimeout()
                                {
                                    Logger.info("================更新超时====================");
                                    getDialogHelper().getWidget().showToast(ControlActivity.this.context.getString(R.string.str_error_timeout));
                                }
                            },15000);
                    }
                    catch (NullPointerException e)
                    {
                        // firstRefresh is already false here, so a failed refresh is not retried
                        // by later attaches.
                        Logger.error("refresh", e);
                    }

                }
            }
        }
    }

    private boolean firstRefresh = true;
    
    /**
     * Opens the given page only when ApiUrls.Counter.count equals 3; otherwise it shows the
     * reconnect prompt. Extras are attached only when non-null.
     */
    public void startPageIfConnected(Class<?> activityClass, Bundle extras)
    {
        if (ApiUrls.Counter.count != 3)
        {
            getDialogHelper().getWidget().showToast(getString(R.string.str_hit_reconnect));
        }
        else
        {
            Intent intent = new Intent(this, activityClass);
            if (extras != null)
            {
                intent.putExtras(extras);
            }
            startActivity(intent);
        }
    }
    
    private void refreshData()
    {
        getDialogHelper().getWidget().dismissLoading();
        // An empty address is passed to the node list along with the other refreshes.
        nodeFragment.scheduleRefresh("");
        sceneFragment.refreshViews();
        areaFragment.requestRefresh();
        securityFragment.refreshStatus(null, false);
    }
    
}
