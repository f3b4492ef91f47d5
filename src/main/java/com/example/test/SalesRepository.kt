/*
 * Records point-of-sale transactions and refunds in the local Room database, uploads unsynced
 * receipts to a server, and exports receipts as a CSV file to Google Drive. A sale first passes
 * staff status checks and gets an offline reference. Its database writes then commit in one Room
 * transaction through RecordTransactionSuspend, after which it inserts a notification row, shows a
 * system notification and queues a backup. Sync sends unsynced receipts with their sale rows plus
 * terminal and shift data, and on a successful response writes back server shift ids and synced
 * flags. The CSV export decrypts each receipt's item data with a key derived from the device
 * secret.
 */
package com.example.test

import android.content.Context
import android.util.Log
import androidx.room.withTransaction
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every operation shares the database and context held here, and a single Drive service is created
 * for each repository instance.
 */
class SalesRepository(val db: AppDatabase, private val context: Context) {

    private val driveService = GoogleDriveService(context)
    private var isSyncInProgress = false

    /**
     * Returns null when no device identity row exists, and exportAndUploadCsv treats that as
     * fatal.
     */
    private suspend fun getDeviceSecretFromStorage(): DeviceIdentity? {
        return db.deviceIdentityDao().getIdentity()
    }

    /**
     * An enqueue failure is only logged, so a sale or refund that has already committed is never
     * undone by a backup problem; the fixed unique name means repeated calls leave at most one
     * pending request under it.
     */
    private fun triggerImmediateBackup() {
        try {
            // Create the one-time request
            val backupRequest = OneTimeWorkRequestBuilder<BackupWorker>()
                .addTag("ManualBackup")
                .build()

            // Enqueue to WorkManager, replacing any pending backup request
            WorkManager.getInstance(context).enqueueUniqueWork(
                "PayZathu_Action_Backup",
                ExistingWorkPolicy.REPLACE,
                backupRequest
            )
        } catch (e: Exception) {
            Log.e("PayZathu_Backup", "Backup queue failed: ${e.message}")
        }
    }

    /**
     * Throws before any write if the user is inactive, suspended or deleted, or if no device
     * identity exists; the checks run in that order, so an inactive and suspended user gets the
     * inactive message. On success it returns the offline reference and the warnings collected
     * during the transaction.
     */
    suspend fun recordTransaction(
        context: Context,
        orgId: Int,
        receipt: ReceiptEntity,
        cartItems: List<CartItem>,
        currentUser: User,
        selectedCustomerId: Int? = null,     // Selected registered customer ID
        selectedCustomerName: String? = null, // Manual name typed for a walk-in customer
        campaignId: Int? = null             // Issued coupon ID redeemed at checkout
    ): TransactionResult {
        // Any value other than exactly 1, including 0, blocks the sale.
        if (currentUser.isActive != 1) {
            throw Exception("Access Denied: Your staff profile account is currently set to inactive. Sale aborted.")
        }

        // Suspension guard
        if (currentUser.isSuspended == 1) {
            throw Exception("Terminal Locked: This account has been suspended by management. Sale aborted.")
        }

        // Stop sales from deleted staff profiles
        if (currentUser.isDeleted == 1) {
            throw Exception("Authentication Error: This staff profile record has been marked as deleted. Sale aborted.")
        }
        // Passed into the transaction step and returned unchanged, so any low-stock warnings that
        // step appends reach the caller.
        val warnings = mutableListOf<String>()

        // Cart lines are serialised once here; the same string goes to the transaction step and is
        // parsed again for the notification payload, and is_percentage is written as 1 or 0 rather
        // than a JSON boolean.
        val itemsJsonArray = JSONArray()
        cartItems.forEach { item ->
            itemsJsonArray.put(JSONObject().apply {
                put("item_id", item.itemId)
                put("stock_id", item.stockId)
                put("item_name", item.product.name)
                put("qty", item.quantity)
                put("price", item.product.sellPrice)
                put("discount_val", item.discountValue)
                put("is_percentage", if (item.isPercentage) 1 else 0)
            })
        }
        val itemsJson = itemsJsonArray.toString()

        // Fetch the device identity
        val identity = db.deviceIdentityDao().getIdentity()
            ?: throw IllegalStateException("Device Identity missing. Please re-login.")

        val refGenerator = OfflineRefGenerator(context)
        // The reference is built from the receipt's org, branch and terminal, the user and the
        // device id, and it links this receipt to its notification payload and its sync payload.
        val offlineRef = refGenerator.generate(
            receipt.orgId,
            receipt.branchId,
            receipt.terminalId,
            currentUser.userId,
            identity.device_unique_id
        )

        val activeShift = db.shiftDao().getActiveShiftForUser(currentUser.userId)
        // With no open shift the id falls back to 0, and the transaction step receives that value
        // unchanged.
        val shiftId = activeShift?.id ?: 0

        // Sums the line totals, e.g. lines of 1,500.00 and 250.50 give 1,750.50.
        val totalSaleAmount = cartItems.sumOf { it.totalLinePrice }
        // Empty holder handed to the transaction step; afterwards the notification uses its shift
        // id when it is set and shiftId otherwise.
        val liveShift = kotlin.jvm.internal.Ref.ObjectRef<PosShiftEntity?>()

        // The receipt, its sale rows, stock changes, loyalty totals, promo entries and shift totals
        // commit together; if any step throws, none of them persist. The notification and backup
        // below run only after the commit.
        db.withTransaction {
            RecordTransactionSuspend(
                receipt, cartItems, this@SalesRepository, currentUser, totalSaleAmount, liveShift,
                itemsJson, offlineRef, shiftId, selectedCustomerId, selectedCustomerName, orgId,
                campaignId, warnings
            ).execute()
        }

        // Details payload attached to the notification
        val enhancedPayloadWithRef = JSONObject().apply {
            put("offline_ref", offlineRef)
            put("org_id", receipt.orgId)
            put("branch_id", receipt.branchId)
            put("user_id", currentUser.userId)
            // The identity is read again after the commit, and a null result leaves used_sync_key
            // out of the payload because JSONObject.put with a null value removes the key.
            put("used_sync_key", db.deviceIdentityDao().getIdentity()?.device_unique_id)
            put("items", JSONArray(itemsJson))
        }.toString()

        val totalAmount = cartItems.sumOf { it.totalLinePrice }
        // The amount uses locale grouping with two decimals, so 1750.5 shows as "MK 1,750.50" in
        // an English locale.
        val notif = TransactionNotificationEntity(
            orgId = orgId,
            userId = currentUser.userId,
            shiftId = liveShift.element?.id ?: shiftId,
            title = "New Sale: MK ${String.format("%,.2f", totalAmount)}",
            message = "${cartItems.size} items sold by ${currentUser.fullName}",
            transactionType = "SALE",
            currentExpectedCash = totalAmount,
            payload = enhancedPayloadWithRef
        )

        // The returned Long is narrowed to Int and reused as the system notification id.
        val notifId = db.notificationDao().insertNotification(notif).toInt()
        // Counts units rather than lines, e.g. 3 of one product and 2 of another give 5 units
        // across 2 products.
        val totalQuantity = cartItems.sumOf { it.quantity }

        showSystemNotification(
            context = context,
            title = "Sale Confirmed • MK ${String.format("%,.2f", totalAmount)}",
            message = "Sold ${totalQuantity} units across ${cartItems.size} products.",
            notificationId = notifId,
            orgId = orgId
        )

        // Runs only after the commit and the notification; any exception thrown above skips it.
        triggerImmediateBackup()

        return TransactionResult(
            success = true,
            offlineRef = offlineRef,
            lowStockWarnings = warnings
        )
    }

    suspend fun getRecentSales(): List<ReceiptEntity> {
        return db.receiptDao().getAllReceipts()
    }

    suspend fun getUserById(userId: Int): User? {
        return db.userDao().getUserById(userId)
    }

    suspend fun searchSales(query: String): List<ReceiptEntity> {
        return db.receiptDao().searchReceipts(query)
    }

    /**
     * Sends every unsynced receipt batch for the org in one request, and branchId is used only for
     * the log and the API call, not for the query. Network and parse errors are logged and
     * swallowed, so the receipts stay unsynced for the next call.
     */
    suspend fun uploadSalesToServer(orgId: Int, branchId: Int) {
        val gson = Gson()

        val batches = db.receiptDao().getUnsyncedReceiptsWithItemsBatch(orgId)
        Log.d(
            "PayZathu_Sync",
            "Syncing for Org: $orgId, Branch: $branchId. Unsynced: ${batches.size}"
        )

        if (batches.isEmpty()) return
        val apiPayload = batches.map { batch ->
            val r = batch.receipt
            val vault = batch.sales
            val iv = r.iv ?: "your_generated_iv"
            val encrypted = r.encryptedData ?: "your_encrypted_blob"
            // Per receipt, the original price times quantity minus the charged total is summed
            // across its sale rows, e.g. originalPrice 100, qtySold 3 and totalPrice 270 give 30.
            val totalDiscount =
                vault.sumOf { (it.originalPrice * it.qtySold) - (it.totalPrice ) }
            // Terminal cash balances
            // A blocking DAO call: run it off the caller's thread (the manual sync calls from Main).
            val terminal = withContext(Dispatchers.IO) { db.terminalDao().getTerminalByIdImmediate(r.terminalId, r.orgId) }
            val openingBal = terminal?.opening_balance ?: 0.0
            val expectedBal = terminal?.expected_balance ?: 0.0
            // The receipt's sessionId looks up the shift, and that shift's server_session_id
            // replaces the local id in the payload whenever it is set.
            val shift = db.shiftDao().getShiftByIdImmediate(r.sessionId)
            // Convert the String cash fields from Room to Double for the API
            val cashTtendered = r.cashTendered?.toDoubleOrNull() ?: 0.0
            val changeDu = r.changeDue?.toDoubleOrNull() ?: 0.0
            val savedMethodName = r.paymentMethod
            // Uses the terminal's session token first, then the shift's local token, then a
            // composed value, e.g. user 7 and session 12 give FALLBACK-SHIFT-7-12.
            val finalShiftToken = terminal?.session_token ?: if (shift != null) {
                shift.local_shift_token
            } else {
                "FALLBACK-SHIFT-${r.userId}-${r.sessionId}"
            }
            // created_at is formatted in the device's default time zone and locale.
            ReceiptSyncPayload(
                offline_ref = r.offlineRef, invoice_no = r.receiptNumber,
                user_id = r.userId,
                created_at = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
                ).format(Date(r.createdAt)),
                encrypted_data = encrypted, iv = iv, used_sync_key = r.usedSyncKey,
                mra_signature = r.mraSig,
                session_id = shift?.server_session_id ?: r.sessionId,
                terminal_id = r.terminalId, terminal_sig = r.terminalSig,
                total_vat = r.totalVat,
                total_discount = totalDiscount, net_amount = r.amount, prev_hash = r.prevHash,
                tx_hash = r.txHash,
                // --- PAYLOAD CALCULATIONS ---
                opening_balance = openingBal,
                expected_balance = expectedBal,
                cash_tendered = cashTtendered,
                change_due = changeDu,
                shift_reference = finalShiftToken,
                payment_method = savedMethodName
            )
        }
        // The whole list is serialised to a single JSON string and sent as one request.
        val json = gson.toJson(apiPayload)
        try {
            val response = RetrofitClient.getInstance().syncSales(orgId, branchId, json)
            // Local updates happen only when the response is successful and its body reports
            // success; any other response leaves every receipt unsynced, with nothing logged.
            if (response.isSuccessful && response.body()?.success == true) {
                // Apply the server's shift mappings
                val shiftMappings = response.body()?.shiftMappings
                if (!shiftMappings.isNullOrEmpty()) {
                    shiftMappings.forEach { (key, serverId) ->
                        Log.d("PayZathu_Sync", "Mapping Shift: Key=$key -> Server ID=$serverId")
                        // Each server id is converted to Int and stored on the shift that matches
                        // the returned key, so later uploads send it as session_id.
                        db.shiftDao().updateServerSessionIdByKey(key, serverId.toInt())
                    }
                }

                // Only references the server lists are marked synced, so a partial acceptance
                // leaves the rest for the next upload.
                val confirmedRefs = response.body()?.synced_refs ?: listOf()
                confirmedRefs.forEach { receiptRef ->
                    db.receiptDao().markAsSyncedByRef(receiptRef)
                }

                // Mark the matching sale notifications as pushed
                confirmedRefs.forEach { ref ->
                    db.notificationDao().markNotificationAsPushedByRef(orgId, ref)
                }

                Log.d(
                    "PayZathu_Sync",
                   "Server confirmed ${confirmedRefs.size} sales. Local DB updated.")
            }
        } catch (e: Exception) {
            Log.e("PayZathu_Sync", "Network error: ${e.message}")
        }
    }

    /**
     * All database steps run in one transaction and the backup is queued only after it commits;
     * method appears only in the log.
     */
    suspend fun processRefund(receipt: ReceiptEntity, method: String) {
        db.withTransaction {
            // 1. Fetch Active Policy
           val policy = db.policyDao().getActivePolicy(receipt.orgId)

            // 2. Fetch the receipt with its items
            val details = db.receiptDao().getReceiptWithItemsById(receipt.receiptId)
            // 3. Calculate restocking fee directly from the Policy Layer
            val feePct = policy?.restocking_fee_percent ?: 0.0
            // Convert the String amount in ReceiptEntity to a Double
            val originalAmount = receipt.amount.toDoubleOrNull() ?: 0.0
            // E.g. a 10% fee on 5,000.00 is 500.00, giving a refund of 4,500.00; with no policy
            // the fee is 0, and an unparsable amount makes every figure 0.0.
            val feeAmount = (feePct / 100.0) * originalAmount
            val finalRefundAmount = originalAmount - feeAmount
            // 4. Mark Original Receipt as Refunded
            db.receiptDao().updateRefundStatus(receipt.receiptId, 1)
            db.receiptDao().markAsUnsynced(receipt.receiptId) // Ensure sync picks this up
            // 5. Return stock for every item sold
            val saleItems = details?.sales ?: emptyList()
            // Passes each row's qtySold for the receipt's branch, so a receipt with no rows
            // changes no stock.
            saleItems.forEach { sale ->
                db.productDao().updateStock(sale.itemId, receipt.branchId, sale.qtySold)
            }
            Log.d("PayZathu_Refund", "Refunded MWK $finalRefundAmount (Method: $method)")
        }
        triggerImmediateBackup()
    }

    /**
     * Runs on the IO dispatcher and catches and logs every error, including a missing identity, so
     * callers never see an exception; when the query returns no receipts nothing is written or
     * uploaded.
     */
    suspend fun exportAndUploadCsv(folderName: String = "PayZathu Sales Reports") {
        withContext(Dispatchers.IO) {
            try {
                val identity = getDeviceSecretFromStorage()
                    ?: throw Exception("Device Identity missing. Decryption cannot proceed.")

                val detailedSales = db.receiptDao().getDetailedUnsyncedReceipts()
                if (detailedSales.isEmpty()) return@withContext

                val header = "Date,Time,Receipt_Ref,Cashier,Branch,Terminal,Amount_MWK,Payment_Method,Type,Slade_Key,Items,MRA_Signature\n"

                // Rows are joined with newlines after a header that ends in one, so the file has
                // no trailing newline.
                val body = detailedSales.joinToString("\n") { export ->
                    val r = export.receipt
                    val dateObj = Date(r.createdAt)
                    val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dateObj)
                    val timeStr = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(dateObj)

                    // The total is stored as plain text (checkout writes totalVal.toString())
                    val decryptedAmountText = r.amount

                    val decryptedItems: String
                    // Items are decrypted only when both the ciphertext and the IV are present,
                    // using a key derived for each receipt from the device secret and that
                    // receipt's org and branch.
                    if (!r.encryptedData.isNullOrEmpty() && !r.iv.isNullOrEmpty()) {
                        val deviceSecret = identity.device_secret
                        val orgId = r.orgId.toString()
                        val branchId = r.branchId.toString()
                        val derivedKey = SecurityManager.deriveStableOfflineKey(deviceSecret, orgId, branchId)

                        val itemsJson = SecurityManager.decryptPayload(r.encryptedData, r.iv, derivedKey)
                        decryptedItems = formatItemsForCsv(itemsJson)
                    } else {
                        decryptedItems = "No Item Data"
                    }

                    // is_refunded equal to 1 marks the row REFUND, and every other value gives
                    // SALE.
                    val type = if (r.is_refunded == 1) "REFUND" else "SALE"
                    """${date},${timeStr},${r.offlineRef},${csvQuote(export.cashierName)},${csvQuote(export.branchName)},${r.terminalId},${decryptedAmountText},${r.paymentMethod},${type},${identity.device_unique_id},"${decryptedItems}",${r.mraSig ?: "N/A"}"""
                }

                // The file name is fixed within the cache directory, so each export overwrites the
                // previous file.
                val csvFile = File(context.cacheDir, "payzathu_sales_backup.csv")
                csvFile.writeText(header + body)

                // With no signed-in Google account the CSV stays only in the cache.
                val account = GoogleSignIn.getLastSignedInAccount(context)
                if (account != null) {
                    val fileId = driveService.uploadFile(account, csvFile, "text/csv", folderName)

                    // Share the uploaded file with every active backup recipient
                    if (fileId != null) {
                        val recipients = db.backupRecipientDao().getActiveEmails()
                        // Each share has its own try block, so one failing recipient does not stop
                        // the others.
                        recipients.forEach { email ->
                            try {
                                driveService.shareFile(account, fileId, email)
                                android.util.Log.d("PayZathu_Backup", "Shared with $email")
                            } catch (shareEx: Exception) {
                                android.util.Log.e("PayZathu_Backup", "Share failed for $email: ${shareEx.message}")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("PayZathu_CSV", "Export Error: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Wraps the value in quotes and doubles any quote inside it, so a"b becomes "a""b"; a null
     * value becomes "null".
     */
    private fun csvQuote(value: Any?): String =
        "\"" + value.toString().replace("\"", "\"\"") + "\""

    /**
     * Joins each item's name and quantity with " | ", e.g.
     * [{"item_name":"Sugar","qty":2},{"item_name":"Salt"}] gives Sugar (x2) | Salt (x1). Double
     * quotes become single quotes because the caller wraps the result in quotes without escaping
     * it.
     */
    private fun formatItemsForCsv(json: String?): String {
        // Guard clause for empty or already failed strings
        if (json.isNullOrEmpty() || json == "Decryption Failed") return "N/A"
        return try {
            val jsonArray = org.json.JSONArray(json)
            val sb = StringBuilder()
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.getJSONObject(i)
                val name = item.optString("item_name", "Unknown Item")
                val qty = item.optString("qty", "1")
                sb.append("$name (x$qty)")
                if (i < jsonArray.length() - 1) sb.append(" | ")
            }
            sb.toString().replace("\"", "'")
        } catch (e: Exception) {
            // The decrypted data wasn't valid JSON
            Log.e("PayZathu_CSV", "JSON Parse Error: ${e.message}")
            "Format Error"
        }
    }
}
