/*
 * Records one point-of-sale checkout through the single suspend method execute, which runs its
 * database steps in a fixed order. It first checks every cart line's branch stock and price, then
 * raises the shift and terminal expected cash, reloads the active shift into the caller-shared
 * liveShift reference and refreshes its notification. It then chains a hash to the previous
 * receipt, encrypts the reporting payload, signs the sale and inserts the receipt, optionally
 * linking a customer and awarding campaign entries. Finally it deducts stock, collects low-stock
 * warnings into the caller's list and writes per-item sale rows and a fiscal log row, all keyed by
 * the inserted receipt id.
 */
package com.example.test

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Holds all inputs for one sale; liveShift and lowStockWarnings are caller-owned containers that
 * execute writes into, so the caller reads the reloaded shift and any warnings from them after it
 * returns.
 */
class RecordTransactionSuspend(
    private val receipt: ReceiptEntity,
    private val cartItems: List<CartItem>,
    private val repository: SalesRepository,
    private val currentUser:User,
    private val totalSaleAmount: Double,
    private val liveShift: Ref.ObjectRef<PosShiftEntity?>,
    private val reportingJson: String,
    private val uniqueRef: String,
    private val activeShiftRowId: Int,
    private val selectedCustomerId:Int?,
    private val selectedCustomerName:String?,
    private val orgId:Int,
    private val campaignId: Int?,
    private val lowStockWarnings: MutableList<String>
) {
    /**
     * Throws on the first failed check or write; rows written before the throw are not rolled back
     * by this method, so the validation loop deliberately runs before any write.
     */
    suspend fun execute(){
        val branchId = receipt.branchId
        val activeTerminalId = receipt.terminalId
        // STEP A : Validating Stock items
        for (item in cartItems) {
            // A product with no row for this branch aborts the sale before anything is written.
            val details = repository.db.productDao().getBranchDetails(item.product.id.toInt(), branchId)
                ?: throw Exception("Product ${item.product.name} not found in this branch.")
            // Example: 2 in stock and 3 in the cart throws; 3 in stock and 3 in the cart passes.
            if (details.quantity < item.quantity) {
                throw Exception("Insufficient stock for ${item.product.name}. Available: ${details.quantity}")
            }
            // A missing branch price counts as 0.0, so any product with a cart price above 0.01 is
            // then rejected as changed.
            val dbPrice = details.sell_price ?: 0.0
            // Tolerance of 0.01 absorbs floating rounding: 10.00 against 10.005 passes, 10.00
            // against 10.02 throws.
            if (Math.abs(dbPrice - item.product.sellPrice) > 0.01) {
                throw Exception("Price for ${item.product.name} has changed. Please update your cart.")
            }
        }
        //step B:Update Shift Balance
        repository.db.shiftDao().incrementShiftExpectedCash(branchId, currentUser.userId, totalSaleAmount)
        // The timestamp is formatted in the device's default time zone and locale.
        repository.db.terminalDao().incrementTerminalExpectedBalance(
            terminalId = activeTerminalId,
            saleAmount = totalSaleAmount,
            timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        )

        // Reloaded after both increments so expected_cash already includes this sale; writing into
        // the shared reference hands the fresh row back to the caller.
        liveShift.element = repository.db.shiftDao().getActiveShift(receipt.terminalId.toString(), receipt.branchId)
        liveShift.element?.let { shift ->
            repository.db.notificationDao().updateLiveShiftNotification(
                orgId = orgId,
                userId = currentUser.userId,
                shiftId = shift.id,
                title = "Active Session Tracker",
                message = "Your sales and cash balance are being tracked automatically",
                currentExpectedCash = shift.expected_cash, // read from the freshly loaded shift row
                timestamp = System.currentTimeMillis()
            )
        }

        //Crypto & Database Records
        val identity = repository.db.deviceIdentityDao().getIdentity() ?: throw IllegalStateException("Device Identity missing. Please re-login.")
        // Its txHash becomes this receipt's prevHash, linking each stored receipt to the one
        // before it.
        val lastReceipt = repository.db.receiptDao().getLastReceipt()

        // Chain to the last receipt's hash; the first receipt starts from a seed taken from the terminal signature
        val seedBasedHash = receipt.terminalSig?.take(10)
        // With no earlier receipt and a null terminalSig, the template yields the literal text
        // GENESIS_null.
        val previousHash = lastReceipt?.txHash ?: "GENESIS_$seedBasedHash"
        // Derive the stable offline key from the device secret
        val encryptionKey = SecurityManager.deriveStableOfflineKey(
            deviceSecret = identity.device_secret,
            orgId = receipt.orgId.toString(),
            branchId = branchId.toString()
        )

        // 2. Aggregate cart items into a compliance text signature line
        val itemsSignature = cartItems.joinToString("|") { "${it.product.id}:${it.quantity}:${it.discountValue}:${if(it.isPercentage) 1 else 0}" }

        // 1. Encrypt the electronic payload first to get variables ready
        val encryptionResult = SecurityManager.encryptPayload(reportingJson, encryptionKey)
        // If encryptPayload returns null, both encryptedData and iv stay null and the receipt is
        // still inserted without them.
        val encryptedData = encryptionResult?.first
        val iv = encryptionResult?.second

        // 3. Generate the chained transaction hash
        val txDataString = "$previousHash$itemsSignature${"%.2f".format(totalSaleAmount)}${receipt.createdAt}${identity.device_unique_id}"
        // The hash covers previous hash, item signature, two-decimal total, creation time and
        // device id in that order; e.g. a total of 12.5 enters as "12.50", and changing any field
        // or the order gives hashes that no longer match stored receipts.
        val currentTxHash = SecurityManager.generateHash(txDataString)

        // 4. MRA fiscal signature
        val mraSig = SecurityManager.generateMraFiscalSignature(
            branchId = receipt.branchId.toString(),
            mraTerminalCode = "10",
            totalAmount = totalSaleAmount,
            timestamp = receipt.createdAt.toString(),
            mraSecret = "YOUR_MRA_SECRET"
        )

        // copy keeps every unnamed field of the incoming receipt; localShiftId and sessionId both
        // take activeShiftRowId, and usedSyncKey records which device id fed the hash.
        val secureReceipt = receipt.copy(
            userId = currentUser.userId,
            offlineRef = uniqueRef,
            orgId = receipt.orgId,
            branchId = branchId,
            localShiftId=activeShiftRowId,
            sessionId = activeShiftRowId,
            cashTendered = receipt.cashTendered,
            changeDue = receipt.changeDue,
            paymentMethod = receipt.paymentMethod,
            prevHash = previousHash,
            txHash = currentTxHash,
            mraSig = mraSig,
            encryptedData = encryptedData,
            iv = iv,
            usedSyncKey=identity.device_unique_id
        )
        // ==========================================
        // 3. LINK CUSTOMER TO RECEIPT & INCREMENT CRM TOTALS
        // ==========================================
        var insertedReceiptId = repository.db.receiptDao().insertReceipt(secureReceipt)

        // Customer linking, loyalty totals and campaign entries all require a real customer; a
        // null id, empty name or the WALK-IN name skips the whole block.
        if (selectedCustomerId != null && !selectedCustomerName.isNullOrEmpty() && selectedCustomerName != "WALK-IN") {

            // 1. Create the relation link in local database first
            val link = ReceiptCustomerLinkEntity(
                orgId = orgId,

                receiptLocalId = insertedReceiptId,
                customerId = selectedCustomerId,
                customerName = selectedCustomerName
            )
            // The link uses the id returned by the receipt insert, so it must come after
            // insertReceipt.
            repository.db.receiptDao().insertReceiptCustomerLink(link)

            // 2. Update the customer's loyalty totals
            val singleBillLocalAmount = receipt.amount.toDoubleOrNull() ?: 0.0

            // Spend added here comes from receipt.amount parsed from text, falling back to 0.0
            // when it is not numeric, rather than from totalSaleAmount; the same value drives the
            // spend campaign check below.
            repository.db.customerDao().updateCustomerLoyaltyMetrics(
                customerId = selectedCustomerId,
                orgId = orgId,
                saleAmount = singleBillLocalAmount,
                timestamp = System.currentTimeMillis()
            )

            Log.d("SalesRepo", "✅ Customers Table Updated! ID: $selectedCustomerId, Added Spend: $singleBillLocalAmount")

            if (campaignId != null) {
                // 1. Fetch the active campaign rules from the database
                val activeCampaign = repository.db.campaignDao().getCampaignById(campaignId)

                // Guard Clause: Stop if campaign ID was passed but doesn't exist, or is marked inactive
                if (activeCampaign == null || activeCampaign.isActive != 1) {
                    // No entry is written and the sale continues normally.
                    Log.d("SalesRepo", "Aborted Promo Entry: Campaign ID $campaignId is inactive or missing.")
                } else {
                    // 2. Campaign types other than spend and visit always qualify
                    var isRuleSatisfied = true
                    // Stays 1 unless a weighted spend campaign recomputes it.
                    var calculatedEntries = 1

                    // 3. Apply appropriate logic based on campaign type
                    when (activeCampaign.type) {
                        "spend" -> {
                            // Logic A: the bill total must reach the rule value
                            if (singleBillLocalAmount >= activeCampaign.ruleValue) {
                                isRuleSatisfied = true

                                // Optional Weighted Entry calculation: (Total Bill / Minimum Spend) = Entries
                                if (activeCampaign.drawMethod == "weighted") {
                                    // Guards the division; with ruleValue 0 every qualifying bill
                                    // keeps 1 entry.
                                    if (activeCampaign.ruleValue > 0) {
                                        // Truncates toward zero: bill 250 with rule 100 gives 2.5,
                                        // stored as 2; since the bill is at least ruleValue here,
                                        // the result is never below 1.
                                        calculatedEntries = (singleBillLocalAmount / activeCampaign.ruleValue).toInt()
                                    }
                                }
                                Log.d("SalesRepo", "Rule Met (Spend): Bill total $singleBillLocalAmount >= ${activeCampaign.ruleValue}")
                            } else {
                                isRuleSatisfied = false
                                Log.d("SalesRepo", "Rule Missed (Spend): Bill total $singleBillLocalAmount is less than required ${activeCampaign.ruleValue}")
                            }
                        }
                        "visit" -> {
                            // Logic B: qualifies only when the required visit count is at most 1
                            if (activeCampaign.ruleValue <= 1.0) {
                                isRuleSatisfied = true
                                Log.d("SalesRepo", "Rule Met (Visit): Transaction recorded successfully.")
                            } else {
                                isRuleSatisfied = false
                            }
                        }
                    }

                    // 4. If the rule check passes, write the verified record to Room
                    if (isRuleSatisfied) {
                        // saleId narrows the inserted receipt id to Int.
                        val promoEntry = PromoEntryEntity(
                            campaignId = campaignId,
                            customerId = selectedCustomerId,
                            saleId = insertedReceiptId.toInt(),
                            orgId = orgId,
                            branchId = branchId,
                            entriesEarned = calculatedEntries,
                            createdAt = System.currentTimeMillis()
                        )

                        val ticketRowId = repository.db.promoEntryDao().insertEntry(promoEntry)
                        Log.d("SalesRepo", "🎫 SUCCESS: Earned $calculatedEntries entry token(s) for Campaign ID: $campaignId! Ticket Row ID: $ticketRowId")
                    }
                }
            }
        }

        // Runs after the receipt insert because each sale row needs insertedReceiptId; a failure
        // here leaves the receipt row already written.
        for (item in cartItems) {
            // Passes the quantity as a negative delta; zero affected rows means no branch row
            // matched and the sale is aborted.
            val updateRows = repository.db.productDao().updateStock(item.product.id.toInt(), branchId, -item.quantity.toDouble())
            if (updateRows == 0) throw Exception("Failed to update stock for ${item.product.name}")

            val details = repository.db.productDao().getBranchDetails(item.product.id.toInt(), branchId)
            // Re-read after the decrement so the check sees new stock: e.g. 3 left against a
            // threshold of 5 adds a warning; a missing row adds nothing.
            details?.let { if (it.quantity <= it.min_threshold) lowStockWarnings.add("${item.product.name} (Stock: ${it.quantity})") }

            val saleEntry = SaleEntity(
                receiptLocalId = insertedReceiptId, orgId = receipt.orgId, sellerId = currentUser.userId,
                sessionId=activeShiftRowId, itemId = item.itemId,qtySold = item.quantity.toDouble(),
                totalPrice = item.totalLinePrice,  originalPrice = item.product.sellPrice,
                discountValue = item.discountValue, isPercentage = item.isPercentage, paymentMethod = receipt.paymentMethod,
                transactionRef = receipt.receiptNumber, offlineRef = uniqueRef
            )
            repository.db.salesDao().insertSale(saleEntry)
        }

        // One log row per receipt ties the receipt number to the fiscal signature computed above.
        repository.db.mraDao().insertLog(MraInvoiceLogEntity(
            orgId = receipt.orgId, saleId = insertedReceiptId,
            branchId = receipt.branchId, mraInvoiceNumber = receipt.receiptNumber, fiscalSignature = mraSig
        ))
    }

}
