/*
 * Callback that a dialog uses to hand back its result.
 */
package com.galbezo.app.whitenotes.ui.note;

public interface OnCompleteListener<T> {
    void onComplete(T result);
}
