/*
 * Adapts an activity into a function that reads the activity's ViewModelStore each time it is
 * invoked.
 */
package com.galbezo.app.whitenotes.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(private val activity: ComponentActivity):
    () -> ViewModelStore
{
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
