/*
 * Posted when the countdown reaches zero to restore the resend button's label and make it
 * clickable again.
 */
package com.galbezo.app.whitenotes.ui;

final class ResendEnabler implements Runnable {

  final VerifyEmailActivity activity;

  ResendEnabler(VerifyEmailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.getBinding().resendButton.setText("Resend link");
    activity.getBinding().resendButton.setEnabled(true);
  }
}
