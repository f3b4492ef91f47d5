/*
 * Requests a remote close of a terminal's session, mirrors a successful close into the view
 * model's local status, and then runs the completion callback on the main dispatcher.
 */
package com.example.test

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dispatches a streamlined remote backend session administration request.
 */
suspend fun forceCloseTerminalSession(
    repository: SystemAdminRepository,
    organizationId: Int,
    terminalId: Int,
    db: AppDatabase,
    posViewModel: PosViewModel,
    onExecutionFinished: () -> Unit
) {
    val isSuccessful = repository.forceCloseTerminalSessionRemote(
        organizationId,
        terminalId,
        db
    )
    
    if (isSuccessful) {
        Log.i("ADMIN_CMD", "✅ Session close pipeline executed successfully.")
        // Reflect the closed session in local state
        posViewModel.forceTerminalStatusUpdateLocally(terminalId, "closed")
    } else {
        Log.e("ADMIN_CMD", "❌ Session close pipeline failed.")
    }
    
    // Runs after a failed close too, so the caller hears back either way.
    withContext(Dispatchers.Main) {
        onExecutionFinished()
    }
}
