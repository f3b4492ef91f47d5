/*
 * Pulls a branch's inventory changes since its last saved sync time and mirrors them into the
 * local Room database. When offline it returns success at once. Otherwise it requests the data and
 * stores the account's security flags. It then either stops on a cloud lock or writes item rows
 * and branch detail rows together in one transaction. The per-branch sync time is advanced only
 * after that write succeeds, so a failed run retries from the same point.
 */
package com.example.test

import android.content.Context
import android.util.Log
import androidx.room.withTransaction

object InventorySyncManager {

    suspend fun fetchInventoryFromApi(
        api: PayZathuApi,
        db: AppDatabase,
        branchId: Int,
        orgId: Int,
        userId: Int,
        context: Context
    ): Result<Unit> {
        // Being offline counts as success, so callers keep working from local data instead of
        // seeing an error.
        if (!NetworkUtils.isInternetAvailable(context)) {
            Log.d("InventorySyncManager", "📴 Offline mode detected. Skipping inventory cloud check.")
            return Result.success(Unit)
        }

        // Read current sync time for this branch
        val lastSyncTime = SyncManager.getLastSyncTime(context, branchId) ?: "2000-01-01 00:00:00"
        
        Log.d("PayZathu_Debug", "➡️ Requesting API for Branch ID: [$branchId] using Last Sync: [$lastSyncTime]")

        try {
            val response = RetrofitClient.getInstance().getPosData(orgId, branchId, userId, lastSyncTime)
            if (response.isSuccessful && response.body() != null) {
                val syncData = response.body()!!

                // 🔒 Cloud-side security lock: store the flags and stop the sync
                if (syncData.securityLock == true) {
                    Log.w("InventorySyncManager", "🔒 Cloud inventory guard triggered!")
                    
                    // Flags are stored before returning, so the local user record reflects the
                    // lock even though no inventory is written. Missing values default to active,
                    // not suspended and not deleted.
                    db.userDao().updateSecurityFlags(userId, orgId, syncData.isActive ?: 1, syncData.isSuspended ?: 0, syncData.isDeleted ?: 0)
                    
                    // Suspension is checked first, so a record with both flags set shows the
                    // suspension message.
                    val msg = when {
                        syncData.isSuspended == 1 -> "ACCESS DENIED: Your staff account has been suspended by management."
                        syncData.isDeleted == 1 -> "ACCESS DENIED: Your profile record has been removed from PayZathu."
                        else -> "ACCESS DENIED: Authorization state changed on cloud server."
                    }
                    
                    // Skip synchronization and trigger clean toast alert
                    ToastManager.error(msg)
                    return Result.failure(Exception(msg))
                }

                // Update security flags in the user DAO based on response
                db.userDao().updateSecurityFlags(userId, orgId, syncData.isActive ?: 1, syncData.isSuspended ?: 0, syncData.isDeleted ?: 0)

                val itemsList = syncData.items
                
                // Both lists are mapped from the same items in the same order: org-wide item rows
                // here, and this branch's stock and pricing rows below.
                val orgItemsToSync = itemsList.map { item ->
                    OrgItem(
                        item_id = item.item_id,
                        org_id = orgId,
                        category_id = item.category_id,
                        item_name = item.item_name,
                        identifier_code = item.identifier_code,
                        mra_product_code = item.mra_product_code,
                        batch_number = item.batch_number
                    )
                }
                val detailsToSync = itemsList.map { item ->
                    ItemBranchDetails(
                        item_id = item.item_id,
                        stock_id = item.stock_id,
                        branch_id = branchId,
                        sell_price = item.sell_price,
                        buy_price = item.buy_price,
                        null,
                        quantity = item.quantity,
                        is_pinned = if (item.is_pinned) 1 else 0,
                        tax_type = item.tax_type,
                        exclusive_price = item.exclusive_price,
                        vat_amount = item.vat_amount,
                        return_days = item.return_days,
                        policy_label = item.policy_label,
                        can_be_returned = if (item.can_be_returned) 1 else 0,
                        expiry_date = item.expiry_date,
                        qr_code = item.qr_code
                    )
                }

                // If either write throws, neither is kept, and the catch below returns failure
                // without saving a sync time.
                db.withTransaction {
                    db.productDao().syncOrgItems(orgItemsToSync)
                    db.productDao().syncItemBranchDetails(detailsToSync)
                }

                // When server_time is null, the stored sync time is left unchanged, so the next
                // call requests the same range again.
                syncData.server_time?.let { SyncManager.saveSyncTime(context, it, branchId) }
                return Result.success(Unit)
            }
            // Reached for a non-2xx status or an empty body.
            return Result.failure(Exception("API Error: ${response.code()}"))
        } catch (e: Exception) {
            Log.e("InventorySyncManager", "API Inventory fetch failed", e)
            return Result.failure(e)
        }
    }
}
