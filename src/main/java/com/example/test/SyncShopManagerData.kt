/*
 * Pulls organization changes since the last stored sync time into the local database. The
 * SharedPreferences timestamp drives each request and moves forward only after a response is fully
 * applied. A server security lock overwrites the user's status flags, reports through authError
 * and returns before any other writes. The finally block clears isSyncing on every path.
 */
package com.example.test

import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

suspend fun syncShopManagerData(
    posViewModel: PosViewModel,
    prefs: SharedPreferences,
    apiService: PayZathuApi,
    currentOrg: Organization,
    db: AppDatabase,
    isSyncing: MutableState<Boolean>,
    authError: MutableState<String>
) {
    // A first sync sends the 1970 default; afterwards the key holds the time saved after the last
    // applied response.
    val lastSyncKey = "last_org_sync"
    val defaultTimestamp = "1970-01-01 00:00:00"
    try {
        // first() suspends until it gets one snapshot of the user; a null user sends 0 as the user
        // id.
        val activeUser = posViewModel.currentUser.first()
        val timesTamp = prefs.getString(lastSyncKey, defaultTimestamp) ?: defaultTimestamp
        val response = apiService.syncOrgData(currentOrg.org_id, activeUser?.user?.userId ?: 0, timesTamp)

        // body() can be null on a 2xx response, so both checks guard the !! below.
        if (response.isSuccessful && response.body() != null) {
            val data = response.body()!!
            Log.d("PosSync", "✅ Sync Success. Server Time: ${data.lastSync}")

            // Execute Security Lock Guard
            if (data.securityLock == true) {
                // Only an explicit true triggers the lock; missing flags default to active, not
                // suspended and not deleted.
                Log.w("PosSync", "🔒 Security Guard Intercepted: Local database account override triggered.")
                // Force update the local database row to match online values
                db.userDao().updateSecurityFlags(
                    userId = activeUser?.user?.userId ?: 0,
                    orgId = currentOrg.org_id,
                    isActive = data.isActive ?: 1,
                    isSuspended = data.isSuspended ?: 0,
                    isDeleted = data.isDeleted ?: 0
                )

                // The early return skips the timestamp update, so the next sync repeats the same
                // window.
                withContext(Dispatchers.Main){updateSyncState(isSyncing,authError)}
                return // Halt sync operations
            }


            // Null staff only logs a warning and empty staff skips the upsert; branch and terminal
            // lists are upserted even when empty.
            data.staff?.let {
                Log.d("PosSync", "👥 Received ${it.size} staff members from PHP.")
                if (it.isNotEmpty()) {
                    Log.d("PosSync", "Sample Staff: ${it[0].full_name}, BranchID: ${it[0].branch_id ?: "NULL"}")
                    db.userDao().upsertUsers(it.map { dto -> dto.toEntity() })
                    Log.d("PosSync", "📥 Staff upserted to Room successfully.")
                }
            } ?: Log.w("PosSync", "⚠️ Staff list was NULL in response.")
            data.branches?.let {
                Log.d("PosSync", "🏢 Received ${it.size} branches.")
                db.userDao().upsertBranches(it.map { dto -> dto.toEntity() })
            }
            data.terminals?.let {
                Log.d("PosSync", "📟 Received ${it.size} terminals.")
                db.userDao().upsertTerminals(it.map { dto -> dto.toEntity() })
            }
            // Update the timestamp (use the one from the server if present, else now)
            val nextSyncTime = data.lastSync ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

            // apply() writes to disk in the background
            prefs.edit().putString(lastSyncKey, nextSyncTime).apply()
            // Only a fully applied response reaches here, so a failed upsert never moves the
            // stored time forward.
            Log.d("PosSync", "🕒 Next sync will start from: $nextSyncTime")

        } else {
            val errorType = response.code()
            val errorMessage = response.errorBody()?.string()
            Log.e("PosSync", "❌ Sync Failed. Code: $errorType Error: $errorMessage")
        }

    } catch (e: Exception) {
        // Exceptions are logged, not rethrown, and leave the stored timestamp unchanged.
        Log.e("PosSync", "🚨 Critical Sync Error: ${e.message}", e)
    } finally {
        // Always reset the syncing flag
        isSyncing.value = false
    }
}

/**
 * Ends the sync and tells the screen that the server has locked this account.
 */
private fun updateSyncState(isSyncing: MutableState<Boolean>, authError: MutableState<String>) {
    isSyncing.value = false
    authError.value = "ACCESS DENIED: Authorization state changed on cloud server."
}
