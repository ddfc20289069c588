/*
 * Asks for the app-lock password and compares the entry with the stored value. The launching
 * intent's action decides what a correct entry also does. Turning the lock off clears the stored
 * password and hint. Starting the authorized main screen opens MainActivity with an authorized
 * flag. Every correct entry then returns RESULT_OK and finishes; short or wrong entries show an
 * error on the input layout.
 */
package com.galbezo.app.whitenotes.ui.applock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galbezo.app.whitenotes.MainActivity;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.applock.AppLockInfo;

public class PasswordCheckActivity extends AppCompatActivity {

    public static final String ACTION_TURN_OFF_APP_LOCK = "Turn_Off_App_Lock";
    public static final String ACTION_START_AUTHORIZED_MAIN = "Start_Authorized_Main";

    TextInputLayout mPwdInputLayout;
    TextInputEditText mPassword;
    Button mSaveButton;
    String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_password_check);
        mPassword = findViewById(R.id.password);
        mSaveButton = findViewById(R.id.ok_button);
        mPwdInputLayout = findViewById(R.id.pwd_input_layout);

        // Null when the activity was started without an action; a correct password then only sets
        // the result and finishes.
        mAction = getIntent().getAction();
    }

    public void onClickShowHint(View view) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        // Falls back to Unavailable when no hint is stored, as after the lock is turned off.
        final String hint = pref.getString("app_lock_password_hint", "Unavailable");
        // The tapped view itself is treated as a TextView, and its label is replaced by the hint.
        TextView b = (TextView)view;
        b.setText("Hint: " + hint);
    }

    public void onClickOK(View view) {
        mPwdInputLayout.setErrorEnabled(false);
        String enteredPwd = mPassword.getText().toString();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String password = pref.getString("app_lock_password", null);
        // Entries below the minimum length get the length error without being compared to the
        // stored password.
        if(enteredPwd.length() >= AppLockInfo.MIN_PWD_LENGTH) {
            if(AppLockInfo.checkPassword(enteredPwd, password)) {
                if(mAction != null) {
                    switch (mAction) {
                        case ACTION_TURN_OFF_APP_LOCK:
                            // Putting null removes each key, so the settings screen then sees no
                            // password and treats the lock as off. commit writes the change before
                            // the result returns.
                            pref.edit().putString("app_lock_password", null).commit();
                            pref.edit().putString("app_lock_password_hint", null).commit();
                            break;

                        case ACTION_START_AUTHORIZED_MAIN:
                            // The extra marks this launch of MainActivity as already past the lock
                            // check.
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra(MainActivity.EXTRA_IS_AUTHORIZED, true);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }

                setResult(RESULT_OK);
                finish();
            } else {
                AppLockInfo.errorWrongPassword(mPwdInputLayout);
            }
        } else {
            AppLockInfo.errorPasswordShort(mPwdInputLayout);
        }
    }
}
