/*
 * Pulls a warehouse inventory snapshot from the server and mirrors it into the local Room database
 * on the IO dispatcher. Each remote item becomes a WarehouseStockEntity written through the
 * warehouse stock DAO, then each item's JSON payload is decoded into stock movement rows inserted
 * in one batch. The Boolean result reports whether the request succeeded and the rows were
 * written; payload parse failures are only logged.
 */
package com.example.test

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WarehouseRepository(
    private val api: PayZathuApi,
    private val db: AppDatabase,
    private val gson: Gson = Gson()
) {
    suspend fun fetchWarehouseInventoryFromServer(currentUser: User, lastSync: String): Boolean {
        return withContext(Dispatchers.IO) {
            // The 0 fallback applies only to the request; the entities below copy
            // currentUser.orgId as is, so they may carry null.
            val orgId = currentUser.orgId ?: 0
            val userId = currentUser.userId
            try {
                val response = api.getWarehouseInventory(orgId, userId, lastSync)
                // Both a 2xx status and a non-null body are required; failing either takes the
                // else branch and returns false.
                if (response.isSuccessful && response.body() != null) {
                    val remoteItems = response.body()!!.items

                    // 1. Map the remote items to WarehouseStockEntity rows
                    val stockEntities = remoteItems.map { remote ->
                        val formattedExpiry = if (remote.expiry_date.isNullOrBlank() || remote.expiry_date == "0000-00-00") {
                            "No Expiry Set"
                        } else {
                            remote.expiry_date
                        }
                        // Example: expiry_date "0000-00-00", policy_label "Warehouse Stock",
                        // barcode null and identifier_code "ABC" give expiryDate "No Expiry Set",
                        // siteId "Main" and barcode "ABC"; any other policy_label, null included,
                        // gives "Branch_Allocated".
                        WarehouseStockEntity(
                            stockId = remote.stock_id ?: 0,
                            itemId = remote.item_id,
                            itemName = remote.item_name,
                            siteId = if (remote.policy_label == "Warehouse Stock") "Main" else "Branch_Allocated",
                            totalQuantity = remote.quantity,
                            barcode = remote.barcode ?: remote.identifier_code ?: "",
                            qrCode = remote.qr_code ?: "",
                            batchNumber = remote.batch_number ?: "N/A",
                            expiryDate = formattedExpiry,
                            costPrice = remote.buy_price,
                            mraSubmissionId = remote.mra_product_code,
                            orgId = currentUser.orgId,
                            createdBy = currentUser.userId,
                            productImg = null,
                            supplier = null,
                            status = "submitted",
                            isActive = 1,
                            submittedAt = null,
                            minStockLevel = 5.0,
                            uom = "pcs",
                            lastUpdated = System.currentTimeMillis()
                        )
                    }

                    // Refresh the local cache with the fetched records
                    db.warehouseStockDao().updateWarehouseReflection(stockEntities)

                    // Parse the nested stock movement arrays from every warehouse item
                    val allMovementsToInsert = mutableListOf<StockMovementEntity>()
                    // Runs only after the stock rows are stored, so a payload that fails to parse
                    // is logged and skipped, leaving those rows and the other items' movements
                    // intact.
                    for (remote in remoteItems) {
                        val payloadString = remote.payload
                        if (!payloadString.isNullOrBlank()) {
                            try {
                                // TypeToken keeps the generic element type that erasure would
                                // drop, so Gson builds RemoteStockMovement objects rather than
                                // untyped maps.
                                val typeToken = object : TypeToken<List<RemoteStockMovement>>() {}.type
                                val remoteMovements: List<RemoteStockMovement> = gson.fromJson(payloadString, typeToken)

                                // Each movement is stored as already synced (isSynced = 1) with a
                                // fixed note, keeping the server's ids, quantities and timestamps.
                                val movements = remoteMovements.map { remoteMove ->
                                    StockMovementEntity(
                                        movementId = remoteMove.movement_id,
                                        orgId = remoteMove.org_id,
                                        stockId = remoteMove.stock_id,
                                        itemId = remoteMove.item_id,
                                        batchNumber = remoteMove.batch_number,
                                        type = remoteMove.type,
                                        quantity = remoteMove.quantity,
                                        fromLocation = remoteMove.from_location,
                                        toLocation = remoteMove.to_location,
                                        performedBy = remoteMove.performed_by,
                                        notes = "Warehouse entry",
                                        isSynced = 1,
                                        createdAt = remoteMove.created_at
                                    )
                                }
                                allMovementsToInsert.addAll(movements)
                            } catch (e: Exception) {
                                Log.e("PayZathu_Repo", "Failed parsing nested movements payload for stock ID ${remote.stock_id}: ${e.message}")
                            }
                        }
                    }

                    // All parsed movements go in one DAO call, which is skipped when no item
                    // produced any.
                    if (allMovementsToInsert.isNotEmpty()) {
                        db.stockMovementDao().insertMovements(allMovementsToInsert)
                        Log.d("PayZathu_Repo", "Successfully synchronized and cached ${allMovementsToInsert.size} historical movement logs.")
                    }

                    true
                } else {
                    Log.e("PayZathu_Repo", "Server response un-successful: ${response.code()} - ${response.errorBody()?.string()}")
                    false
                }
            } catch (e: Exception) {
                // Any exception from the request, the mapping or either DAO call ends here with
                // false; a failure in the movement insert comes after the stock rows were already
                // written.
                Log.e("PayZathu_Repo", "Failed to pull warehouse inventory snapshot: ${e.localizedMessage}")
                false
            }
        }
    }
}
