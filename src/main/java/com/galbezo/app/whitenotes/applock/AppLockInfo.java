package com.galbezo.app.whitenotes.applock;

import com.google.android.material.textfield.TextInputLayout;

public class AppLockInfo {
    private AppLockInfo() {}

    public static final String PREF_KEY_APP_LOCK_ON = "app_lock";
    public static final String PREF_KEY_APP_LOCK_PWD = "app_lock_password";
    public static final String PREF_KEY_APP_LOCK_PWD_HINT = "app_lock_password_hint";

    public static final int MIN_PWD_LENGTH = 6;

    public static void errorWrongPassword(TextInputLayout tilPassword) {
        tilPassword.setError("Wrong password.");
    }

    public static void errorPasswordShort(TextInputLayout tilPassword) {
        tilPassword.setError("Password is too short.");
    }

    public static void errorConfirmPasswordMismatch(TextInputLayout tilPassword) {
        tilPassword.setError("Password didn't match.");
    }

    public static void errorPasswordLength(TextInputLayout tilPassword) {
        tilPassword.setError("At least " + AppLockInfo.MIN_PWD_LENGTH + " character long password needed.");
    }
}
