package com.example.test

import android.content.Context

object SyncManager {
    private const val PREFS_NAME = "payzathu_prefs"
    /**
     * The key is this prefix plus the branch id. For example, branch 7 gives
     * "last_inventory_sync_branch_7".
     */
    private const val KEY_PREFIX_SYNC = "last_inventory_sync_branch_"

    // Fetch the last sync time specifically for the given branch
    fun getLastSyncTime(context: Context, branchId: Int): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val branchSpecificKey = "${KEY_PREFIX_SYNC}${branchId}"
        // A branch that was never saved gets the 2000-01-01 default. The elvis keeps the return
        // non-null.
        return prefs.getString(branchSpecificKey, "2000-01-01 00:00:00") ?: "2000-01-01 00:00:00"
    }

    // Save the sync time specifically for the given branch
    fun saveSyncTime(context: Context, timestamp: String, branchId: Int) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val branchSpecificKey = "${KEY_PREFIX_SYNC}${branchId}"
        // apply() writes to disk in the background but updates the in-memory prefs at once, so a
        // following get sees the new value.
        prefs.edit().putString(branchSpecificKey, timestamp).apply()
    }
}
