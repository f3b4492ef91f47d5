/*
 * Fetches org data changed since the last sync and writes the branches and terminals in one
 * database transaction. It reports status through the callback: false after a successful body, and
 * true after a failed response or exception.
 */
package com.example.test

import androidx.room.withTransaction
import kotlin.coroutines.cancellation.CancellationException

suspend fun syncOrgDataWithServer(
    apiService: PayZathuApi,
    currentUser: User,
    lastSyncTimestamp: String?,
    onNetworkStatusChange: (Boolean) -> Unit,
    db: AppDatabase
) {
    try {
        // Pass the timestamp string to the API
        val response = apiService.syncOrgData(
            org_id = currentUser.orgId ?: 0,
            user_id = currentUser.userId,
            lastSync = lastSyncTimestamp ?: "2000-01-01 00:00:00"
        )
        
        if (response.isSuccessful && response.body()?.success == true) {
            onNetworkStatusChange(false)
            val data = response.body()

            // Critical: Wrap in a single transaction for speed & data integrity
            db.withTransaction {
                syncBranchesAndTerminals(db, data)
            }
        } else {
            onNetworkStatusChange(true)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown, so a cancelled coroutine is not reported as offline.
        throw e
    } catch (e: Exception) {
        onNetworkStatusChange(true)
    }
}
