/*
 * Sends a remote request to set a terminal's lock state to the target value, then runs the
 * completion callback on the main dispatcher.
 */
package com.example.test

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dispatches a streamlined remote backend lockdown toggle request.
 */
suspend fun toggleTerminalLockdown(
    repository: SystemAdminRepository,
    organizationId: Int,
    terminalId: Int,
    targetLockState: Boolean,
    db: AppDatabase,
    onExecutionFinished: () -> Unit
) {
    repository.toggleTerminalLockdownRemote(
        organizationId,
        terminalId,
        targetLockState,
        db
    )
    // Switching to Main lets the callback update UI state whatever dispatcher the caller used.
    withContext(Dispatchers.Main) {
        onExecutionFinished()
    }
}
