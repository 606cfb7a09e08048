/*
 * Decides whether the saved login token is old enough to renew. If it is, it logs in again with
 * the saved account and token one second later and only logs the outcome. The stored token,
 * account and day number all come from SettingPreference.
 */
package com.melrinor.jdplay.control;

import android.content.Context;
import android.os.Handler;

import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.httpclient.HttpMelrinorClient;

import java.util.Calendar;

import melrinor.logger.Logger;
import melrinor.widget.DialogHelper;

/**
 * 刷新Token帮助类
 */
public class TokenRefresher {

  private Context context = null;

  private SettingPreference settings = null;

  private DialogHelper widget;

  /**
   * 构造函数
   * @param context 上下文
   */
  public TokenRefresher(Context context) {
    this.context = context;
    this.widget = new DialogHelper(context);
    this.settings = new SettingPreference(context);
  }

  /**
   * start starts refresh token
   */
  public void start() {
    refreshToken();
  }

  private void refreshToken() {
    final String token = settings.getPreferenceToken();
    if (!token.equals("")) {
      int date = settings.getPreferenceTokenUpDay();
      Calendar calendar = Calendar.getInstance();
      // Approximate day of year: Calendar.MONTH is zero based and every month counts as 30 days,
      // so April 8 gives 3*30+8 = 98.
      int Day = calendar.get(Calendar.MONTH) * 30 + calendar.get(Calendar.DAY_OF_MONTH);
      // Renews when more than two counted days have passed or when the count went backwards, as it
      // does past the year end. A stored 95 against today's 98 differs by 3 and renews; a stored
      // 96 differs by 2 and does not.
      if (((Day - date) > 2) || ((Day - date) < 0)) {
        // The Handler binds to the calling thread's Looper, so start() must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            HttpMelrinorClient client = new HttpMelrinorClient(context);
            client.LoginSever(0, settings.getPreferenceAccount(), token,
              new HttpMelrinorClient.RequesResult() {
                @Override
                public void succeed() {
                  Logger.info("刷新Token成功");
                }

                @Override
                public void error(int errorCode, String errorMessage) {
                  Logger.error("刷新Token错误" + "  "
                    + errorCode + errorMessage);
                }
              });
          }
        }, 1000);
      }
    }
  }

  /**
   * Exposes the dialog helper built in the constructor; the refresh itself does not use it.
   */
  public DialogHelper getWidget() {
    return this.widget;
  }
}
