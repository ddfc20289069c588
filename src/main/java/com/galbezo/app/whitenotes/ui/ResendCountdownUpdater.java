/*
 * Posted on each countdown tick to show the activity's remaining seconds on the resend button,
 * read when it runs.
 */
package com.galbezo.app.whitenotes.ui;

final class ResendCountdownUpdater implements Runnable {

  final VerifyEmailActivity activity;

  ResendCountdownUpdater(VerifyEmailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.getBinding().resendButton.setText("Resend link (" + activity.getCountdownSeconds() + ")");
  }
}
