/*
 * Pulls system status from the API and saves it through the DAO as the row with id 1. On any
 * exception it reads the cached row, and writes a fallback row only when there is no cached row
 * yet.
 */
package com.example.test

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SystemStatusSyncEngine(
    private val db: AppDatabase,
    private val api: PayZathuApi
) {
    suspend fun syncLatestSystemStatus() {
        // The network call and all database work run on the IO dispatcher, not on the caller's
        // thread.
        withContext(Dispatchers.IO) {
            try {
                val response = api.checkSystemStatus()
                // The current time is stamped here so the row records when the server was last
                // reached.
                val entity = SystemStatusEntity(
                    id = 1,
                    currentAppVersionCode = response.current_app_version_code,
                    minRequiredVersionCode = response.min_required_version_code,
                    isSystemUnderMaintenance = response.is_system_under_maintenance,
                    maintenanceTitle = response.maintenance_title,
                    maintenanceMessage = response.maintenance_message,
                    playStoreUrl = response.play_store_url,
                    lastCheckedTimestamp = System.currentTimeMillis()
                )
                db.systemStatusDao().updateSystemStatus(entity)
                Log.d("SystemStatusSync", "Successfully synced security settings status from server.")
            } catch (e: Exception) {
                // This branch also runs when the database write above throws, not only when the
                // network call fails.
                Log.e("SystemStatusSync", "Failed to reach server, checking for cached status.", e)

                // If there is no cached record, insert a safe default
                val currentStatus = db.systemStatusDao().getSystemStatusOnce()
                // An existing cached row is left as it is, even if it is stale, rather than
                // overwritten.
                if (currentStatus == null) {
                    val defaultEntity = SystemStatusEntity(
                        id = 1,
                        currentAppVersionCode = 1,
                        minRequiredVersionCode = 1,
                        isSystemUnderMaintenance = false,
                        maintenanceTitle = "Offline Mode",
                        maintenanceMessage = "Could not verify system status. Using local settings.",
                        playStoreUrl = "https://play.google.com/store"
                    )
                    db.systemStatusDao().updateSystemStatus(defaultEntity)
                    Log.d("SystemStatusSync", "Inserted safe default system status.")
                }
            }
        }
    }
}
