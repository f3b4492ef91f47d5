/*
 * Pulls inventory changes from the remote API for one organisation, branch and user, and writes
 * them into the local database. refreshInventory reads the branch's last-sync timestamp and sends
 * it with the request. It then maps each returned item into an organisation-level row and a
 * branch-level row, hands both lists to the DAO, and stores the server's returned time as that
 * branch's new checkpoint. startSyncLoop repeats this refresh on the IO dispatcher until its scope
 * ends. refreshInventory logs errors rather than throwing them, so callers never see a failure.
 */
package com.example.test

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds no mutable state; the sync checkpoint is read and written through SyncManager per branchId
 * rather than kept in this class.
 */
class InventoryRepository(
    private val dao: ProductDao,
    private val api: PayZathuApi,
    private val context: Context
) {
    // Logic to trigger a full sync from the cloud
    suspend fun refreshInventory(orgId: Int, branchId: Int, userId: Int) {
        // 1. Check connectivity first
        if (!NetworkUtils.isInternetAvailable(context)) {
            Log.d("PAYZATHU_NET_TRACE", "📴 Offline detected - skipping cloud inventory check.")
            return
        }

        Log.d("PAYZATHU_NET_TRACE", "╔═══════════════════════════════════════════════")
        Log.d("PAYZATHU_NET_TRACE", "║ OUTBOUND REQ -> fetch_inventory.php")
        
        try {
            // 2. Fetch the stored timestamp for THIS branch
            val lastSync = SyncManager.getLastSyncTime(context, branchId)
            
            Log.d("PAYZATHU_NET_TRACE", "║ last_sync timestamp sent: $lastSync")
            Log.d("PAYZATHU_NET_TRACE", "╚═══════════════════════════════════════════════")

            // lastSync goes out with the request, so the server can answer relative to this
            // branch's previous checkpoint.
            val response = api.getPosData(orgId, branchId, userId, lastSync)
            
            if (response.isSuccessful) {
                // A successful status with no body returns early, so the checkpoint is not
                // advanced and the next run resends the same timestamp.
                val data = response.body() ?: run {
                    Log.e("PAYZATHU_NET_TRACE", "❌ Response was successful but body payload was entirely NULL")
                    return
                }
                
                Log.d("PAYZATHU_NET_TRACE", "╔═══════════════════════════════════════════════")
                Log.d("PAYZATHU_NET_TRACE", "║ INBOUND RESP -> HTTP 200 SUCCESS")
                Log.d("PAYZATHU_NET_TRACE", "║ Server Items Count: ${data.items.size}")
                Log.d("PAYZATHU_NET_TRACE", "║ Server Returned Time: ${data.server_time}")

                // 3. Process and Update Local SQLite Database
                if (data.items.isEmpty()) {
                    Log.d("PAYZATHU_NET_TRACE", "║ ⚠️ Warning: Items list arrived completely empty.")
                } else {
                    val sample = data.items.first()
                    Log.d("PAYZATHU_NET_TRACE", "║ [Sample First Item Data]")
                    Log.d("PAYZATHU_NET_TRACE", "║   ↳ ID: ${sample.item_id}")
                    Log.d("PAYZATHU_NET_TRACE", "║   ↳ Stock ID: ${sample.stock_id}")
                    Log.d("PAYZATHU_NET_TRACE", "║   ↳ Name: ${sample.item_name}")
                    Log.d("PAYZATHU_NET_TRACE", "║   ↳ Qty: ${sample.quantity}")

                    // Both lists are built from data.items in the same order, one entry per remote
                    // item. orgId and branchId come from the caller, not from the payload.
                    val itemsToSync = data.items.map { it.toOrgItem(orgId) }
                    val detailsToSync = data.items.map { it.toBranchDetails(branchId) }

                    Log.d("PAYZATHU_NET_TRACE", "║ Writing ${itemsToSync.size} rows to SQLite local tables...")
                    dao.syncOrgItems(itemsToSync)
                    dao.syncBranchDetails(detailsToSync)
                    Log.d("PAYZATHU_NET_TRACE", "║ Database transaction complete.")
                }

                // 4. Update the checkpoint for THIS specific branch
                val newTimestamp = data.server_time
                // The checkpoint moves even when no items arrived, but only if server_time is
                // non-null and non-empty. HTTP errors and exceptions leave it untouched, so the
                // next call retries from the old point.
                if (!newTimestamp.isNullOrEmpty()) {
                    SyncManager.saveSyncTime(context, newTimestamp, branchId)
                    Log.d("PAYZATHU_NET_TRACE", "║ Sync checkpoint checkpoint saved for Branch $branchId: $newTimestamp")
                }
                Log.d("PAYZATHU_NET_TRACE", "╚═══════════════════════════════════════════════")
            } else {
                Log.e("PAYZATHU_NET_TRACE", "❌ SERVER HTTP ERROR CODE: ${response.code()}")
                // string() consumes the error body stream, so it can be read only once.
                Log.e("PAYZATHU_NET_TRACE", "❌ Error Body Stream: ${response.errorBody()?.string()}")
            }
        } catch (e: Exception) {
            Log.e("PAYZATHU_NET_TRACE", "❌ CRITICAL NETWORK FETCH EXCEPTION BOUNDS", e)
        }
    }

    /**
     * Starts a periodic background sync loop on the IO dispatcher that fetches
     * remote changes every 30 seconds while the given scope is active.
     */
    fun startSyncLoop(orgId: Int, branchId: Int, userId: Int, scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            while (isActive) {
                if (NetworkUtils.isInternetAvailable(context)) {
                    refreshInventory(orgId, branchId, userId)
                } else {
                    Log.d("PAYZATHU_NET_TRACE", "📴 Offline - sync loop paused.")
                }
                // The wait starts after the refresh finishes, so a fetch taking 2 seconds puts
                // about 32 seconds between starts. Cancelling the scope also ends the wait early.
                delay(30_000) // Wait 30 seconds before next sync
            }
        }
    }
}
