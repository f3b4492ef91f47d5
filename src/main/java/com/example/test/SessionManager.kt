/*
 * Keeps a login session in private SharedPreferences and locks it after five minutes without
 * recorded activity. The locked flag lives both in preferences and in a StateFlow for observers,
 * and each method that changes the lock writes both. Saving, activity updates and unlocking
 * restart one Timer, whose task rereads the stored last-activity time and either locks or
 * reschedules for the time still left. On construction the remaining time is worked out from the
 * stored timestamp, so a timeout that passed while the process was gone still locks. A separate
 * online-auth timestamp decides whether offline login is allowed.
 */
package com.example.test

import android.content.Context
import java.util.Timer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SessionManager(context: Context) {
    private val prefs = context.getSharedPreferences("payzathu_prefs", Context.MODE_PRIVATE)
    
    /**
     * Seeded from the persisted flag, so collectors see the stored state before init runs.
     */
    private val _isLocked = MutableStateFlow(isLocked())
    val isLockedFlow: StateFlow<Boolean> = _isLocked.asStateFlow()
    
    /**
     * Each reschedule cancels the previous timer before replacing it.
     */
    private var timeoutTimer: Timer? = null

    companion object {
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_IS_LOCKED = "is_locked"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_ORG_ID = "org_id"
        private const val KEY_USER_PIN = "user_pin"
        private const val KEY_LAST_ACTIVITY = "last_activity"
        private const val KEY_LAST_ONLINE_AUTH = "last_online_auth"

        /**
         * Five minutes in milliseconds (300000).
         */
        private const val SESSION_TIMEOUT = 5 * 60 * 1000L
        /**
         * Ten minutes in milliseconds (600000).
         */
        private const val OFFLINE_LOGIN_GRACE =
            10 * 60 * 1000L
    }

    init {
        if (isLoggedIn()) {
            if (isLocked()) {
                _isLocked.value = true
            } else {
                // Evaluate if session timeout expired while the app/device was closed
                val lastActivity = prefs.getLong(KEY_LAST_ACTIVITY, 0L)
                // A missing timestamp reads as 0, which makes the difference huge, so the session
                // locks.
                val timeDiff = System.currentTimeMillis() - lastActivity
                
                if (timeDiff >= SESSION_TIMEOUT) {
                    android.util.Log.d("SESSION_DEBUG", "App booted but idle timeout passed while closed (${timeDiff / 1000L}s). Locking session.")
                    lockSession()
                } else {
                    // Unlocked, but started a fresh runtime object. Reschedule remaining timeout delay
                    android.util.Log.d("SESSION_DEBUG", "App booted within valid session window. Rescheduling remaining: ${(SESSION_TIMEOUT - timeDiff) / 1000L}s")
                    _isLocked.value = false
                    timeoutTimer?.cancel()
                    timeoutTimer = Timer()
                    // Fires after the unused part of the window: with activity 2 minutes ago the
                    // check runs in 180000 ms.
                    timeoutTimer?.schedule(object : java.util.TimerTask() {
                        override fun run() {
                            checkTimeout()
                        }
                    }, SESSION_TIMEOUT - timeDiff)
                }
            }
        }
    }

    fun saveSession(userId: Int, orgId: Int, userPin: String) {
        prefs.edit().apply {
            putBoolean(KEY_IS_LOGGED_IN, true)
            putBoolean(KEY_IS_LOCKED, false)
            putInt(KEY_USER_ID, userId)
            putInt(KEY_ORG_ID, orgId)
            putString(KEY_USER_PIN, userPin)
            putLong(KEY_LAST_ACTIVITY, System.currentTimeMillis())
            apply()
        }
        _isLocked.value = false
        
        // Schedule auto-lock check
        startTimeoutCheck()
    }
    
    fun updateActivity() {
        // A locked or logged-out session is not refreshed, so activity cannot keep a locked
        // session alive or restart its timer.
        if (!isLoggedIn() || isLocked()) return
        prefs.edit().putLong(KEY_LAST_ACTIVITY, System.currentTimeMillis()).apply()
        startTimeoutCheck()
    }
    
    @Synchronized
    private fun startTimeoutCheck() {
        timeoutTimer?.cancel()
        timeoutTimer = Timer()
        timeoutTimer?.schedule(object : java.util.TimerTask() {
            override fun run() {
                checkTimeout()
            }
        }, SESSION_TIMEOUT)
    }
    
    @Synchronized
    private fun checkTimeout() {
        // Rereads the stored time because activity may have moved it since this check was
        // scheduled.
        val lastActivity = prefs.getLong(KEY_LAST_ACTIVITY, 0L)
        val timeDiff = System.currentTimeMillis() - lastActivity
        if (timeDiff >= SESSION_TIMEOUT) {
            android.util.Log.d("SESSION_DEBUG", "Idle timeout reached (${timeDiff / 1000L}s) -> LOCKING")
            lockSession()
        } else {
            // Not timed out yet, reschedule
            timeoutTimer?.cancel()
            timeoutTimer = Timer()
            // Waits only the remaining gap: if 1 minute has passed since the last activity, the
            // next check is in 4 minutes.
            timeoutTimer?.schedule(object : java.util.TimerTask() {
                override fun run() {
                    checkTimeout()
                }
            }, SESSION_TIMEOUT - timeDiff)
        }
    }

    fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    
    fun isLocked(): Boolean = prefs.getBoolean(KEY_IS_LOCKED, false)

    fun lockSession() {
        android.util.Log.d("SESSION_DEBUG", "lockSession() CALLED")
        // Persisted so a restart finds the session still locked and init skips rescheduling.
        prefs.edit().putBoolean(KEY_IS_LOCKED, true).apply()
        _isLocked.value = true
        
        // Ensure timer stops checking while locked
        timeoutTimer?.cancel()
    }

    fun unlock(pin: String): Boolean {
        android.util.Log.d("SESSION_DEBUG", "unlock() called")
        val storedPin = prefs.getString(KEY_USER_PIN, null)
        // A missing stored PIN always fails; otherwise the UTF-8 bytes of both PINs are compared
        // with MessageDigest.isEqual.
        if (storedPin == null ||
            !java.security.MessageDigest.isEqual(
                storedPin.toByteArray(Charsets.UTF_8),
                pin.toByteArray(Charsets.UTF_8)
            )
        ) {
            return false
        }
        _isLocked.value = false
        // Refreshing the activity time here gives the unlocked session a full new window.
        prefs.edit()
            .putBoolean(KEY_IS_LOCKED, false)
            .putLong(KEY_LAST_ACTIVITY, System.currentTimeMillis())
            .apply()
        // Needed because lockSession cancelled the timer.
        startTimeoutCheck()
        return true
    }

    // =========================
// OFFLINE LOGIN GRACE LOGIC
// =========================

    fun markOnlineAuthentication() {

        prefs.edit()
            .putLong(
                KEY_LAST_ONLINE_AUTH,
                System.currentTimeMillis()
            )
            .apply()

        android.util.Log.d(
            "OFFLINE_AUTH",
            "Online auth timestamp refreshed"
        )
    }

    fun canLoginOffline(): Boolean {

        val lastAuth =
            prefs.getLong(
                KEY_LAST_ONLINE_AUTH,
                0L
            )

        // Zero means no online authentication was ever recorded, including after logout cleared
        // it.
        if (lastAuth == 0L) {

            android.util.Log.d(
                "OFFLINE_AUTH",
                "No online auth history"
            )

            return false
        }

        val diff =
            System.currentTimeMillis() - lastAuth

        // Inclusive bound: auth 9 minutes ago gives 540000 ≤ 600000, so allowed; 11 minutes is
        // not.
        val allowed =
            diff <= OFFLINE_LOGIN_GRACE

        android.util.Log.d(
            "OFFLINE_AUTH",
            "elapsed=${diff / 1000}s valid=$allowed"
        )

        return allowed
    }

    fun getUserId(): Int {
        // Returns -1 when no session was saved.
        return prefs.getInt(KEY_USER_ID, -1)
    }

    fun getOrgId(): Int {
        // Returns 0 when no session was saved.
        return prefs.getInt(KEY_ORG_ID, 0)
    }

    fun logout() {
        timeoutTimer?.cancel()
        // Clears every key, including PIN and online-auth time, so unlock and offline login both
        // fail afterward.
        prefs.edit().clear().apply()
        _isLocked.value = false
    }
}
