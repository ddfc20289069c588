/*
 * Supplies ViewModel creation extras, taking them from the optional producer when one is given and
 * otherwise falling back to the activity's defaults.
 */
package com.galbezo.app.whitenotes.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasGetter(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
):
    () -> CreationExtras
{
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
