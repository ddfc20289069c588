/*
 * Adapts an activity into a function that returns the activity's default ViewModel factory on
 * every call.
 */
package com.galbezo.app.whitenotes.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryGetter(private val activity: ComponentActivity):
    () -> ViewModelProvider.Factory
{
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
