/*
 * Hashes a new manager PIN and caches it on the device with the logged-in user, the organisation
 * and the role, set to expire after 48 hours. Expired cache rows are then purged. UI work is moved
 * to the main thread. On success a toast is shown and the PIN sheet closes, and on any exception
 * only a warning toast appears while the sheet stays open.
 */
package com.example.test

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveManagerPinLocally(
    posViewModel: PosViewModel,
    currentUsername: String,
    newPin: String,
    currentUserRole: String,
    context: Context,
    showPinSheet: MutableState<Boolean>
) {
    try {
        val pinEntry = ManagerPinCache(
            user_id = posViewModel.loggedInUserId,
            org_id = posViewModel.currentOrgId,
            username = currentUsername,
            pin = SecurityUtils.hashPassword(newPin),
            role = currentUserRole,
            cached_at = System.currentTimeMillis(),
            expires_at = System.currentTimeMillis() + (2 * 24 * 60 * 60 * 1000) // 48 Hours
        )

        posViewModel.pinDao.saveManagerPins(listOf(pinEntry))

        // Clean up old expired entries
        posViewModel.pinDao.cleanupExpiredPins()

        withContext(Dispatchers.Main) {
            Toast.makeText(context, "PIN updated successfully", Toast.LENGTH_SHORT).show()
            showPinSheet.value = false
        }
    } catch (e: Exception) {
        Log.e("PAYZATHU_SECURITY", "Local cache failed: ${e.message}")
        // showPinSheet is left unchanged here, so the sheet stays visible after a failure.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "PIN updated, but not saved on this device", Toast.LENGTH_SHORT).show()
        }
    }
}
