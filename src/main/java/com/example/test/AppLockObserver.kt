/*
 * Decides when the app shows a lock screen, driven by activity lifecycle events. On each start it
 * reads the app_lock preference and, if enabled and not yet unlocked, sets isLocked and calls the
 * callback. markAsUnlocked suppresses further locks until the activity stops while finishing.
 */
package com.example.test

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lifecycle observer to handle app-wide context shifts and reset session authentication.
 */
class AppLockObserver(
    private val activity: FragmentActivity,
    private val onLockTriggered: () -> Unit
) : DefaultLifecycleObserver {

    /**
     * Stays true across background and foreground trips, so coming back does not lock again once
     * unlocked.
     */
    private var isSessionUnlocked = false

    private val _isLocked = MutableStateFlow(false)
    val isLocked: StateFlow<Boolean> = _isLocked.asStateFlow()

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    /**
     * The preference is read on every start, so toggling it takes effect at the next start,
     * including the first one.
     */
    override fun onStart(owner: LifecycleOwner) {
        val prefs: SharedPreferences = activity.getSharedPreferences("payzathu_prefs", Context.MODE_PRIVATE)
        val isLockEnabled = prefs.getBoolean("app_lock", false)

        // Trigger lock only if enabled and not unlocked in current cycle
        if (isLockEnabled && !isSessionUnlocked) {
            android.util.Log.d("APP_LOCK", "Lifecycle lock triggered")
            _isLocked.value = true
            onLockTriggered()
        }
    }

    /**
     * Stops where the activity is not finishing keep the unlocked state.
     */
    override fun onStop(owner: LifecycleOwner) {
        // Reset the unlock state only when the activity is finishing
        if (activity.isFinishing) {
            android.util.Log.d("APP_LOCK", "Activity finishing → reset")
            isSessionUnlocked = false
            _isLocked.value = false
        }
    }

    /**
     * Clears isLocked and makes later onStart calls skip locking until a finishing stop.
     */
    fun markAsUnlocked() {
        android.util.Log.d("APP_LOCK", "Lifecycle unlocked")
        isSessionUnlocked = true
        _isLocked.value = false
    }
}
