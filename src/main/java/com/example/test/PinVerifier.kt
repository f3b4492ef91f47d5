/*
 * Checks a lock-screen PIN for the logged-in user, first locally and then, failing that, through
 * the server. The local path compares the PIN to the user's stored BCrypt hash and unlocks the
 * session on a match. Otherwise the server's unlockPin result decides. A server success also
 * starts a background job that stores a fresh hash of the entered PIN in the user row and the
 * session.
 */
package com.example.test

import android.util.Log
import androidx.compose.runtime.State
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.mindrot.jbcrypt.BCrypt

internal suspend fun verifyPin(enteredPin: String, sessionManager: SessionManager,
                               activity: MainActivity,
                               loggedInUserWrapper: State<UserWithRoleDetails?>,
                               userDao: UserDao): Boolean {

    Log.d("PIN_DEBUG", "Entered PIN = [redacted]")

    val userId = loggedInUserWrapper.value?.user?.userId
    Log.d("PIN_DEBUG", "LoggedInUser = $userId")

    val storedHash = loggedInUserWrapper.value?.user?.screen_pin
    Log.d("PIN_DEBUG", "Stored PIN Hash present = ${storedHash != null}")

    // With no user or no stored hash this is empty, so the local check is skipped and the server
    // decides.
    val localHash = loggedInUserWrapper.value?.user?.screen_pin ?: ""
    // A "$2y$" prefix becomes "$2a$", a revision jBCrypt parses; the rest of the hash stays the
    // same.
    val localHashFixed = if (localHash.startsWith("\$2y\$")) {
        localHash.replaceFirst("\$2y\$", "\$2a\$")
    } else {
        localHash
    }

    val passwordMatch = if (localHashFixed.isNotEmpty()) {
        // A malformed hash makes checkpw throw, which counts as a mismatch and leads on to the
        // server.
        try {
            BCrypt.checkpw(enteredPin, localHashFixed)
        } catch (e: Exception) {
            Log.e("PIN_DEBUG", "BCrypt evaluation crashed", e)
            false
        }
    } else false

    if (passwordMatch) {
        Log.d("PIN_DEBUG", "LOCAL PIN MATCH SUCCESS (BCrypt verified)")
        // The session keeps the same stored hash as users.screen_pin, so the verified hash unlocks it.
        sessionManager.unlock(localHash)
        Log.d("PIN_DEBUG", "Session unlocked locally")
        return true
    }

    Log.d("PIN_DEBUG", "LOCAL PIN FAILED (Hash mismatch) \u2192 calling server")

    return try {
        // Without a logged-in user the request is sent for user id 0.
        val response = RetrofitClient.getInstance().unlockPin(loggedInUserWrapper.value?.user?.userId ?: 0, enteredPin)
        val body = response.body()

        Log.d("PIN_DEBUG", "Server response code = ${response.code()}")
        Log.d("PIN_DEBUG", "Server response body = $body")

        if (response.isSuccessful && body != null && body.success) {
            Log.d("PIN_DEBUG", "SERVER PIN SUCCESS")

            // The job is not awaited, so true is returned before the hash is saved; its failures
            // are only logged.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val currentUser = loggedInUserWrapper.value
                if (currentUser != null) {
                    try {
                        val freshHash = BCrypt.hashpw(enteredPin, BCrypt.gensalt())
                        val updatedUser = currentUser.user.copy(screen_pin = freshHash)
                        userDao.updateUser(updatedUser)
                        Log.d("PIN_DEBUG", "Auto-healed local DB with freshly generated BCrypt hash")
                        sessionManager.saveSession(updatedUser.userId, updatedUser.orgId ?: 0, freshHash)
                    } catch (e: Exception) {
                        Log.e("PIN_DEBUG", "Failed to generate local hash during auto-heal", e)
                    }
                }
            }

            sessionManager.unlock(localHash)
            true
        } else {
            Log.e("PIN_DEBUG", "SERVER PIN FAILED: ${body?.message}")
            false
        }

    } catch (e: Exception) {
        Log.e("PIN_DEBUG", "SERVER ERROR: ${e.message}", e)
        false
    }
}
