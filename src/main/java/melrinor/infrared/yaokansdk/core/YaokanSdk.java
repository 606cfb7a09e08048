/*
 * Process-wide holder for the application context, app key and secret used by the remote-control
 * API. init creates the single instance on its first call, and later calls only replace the
 * secret. getInstance returns null until init has run.
 */
package melrinor.infrared.yaokansdk.core;

import android.content.Context;
import android.os.Looper;

/**
 * 遥控蜂巢服务API
 */
public class YaokanSdk {

    private static String TAG = YaokanSdk.class.getSimpleName();

    public static YaokanSdk instance; // 该类对象

    private String appKey = "YOUR_YAOKAN_APP_ID";
    private String secret = "";

    private Context appContext;

    private boolean initialized = false;

    private YaokanSdk(Context appContext, String appKey, String secret) {
        // The application context is kept rather than the caller's context.
        this.appContext = appContext.getApplicationContext();
        this.appKey = appKey;
        this.secret = secret;

    }

    /**
     * On later calls appContext and appKey are ignored, and only the secret is updated.
     */
    public static YaokanSdk init(Context appContext, String appKey, String secret) {
        if (instance == null) {
            instance = new YaokanSdk(appContext, appKey, secret);
        }
        instance.setSecret(secret);
        return instance;
    }

    public static YaokanSdk getInstance() {
        if (instance == null) {
            // Before init, this prepares a Looper on the calling thread if it has none, then still
            // returns null.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            return null;
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

}
