package com.example.test

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun checkLockdown(db: AppDatabase, secureOrgId: Int, userId: Int,
                                   activeSystemLockEntity: MutableState<SystemNotificationEntity?>) {
    withContext(Dispatchers.IO) {
        // A command applies only to the device running the terminal it names: the one this user's open shift is on.
        val deviceTerminal = db.shiftDao().getActiveShiftForUser(userId)?.terminal_id
        val cmds = db.systemNotificationDao().getUnprocessedRemoteCommands(secureOrgId)
        val lockCmd = cmds.firstOrNull {
            // A null payload parses as an empty object and never matches; malformed JSON counts as
            // no match instead of aborting the scan.
            try { "${it.targetTerminalId}" == deviceTerminal && JSONObject(it.payload ?: "{}").optString("action") == "LOCKDOWN_DEVICE" }
            catch (_: Exception) { false }
        }
        // Compose state is written on Main; null clears any previous lock.
        withContext(Dispatchers.Main) {
            activeSystemLockEntity.value = lockCmd
        }
    }
}
