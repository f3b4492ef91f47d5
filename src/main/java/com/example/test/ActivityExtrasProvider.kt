/*
 * Supplies CreationExtras for a ViewModel lookup, using the given producer when it is present and
 * otherwise the activity's default extras.
 */
package com.example.test

import androidx.activity.ComponentActivity

private class ActivityExtrasProvider(
    private val extrasProducer: (() -> androidx.lifecycle.viewmodel.CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<androidx.lifecycle.viewmodel.CreationExtras> {
    override fun invoke(): androidx.lifecycle.viewmodel.CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
