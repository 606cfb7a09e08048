/*
 * Reads and writes the app's login data and four update flags in one private SharedPreferences
 * file named setting_preference. Each getter returns a fixed default when its key was never
 * written: an empty string for text, 0 for the token day and false for the flags. Each setter
 * opens its own editor and calls apply, which updates the in-memory values at once and writes to
 * disk in the background. Instances made with the constructor and the shared one from getInstance
 * read the same named file, so a value set through one is seen by the other.
 */
package com.melrinor.jdplay.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference {

  /**
   * Created on the first getInstance call; later calls ignore their context argument and return
   * this same object.
   */
  private static SettingPreference mInstance;
  private final String PREFERENCE_KEY_USER_TOKEN = "preferences_user_token";
  private final String PREFERENCE_KEY_USRE_ACCOUNT = "preferences_usr_account";
  private final String PREFERENCE_KEY_TOKEN_DATE = "preferences_token_date";
  private final String PREFERENCE_KEY_SERIAL_NUMBER = "preferences_serial_number";
  private final String PREFERENCE_KEY_NODE_UPDATE = "preferences_node_update";
  /**
   * The constant's name and its stored key differ; only the scene getter and setter use this key.
   */
  private final String PREFERENCE_KEY_PROFILE_UPDATE = "preferences_scene_update";
  private final String PREFERENCE_KEY_AREA_UPDATE = "preferences_area_update";
  private final String PREFERENCE_KEY_REMOTE_UPDATE = "preferences_remote_update";

  private SharedPreferences mSharedSetting;

  public SettingPreference(Context context) {
    mSharedSetting = context.getSharedPreferences("setting_preference",
      Context.MODE_PRIVATE);
  }

  public static SettingPreference getInstance(Context context) {
    if (null == mInstance) {
      mInstance = new SettingPreference(context);
    }
    return mInstance;
  }

  public String getPreferenceToken() {
    return mSharedSetting.getString(PREFERENCE_KEY_USER_TOKEN, "");
  }

  public void setPreferenceToken(String value) {
    SharedPreferences.Editor editor = mSharedSetting.edit();
    editor.putString(PREFERENCE_KEY_USER_TOKEN, value);
    editor.apply();
  }

  /**
   * TokenRefresher compares this value with its month*30 plus day-of-month count, so it must be
   * stored on that same scale.
   */
  public int getPreferenceTokenUpDay() {
    return mSharedSetting.getInt(PREFERENCE_KEY_TOKEN_DATE, 0);
  }

  public void setPreferenceTokenUpDay(int value) {
    SharedPreferences.Editor editor = mSharedSetting.edit();
    editor.putInt(PREFERENCE_KEY_TOKEN_DATE, value);
    editor.apply();
  }

  public String getPreferenceAccount() {
    return mSharedSetting.getString(PREFERENCE_KEY_USRE_ACCOUNT, "");
  }

  public void setPreferenceAccount(String value) {
    SharedPreferences.Editor editor = mSharedSetting.edit();
    editor.putString(PREFERENCE_KEY_USRE_ACCOUNT, value);
    editor.apply();
  }

  public String getPreferenceSerialNumber() {
    return mSharedSetting.getString(PREFERENCE_KEY_SERIAL_NUMBER, "");
  }

  public void setPreferenceSerialNumber(String value) {
    SharedPreferences.Editor editor = mSharedSetting.edit();
    editor.putString(PREFERENCE_KEY_SERIAL_NUMBER, value);
    editor.apply();
  }

  public boolean getPreferenceNodeUpdate() {
    return mSharedSetting.getBoolean(PREFERENCE_KEY_NODE_UPDATE, false);
  }

  public void setPreferenceNodeUpdate(boolean update) {
    SharedPreferences.Editor editor = mSharedSetting.edit();
    editor.putBoolean(PREFERENCE_KEY_NODE_UPDATE, update);
    editor.apply();
  }

  public boolean getPreferenceSceneUpdate() {
    return mSharedSetting.getBoolean(PREFERENCE_KEY_PROFILE_UPDATE, false);
  }

  public void setPreferenceSceneUpdate(boolean update) {
    SharedPreferences.Editor editor = mSharedSetting.edit();
    editor.putBoolean(PREFERENCE_KEY_PROFILE_UPDATE, update);
    editor.apply();
  }

  /**
   * AreaFragment reads this flag to choose between a full rebuild and a plain page refresh, and
   * clears it after each rebuild.
   */
  public boolean getPreferenceAreaUpdate() {
    return mSharedSetting.getBoolean(PREFERENCE_KEY_AREA_UPDATE, false);
  }

  public void setPreferenceAreaUpdate(boolean update) {
    SharedPreferences.Editor editor = mSharedSetting.edit();
    editor.putBoolean(PREFERENCE_KEY_AREA_UPDATE, update);
    editor.apply();
  }

  public boolean getPreferenceRemoteUpdate() {
    return mSharedSetting.getBoolean(PREFERENCE_KEY_REMOTE_UPDATE, false);
  }

  public void setPreferenceRemoteUpdate(boolean update) {
    SharedPreferences.Editor editor = mSharedSetting.edit();
    editor.putBoolean(PREFERENCE_KEY_REMOTE_UPDATE, update);
    editor.apply();
  }

}
