/*
 * Forwards to statusSyncEngine's own syncLatestSystemStatus, suspending until it returns.
 */
package com.example.test

suspend fun syncLatestSystemStatus(statusSyncEngine: SystemStatusSyncEngine) {
    statusSyncEngine.syncLatestSystemStatus()
}
