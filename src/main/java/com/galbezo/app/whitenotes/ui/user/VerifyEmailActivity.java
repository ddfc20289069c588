/*
 * Shows a non-cancellable dialog asking the signed-in user to verify their email address. The
 * verification mail is sent on first entry and recorded in the activity's private preferences,
 * together with a resend counter. The dialog then offers three buttons. Refresh reloads the user
 * and reopens the main activity, Logout signs out and clears both preference keys, and Resend
 * sends at most MAX_RESEND more mails. Back, on the dialog or the activity, only closes this
 * activity.
 */
package com.galbezo.app.whitenotes.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.galbezo.app.whitenotes.MainActivity;
import com.galbezo.app.whitenotes.auth.Auth;
import com.galbezo.app.whitenotes.util.UiHelper;

public class VerifyEmailActivity extends AppCompatActivity {

    AlertDialog dialog;
    /**
     * Both keys live in the preferences returned by getPreferences, which are private to this
     * activity, and they are removed together on Logout.
     */
    String PREF_EMAIL_SENT = "prefs_email_sent";
    String PREF_RESEND_COUNT = "resend_count";

    /**
     * Caps the Resend taps that send a mail; the first automatic mail is not counted.
     */
    int MAX_RESEND = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        // Send the verification mail only once; the sent flag is kept in preferences.
        if ( ! prefs.getBoolean(PREF_EMAIL_SENT, false)) {
            Auth.getUser().sendEmailVerification();
            prefs.edit().putBoolean(PREF_EMAIL_SENT, true).apply();
        }

        dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Verify email address!")
                .setMessage("An email has been to " + Auth.getUser().getEmail() +
                        ". Please follow the link given to verify your email & press REFRESH.")
                .setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is finished first and the reload goes on without it; on
                        // success MainActivity is started from the application context, otherwise
                        // a connection toast is shown.
                        finish();
                        Auth.getUser().reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                if (task.isSuccessful()) {
                                    // User reloaded, start main activity again
                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                } else {
                                    UiHelper.toast(getApplicationContext(),
                                            "Please check your Internet connection!");
                                }
                            }
                        });
                    }
                })
                .setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
                        // Clearing the sent flag and the resend count means the next user to reach
                        // this screen gets a fresh automatic mail and a full five resends.
                        prefs.edit().remove(PREF_EMAIL_SENT).remove(PREF_RESEND_COUNT).apply();

                        // finish this activity and launch main activity as a signed-out user
                        finish();

                        startActivity(new Intent(getApplicationContext(), MainActivity.class));

                    }
                })
                .setNegativeButton("Resend", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();

        dialog.show();

        // "Resend" gets its own listener so the dialog stays open and resends are limited to MAX_RESEND.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: a stored count of 4 is below 5, so a mail goes out and 5 is
                        // stored; every later tap finds 5 and does nothing, with no toast. The
                        // count survives leaving the screen and is reset only by Logout.
                        int resendCount = prefs.getInt(PREF_RESEND_COUNT, 0);
                        if (resendCount < MAX_RESEND) {
                            Auth.getUser().sendEmailVerification();
                            prefs.edit().putInt(PREF_RESEND_COUNT, ++resendCount).apply();
                            toastIt("Email sent!");
                        }
                    }
                }
        );

        // on back key press, close this activity
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Because the dialog is non-cancellable, back would not dismiss it; this finishes
                // the activity instead.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();   // Exit only this activity, do not exit the app
                }
                return true;    // Consume key press, do not pass it to lower layer
            }
        });

    }
    /**
     * A back press while the dialog is not intercepting keys also just finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();

    }


    void toastIt(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
