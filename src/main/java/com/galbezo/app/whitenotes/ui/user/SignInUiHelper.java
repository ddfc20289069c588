/*
 * Static helpers for the sign-in flow, built on FirebaseUI and FirebaseAuth. A caller launches the
 * sign-in screen with startLoginActivity and gets the result back in its own onActivityResult
 * under the given request code. showSignInStatusDialog picks a dialog from the current Auth state,
 * and its guest variant leads into that same launch. signOut asks for confirmation before signing
 * out and notifying a listener, and afterSignedIn resets a cloud-sync flag in the app preferences.
 */
package com.galbezo.app.whitenotes.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.auth.Auth;
import com.galbezo.app.whitenotes.auth.OnSignOut;
import com.galbezo.app.whitenotes.util.AppPreferences;

import java.util.Arrays;
import java.util.List;

public class SignInUiHelper {

    /**
     * Builds the FirebaseUI sign-in intent offering email, phone and Google sign-in, shown with
     * the app theme and the launcher icon as its logo.
     */
    public static Intent getLoginIntent() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build()
        );
        Intent loginIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setTheme(R.style.Base_Theme_MyApp)
                .setLogo(R.mipmap.ic_launcher)
                .setIsSmartLockEnabled(false, true) // Smart Lock credential saving off, hints on
                .build();
        return loginIntent;
    }

    /**
     * Takes an Activity because the result comes back to that activity's onActivityResult, matched
     * by reqCode.
     */
    public static void startLoginActivity(Activity activity, int reqCode) {
        Intent loginIntent = getLoginIntent();
        activity.startActivityForResult(loginIntent, reqCode);
    }

    public static void showEmailNotVerifiedDialog(Context context) {

    }


    /**
     * A signed-in user gets an informational dialog; a guest gets one that can start sign-in with
     * the same reqCode.
     */
    public static void showSignInStatusDialog(Activity activity, int reqCode) {

        if (Auth.isSignedIn()) {
            showSignInStatusDialogAsUser(activity);
        } else {
            showSignInStatusDialogAsGuest(activity, reqCode);
        }
    }



    /**
     * Nothing changes until the user confirms with Yes; a null listener is skipped. Choosing No
     * only closes the dialog.
     */
    public static void signOut(Context context, final OnSignOut signOutListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog
                .setTitle("Sign out")
                .setMessage("Once signed-out your notes will no longer synced. " +
                        "Do you want to sign out?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sign-out happens before the listener runs, so the listener already sees
                        // the signed-out state.
                        FirebaseAuth.getInstance().signOut();
                        if (signOutListener != null)
                            signOutListener.onSignOut();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();

    }

    public static void afterSignedIn(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Marks the first cloud sync as not yet complete in the app preferences.
        prefs.cloud.setFirstTimeSyncComplete(false);
    }

    public static void toastIt(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    private static void showSignInStatusDialogAsUser(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog
                .setTitle("Congratulations!")
                .setMessage("Sync is enabled on account " + Auth.getUserIdentifier())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * LATER just closes the dialog; SIGN IN starts the login screen from the same activity, so the
     * result comes back to it.
     */
    private static void showSignInStatusDialogAsGuest(final Activity activity, final int reqCode) {

        new AlertDialog.Builder(activity)
                .setTitle("Not signed-in").setMessage("Please sign-in to keep your notes synced.")
                .setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("SIGN IN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startLoginActivity(activity, reqCode);
                    }
                }).show();
    }
}
