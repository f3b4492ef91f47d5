/*
 * Logs device lock, session lock and the final lock screen decision together on one debug line.
 */
package com.example.test

import android.util.Log

import androidx.compose.runtime.State

fun logLockState(shouldShowLockScreen: Boolean, isDeviceLockedState: State<Boolean>, isCustomUiLockedState: State<Boolean>) { Log.d("LOCK_STATE", "Lifecycle=${isDeviceLockedState.value} | Session=${isCustomUiLockedState.value} | App=$shouldShowLockScreen") }
