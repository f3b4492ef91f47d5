/*
 * Returns the activity's ViewModelStore on every invoke rather than holding a reference taken at
 * construction.
 */
package com.example.test

import androidx.activity.ComponentActivity

private class ActivityStoreProviderCopy(private val activity: ComponentActivity) : Function0<androidx.lifecycle.ViewModelStore> {
    override fun invoke(): androidx.lifecycle.ViewModelStore = activity.viewModelStore
}
