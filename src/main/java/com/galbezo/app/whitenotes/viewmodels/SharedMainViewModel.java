/*
 * An empty ViewModel subclass with no state or methods.
 */
package com.galbezo.app.whitenotes.viewmodels;

import androidx.lifecycle.ViewModel;

public final class SharedMainViewModel extends ViewModel {
}
