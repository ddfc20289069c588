package com.galbezo.app.whitenotes;

import android.content.Context;

import androidx.appcompat.app.f_2;

import com.google.firebase.database.d_2;

import lock.AppLock;
import utils.AppSettings;

/**
 * Custom application class for white notes apps used for initializing firebase, Day night theme support
 */
public final class WhiteNotesApp extends BaseApplication {

  private AppLock appLock;

  public final AppLock getAppLock() {
    return appLock;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Context applicationContext = getApplicationContext();
    AppSettings settings = AppSettings.Companion.getInstance(applicationContext);
    int currentNightMode = f_2.l();
    switch (settings.getThemeMode()) {
      case "light":
        if (currentNightMode != 1) {
          f_2.H(1);
        }
        break;
      case "dark":
        if (currentNightMode != 2) {
          f_2.H(2);
        }
        break;
      case "system":
        if (currentNightMode != -1) {
          f_2.H(-1);
        }
        break;
    }
    d_2.c().i(true);
    f_2.D(true);
    appLock = new AppLock(getApplicationContext());

    //Automatically lock the app whenever app is opened if app lock is enabled
    if (settings.isAppLockEnabled()) {
      getAppLock().lock();
    }
  }
}
