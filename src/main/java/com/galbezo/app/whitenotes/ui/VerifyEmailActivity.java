package com.galbezo.app.whitenotes.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galbezo.app.whitenotes.MainActivity;

import utils.Toaster;

import auth.Auth;

import databinding.ActivityVerifyEmailBinding;

import base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that asks the user to verify their email address.
 */

public final class VerifyEmailActivity extends BaseActivity {

  private static String prefsEmailSentKey = "prefs_email_sent";
  private static String resendCountKey = "resend_count";
  private static int maxResendCount = 5;
  private final String continueUrl = "https://verify.example/to_app/emailVerificationComplete.html";
  public SharedPreferences prefs;
  private int countdownSeconds = 60;
  private Timer countdownTimer;
  private Timer pollTimer;
  private long lastCheckTime = 0;
  private final long pollInitialDelay = 5_000L;

  public ActivityVerifyEmailBinding binding;

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //if The current user is null or he has already verified then there is no need to open this activity.
    FirebaseUser firebaseUser = Auth.session.getCurrentUser();
    if (firebaseUser == null) {
      finish();
      return;
    }
    if (firebaseUser.isEmailVerified()) {
      Toaster.show(this, "Email verified successfully!");
      openMainActivity();
      finish();
      return;
    }

    prefs = getPreferences(Context.MODE_PRIVATE);

    binding = ActivityVerifyEmailBinding.inflate(getLayoutInflater());

    setContentView(binding.getRoot());

    // Send verification email only if it hasn't been sent already
    if (!prefs.getBoolean(prefsEmailSentKey, false)) {
      if (sendVerificationEmail()) {
        prefs.edit().putBoolean(prefsEmailSentKey, true).apply();
      } else {
        showSnackbar("Something went wrong. Please try again later.");
        return;
      }
    }

    //Use html in the message string to make use of different formats
    Spanned message = HtmlCompat.fromHtml("To continue please verify your email." + "<br>" + "Please follow the link sent on your email address <i>" + Auth.session.getCurrentUser().getEmail() + "</i> to verify.", HtmlCompat.FROM_HTML_MODE_COMPACT);
    binding.messageText.setText(message);

    //Listen to to the refresh button
    binding.refreshButton.setOnClickListener(view -> onRefreshClick(view));

    //Listen to the resend link button
    binding.resendButton.setOnClickListener(view -> onResendClick(view));

    //Listen to the sign out button
    binding.signOutButton.setOnClickListener(view -> signOutAndExit(view));

    //Handle intent if is coming from deep link (e.g. tapping in the email verification link)
    handleIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    if (pollTimer != null) {
      pollTimer.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      // If verification is done using email link, this will be called
      handleIntent(intent);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    cancelPoll();
  }

  @Override
  protected void onResume() {
    super.onResume();
    startPolling();
  }

  /**
   * Handle the intent if is coming from deep link (e.g. tapping in the email verification link)
   */
  private void handleIntent(Intent intent) {
    //If the intent is comming from deep link then don't display anything but try to verify the user
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
      checkVerification(null, false);
    }
  }

  /**
   * Cancels the periodic verification status check.
   */
  private void cancelPoll() {
    if (pollTimer != null) {
      pollTimer.cancel();
    }
  }

  /**
   * Open the Main activity
   */
  private void openMainActivity() {
    startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
  }

  /**
   * Checks status of email verification..
   *
   * @param fromView is this check originating directly from the user tapping the "I've verified,
   * try again" button
   * @param silent   should we run silently, without any feedback to the user. Most often this is
   * true when checking for status automatically (i.e. running in the background). If false, a
   * progress dialog will be shown during the verification status check, etc.
   */
  private void checkVerification(final View fromView, final boolean silent) {
    FirebaseUser user = Auth.session.getCurrentUser();

    if (user.isEmailVerified()) {
      Toaster.show(this, "Email verified successfully!");
      clearResendState();
      openMainActivity();
      finish();
    } else {
      if (silent) {
        OnCompleteListener onCompleteListener = (task) -> {
          if (Auth.session.getCurrentUser().isEmailVerified()) {
            checkVerification(fromView, false);
          }
        };
        user.reload().addOnCompleteListener(onCompleteListener);
        return;
      } else {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        OnCompleteListener onCompleteListener = (task) -> {
          if (task.isSuccessful()) {
            if (Auth.session.getCurrentUser().isEmailVerified()) {
              checkVerification(fromView, false);
            } else {
              showSnackbar("Please verify your email to continue.");
            }
          } else {
            showSnackbar("Something went wrong. Please try again later.");
          }
          progressDialog.dismiss();
        };
        user.reload().addOnCompleteListener(onCompleteListener);
      }
    }
    lastCheckTime = System.currentTimeMillis();
  }

  /**
   * Signs out, clears the resend state and opens the main activity.
   */
  private void signOutAndExit(View ignoredView) {
    Auth.session.signOut();
    clearResendState();
    finish();
    openMainActivity();
  }

  private void clearResendState() {
    getPrefs().edit().remove(prefsEmailSentKey).remove(resendCountKey).apply();
  }

  private void onResendClick(final View ignoredView) {
    int resendCount = getPrefs().getInt(resendCountKey, 0);

    if (resendCount >= maxResendCount) {
      showSnackbar("Something went wrong. Please try again later.");
      return;
    }

    if (sendVerificationEmail()) {
      getPrefs().edit().putInt(resendCountKey, ++resendCount).apply();

      //Show the email sent notice after a short delay
      View resendButton = binding.resendButton;
      resendButton.setEnabled(false);
      resendButton.postDelayed(() -> showEmailSentNotice(), 1500);

      startResendCountdown();
    } else {
      showSnackbar("Something went wrong. Please try again later.");
    }
  }

  private void showEmailSentNotice() {
    showSnackbar("Email sent!");
  }

  private void onRefreshClick(View view) {
    checkVerification(view, false);
  }

  private void startPolling() {
    long initialDelay = System.currentTimeMillis() - lastCheckTime < pollInitialDelay ? pollInitialDelay : 0;
    Timer timer = new Timer();
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        checkVerification(null, true);
      }
    }, initialDelay, 5000);
    pollTimer = timer;
  }

  private void startResendCountdown() {
    countdownSeconds = 60;
    Timer timer = new Timer();
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        countdownSeconds -= 1;
        if (countdownSeconds == 0) {
          binding.resendButton.post(new ResendEnabler(VerifyEmailActivity.this));
          timer.cancel();
        } else {
          binding.resendButton.post(new ResendCountdownUpdater(VerifyEmailActivity.this));
        }
      }
    }, 0, 1000);
    countdownTimer = timer;
  }

  private boolean sendVerificationEmail() {
    try { //Just in case
      FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification(ActionCodeSettings.newBuilder().setHandleCodeInApp(false).setUrl(continueUrl).build());
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private void showSnackbar(String message) {
    Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_SHORT).show();
  }

  int getCountdownSeconds() {
    return countdownSeconds;
  }

  public final ActivityVerifyEmailBinding getBinding() {
    return binding;
  }

  public final SharedPreferences getPrefs() {
    return prefs;
  }

  public final void setBinding(ActivityVerifyEmailBinding binding) {
    this.binding = binding;
  }

  public final void setPrefs(SharedPreferences prefs) {
    this.prefs = prefs;
  }
}
