/*
 * Starts inventory syncing for the current user once the app is at step 3 with the "pos" module
 * active.
 */
package com.example.test

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.startInventorySync(
    currentStep: androidx.compose.runtime.MutableIntState,
    activeModule: androidx.compose.runtime.MutableState<String>,
    globalUser: androidx.compose.runtime.MutableState<User?>,
    productDao: ProductDao,
    activity: MainActivity,
    sessionManager: SessionManager
) {
    // Both conditions must hold and a user must be set; otherwise the call does nothing.
    if (currentStep.intValue == 3 && activeModule.value == "pos") {
        val currentUser = globalUser.value
        if (currentUser != null) {
            val repository = InventoryRepository(
                dao = productDao,
                api = RetrofitClient.getInstance(),
                context = activity
            )
// Session manager se userId
            val userId = sessionManager.getUserId()
            // Null orgId or branchId fall back to 0 both here and for scheduleSync; the user ID
            // comes from the session rather than the User object, and this receiver scope is
            // handed to the loop.
            repository.startSyncLoop(currentUser.orgId ?: 0, currentUser.branchId ?: 0, userId, this)
            scheduleSync(activity, currentUser.orgId ?: 0, currentUser.branchId ?: 0)
            Log.d("PayZathu_Sync", "Inventory Sync Loop Started for User: $userId Branch: ${currentUser.branchId}")
        }
    }
}
