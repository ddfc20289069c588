/*
 * Callback for code that must react when the user signs out.
 */
package com.galbezo.app.whitenotes.auth;

public interface OnSignOut {
    void onSignOut();
}
