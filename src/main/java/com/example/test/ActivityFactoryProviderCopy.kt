/*
 * Hands back the activity's default ViewModelProvider.Factory, looked up lazily each time the
 * function is invoked.
 */
package com.example.test

import androidx.activity.ComponentActivity

private class ActivityFactoryProviderCopy(private val activity: ComponentActivity) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
