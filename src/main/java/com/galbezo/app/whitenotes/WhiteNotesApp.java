/*
 * Sets up process-wide state when the app starts. It applies the saved theme mode to AppCompat's
 * default night mode, turns on Firebase Realtime Database disk persistence and vector resource
 * compatibility, then creates the shared AppLock and locks it at once if the lock setting is on.
 * Other code reaches the lock through getAppLock, which returns null until onCreate has run.
 */
package com.galbezo.app.whitenotes;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.database.FirebaseDatabase;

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
    int currentNightMode = AppCompatDelegate.getDefaultNightMode();
    // An unrecognised theme value matches no case and leaves the current night mode as it is.
    switch (settings.getThemeMode()) {
      case "light":
        if (currentNightMode != AppCompatDelegate.MODE_NIGHT_NO) {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        break;
      case "dark":
        if (currentNightMode != AppCompatDelegate.MODE_NIGHT_YES) {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        break;
      case "system":
        if (currentNightMode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        break;
    }
    // Persistence must be enabled before any other use of the database instance, so this call
    // stays early in onCreate.
    FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    appLock = new AppLock(getApplicationContext());

    //Automatically lock the app whenever app is opened if app lock is enabled
    if (settings.isAppLockEnabled()) {
      getAppLock().lock();
    }
  }
}
