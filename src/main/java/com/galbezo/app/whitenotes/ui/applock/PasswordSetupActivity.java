/*
 * Collects a new app-lock password, a confirmation and an optional hint. When the two entries
 * match and meet the minimum length, it stores a hash of the password plus the hint as typed,
 * returns RESULT_OK and finishes. Otherwise it shows one error on the matching input layout. The
 * settings screen reads the same password key to decide whether the lock is on.
 */
package com.galbezo.app.whitenotes.ui.applock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.applock.AppLockInfo;

public class PasswordSetupActivity extends AppCompatActivity {

    TextInputEditText mPassword;
    TextInputEditText mConfirmPassword;
    TextInputEditText mPwdHint;
    Button mSaveButton;
    TextInputLayout pwdInputLayout;
    TextInputLayout cnfPwdInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_password_setup);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        pwdInputLayout = findViewById(R.id.pwd_input_layout);
        pwdInputLayout.setHelperText("Minimum length is 6 characters.");
        cnfPwdInputLayout = findViewById(R.id.cnf_pwd_input_layout);
        mPassword = findViewById(R.id.password);
        mConfirmPassword = findViewById(R.id.confirm_password);
        mPwdHint = findViewById(R.id.password_hint);
        mSaveButton = findViewById(R.id.save_button);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaving by the up arrow sets no result, so the caller receives RESULT_CANCELED and its
        // switch stays off.
        finish();
        return super.onSupportNavigateUp();
    }

    public void onSavePassword(View view) {
        pwdInputLayout.setErrorEnabled(false);
        cnfPwdInputLayout.setErrorEnabled(false);
        String password = mPassword.getText().toString();
        String confPwd = mConfirmPassword.getText().toString();
        String pwdHint = mPwdHint.getText().toString();
        // Length is checked before the match, so a pair that is both too short and different shows
        // only the length error.
        if(password.equals(confPwd) && password.length() >= AppLockInfo.MIN_PWD_LENGTH) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // Only the hash is stored, and the check screen compares entries against it through
            // AppLockInfo.checkPassword. The hint is saved as typed and may be empty.
            pref.edit().putString("app_lock_password", AppLockInfo.hashPassword(password)).commit();
            pref.edit().putString("app_lock_password_hint", pwdHint).commit();
            setResult(RESULT_OK);
            finish();
        } else if(password.length() < AppLockInfo.MIN_PWD_LENGTH) {
            AppLockInfo.errorPasswordLength(pwdInputLayout);
        } else {
            AppLockInfo.errorConfirmPasswordMismatch(cnfPwdInputLayout);
        }
    }


}
