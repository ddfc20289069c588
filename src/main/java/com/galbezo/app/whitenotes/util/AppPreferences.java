/*
 * Wraps the app's default shared preferences in a singleton created on first use. A first-run flag
 * is exposed directly, and cloud-sync flags go through a nested helper that reads and writes the
 * same preference store.
 */
package com.galbezo.app.whitenotes.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class AppPreferences {

  private static AppPreferences instance;
  private SharedPreferences sharedPreferences;

  public static String PREF_APP_FIRST_RUN = "is_app_running_for_first_time";
  public CloudPrefs cloud;

  private AppPreferences(Context context) {
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    cloud = new CloudPrefs(sharedPreferences);
  }

  public static AppPreferences getInstance(Context context) {
    // Only the first call's context builds the instance; contexts passed later are ignored.
    if (instance == null) {
      instance = new AppPreferences(context);
    }

    return instance;
  }

  public SharedPreferences getSharedPreferences() {
    return sharedPreferences;
  }

  public boolean isAppFirstRun() {
    // Defaults to true, so a fresh install counts as a first run until setAppFirstRun(false) is
    // stored.
    return sharedPreferences.getBoolean(PREF_APP_FIRST_RUN, true);
  }

  public void setAppFirstRun(boolean firstRun) {
    // commit writes synchronously, unlike the apply used for the sync flag below.
    sharedPreferences.edit().putBoolean(PREF_APP_FIRST_RUN, firstRun).commit();
  }


  public static class CloudPrefs {

    private SharedPreferences sharedPreferences;
    public static String PREF_CLOUD_FIRST_TIME_SYNC_COMPLETE = "first_time_sync_complete";
    public static String PREF_CLOUD_OPS_PAYLOAD_ENABLED = "cloud_ops_payload_enabled";

    public CloudPrefs(SharedPreferences sharedPreferences) {
      this.sharedPreferences = sharedPreferences;
    }

    public boolean isFirstTimeSyncComplete() {
      // Defaults to false until setFirstTimeSyncComplete(true) has been called.
      return sharedPreferences.getBoolean(PREF_CLOUD_FIRST_TIME_SYNC_COMPLETE, false);
    }

    public void setFirstTimeSyncComplete(boolean status) {
      sharedPreferences.edit().putBoolean(PREF_CLOUD_FIRST_TIME_SYNC_COMPLETE, status).apply();
    }
  }
}
