/*
 * Holds the warehouse and branch inventory state for one organization and turns the local Room
 * tables into derived lists and stats for a Compose screen. Every database flow is keyed on the
 * org id set by setOrganizationId, and it emits empty lists until that id is non-null. A warehouse
 * balance is not read from a stored field. It is rebuilt by summing the stock-movement log per
 * stock row, and the stats are computed from that balance. The suspend actions first call the
 * server. Only when the reply reports success do they write a local movement row (and, for branch
 * damage, deduct the branch quantity), and that write flows back into the balances through the DAO
 * flows.
 */
package com.example.test

import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The held context is used for CSV export, for toasts in updateBranchSellingPrice and as the
 * context passed to inventory sync and price-update storage.
 */
class WarehouseViewModel(
    private val api: PayZathuApi,
    private val db: AppDatabase,
    private val context: Context
) : ViewModel() {

    // Repository for warehouse server sync
    private val repository = WarehouseRepository(api, db)

    // UI form states
    var selectedCategory by mutableStateOf("General")
    /**
     * selectedCategory and selectedUnit are read by finalizeStockEntry as category and uom.
     * finalizeStockEdit ignores them and takes its own category and unit arguments.
     */
    var selectedUnit by mutableStateOf("Pieces")
    /**
     * finalizeStockEntry sends this property as its alert value. In finalizeBranchTransfer a
     * parameter of the same name shadows it, so that method uses the caller's value instead.
     */
    var minAlert by mutableStateOf("5")

    // Current organization id
    private val _currentOrgId = MutableStateFlow<Int?>(null)

    // UI Filter State (Controlled by UI)
    var selectedBranchFilter by mutableStateOf<BranchEntity?>(null)


    // State representing if we are currently looking for a single item
    private val _isSearchingStock = MutableStateFlow(false)
    /**
     * Read-only view of _isSearchingStock, which starts as false.
     */
    val isSearchingStock: StateFlow<Boolean> = _isSearchingStock

    // Tracks when an active download routine is in motion
    var isFetchingBranchData by mutableStateOf(false)
        /**
         * Only syncBranchData changes this flag. It resets the flag in a finally block, so the
         * flag returns to false even when the sync throws.
         */
        private set

    // Database data flows
    private val branchDetailsDao = db.itemBranchDetailsDao()

    /**
     * 🌟 The single source of truth for Branches.
     * Pops out whenever the organization is set and local database changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val allBranches: Flow<List<BranchEntity>> = _currentOrgId
        .flatMapLatest { orgId ->
            if (orgId == null) flowOf(emptyList())
            else db.branchDao().getBranchesByOrg(orgId)
        }
        .flowOn(Dispatchers.IO) // Ensures the join/query runs away from the UI thread

    /**
     * Maps the list of branches into an ID-to-Name mapping for fast lookups.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    val allBranchNamesMapFlow: Flow<Map<Int, String>> = allBranches
        .map { branches ->
            withContext(Dispatchers.Default) {
                // Modern functional way to group lists into a Map in Kotlin
                // Unnamed branches are shown by their id
                branches.associate { it.branch_id to (it.branch_name ?: "Branch #${it.branch_id}") }
            }
        }
        .flowOn(Dispatchers.Default)

    /**
     * flatMapLatest cancels the previous organization's Room query when the org id changes, so
     * rows from two organizations never mix.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val rawWarehouseStock = _currentOrgId
        .flatMapLatest { orgId ->
            if (orgId == null) flowOf(emptyList())
            else db.warehouseStockDao().getWarehouseStockFlow(orgId)
        }
        .flowOn(Dispatchers.IO)


    /**
     * Holds every movement of the organization. Both warehouseStockWithBalance and
     * branchStockWithBalance use this one log as the source of their balances.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val stockMovementsFlow = _currentOrgId
        .flatMapLatest { orgId ->
            if (orgId == null) flowOf(emptyList())
            else db.stockMovementDao().getAllMovementsFlow(orgId)
        }
        .flowOn(Dispatchers.IO)

    /**
     * Runs the same DAO query as rawWarehouseStock. It feeds buildBranchStockWithBalance as the
     * warehouse lookup list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val warehouseLookupFlow = _currentOrgId
        .flatMapLatest { orgId ->
            if (orgId == null) flowOf(emptyList())
            else db.warehouseStockDao().getWarehouseStockFlow(orgId)
        }
        .flowOn(Dispatchers.IO)

    /**
     * Each stock row's balance is the sum of all movement quantities with the same stockId. For
     * example, an entry of +50, a transfer of -10 and a damage of -2 give 38, and a row with no
     * movements gets 0. WhileSubscribed(5_000) keeps the upstream alive for five seconds after the
     * last collector leaves.
     */
    val warehouseStockWithBalance: StateFlow<List<StockWithBalance>> =
        combine(
            rawWarehouseStock,
            stockMovementsFlow
        ) { stockList, movementList ->
            stockList.map { item ->
                val balance = movementList
                    .filter { it.stockId == item.stockId }
                    .sumOf { it.quantity }
                // The negative rows written by finalizeBranchTransfer and logDamagedProduct lower
                // this balance once the movement flow re-emits. Without those rows the warehouse
                // figure would not change.
                StockWithBalance(item, balance)
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    /** Branch list joined with qty and prices from item_branch_details (updated by inventory sync). */
    @RequiresApi(Build.VERSION_CODES.N)
    @OptIn(ExperimentalCoroutinesApi::class)
    val branchStockWithBalance: StateFlow<List<BranchStockWithBalance>> = _currentOrgId
        .flatMapLatest { orgId ->
            if (orgId == null) flowOf(emptyList())
            else {
                // Emits again whenever the Compose filter state changes. Nothing is emitted until
                // all four flows have produced a value; after that, any new value from one flow
                // recomputes the result.
                combine(
                    db.itemBranchDetailsDao().getAllBranchDetailsFlow(orgId),
                    stockMovementsFlow,
                    warehouseLookupFlow,
                    snapshotFlow { selectedBranchFilter }
                ) { detailsList, movementList, warehouseList, activeBranch ->
                    buildBranchStockWithBalance(detailsList, movementList, warehouseList, activeBranch)
                }
            }
        }.flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    /**
     * Stats are recomputed on every new balance list. InventoryStats(0, 0.0, 0, "None") is only
     * the value shown before the first result, because calculateStats itself reports "N/A" when
     * nothing is in stock.
     */
    val inventoryStats: StateFlow<InventoryStats> = warehouseStockWithBalance
        .map { list -> calculateStats(list) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = InventoryStats(0, 0.0, 0, "None")
        )

    /** Aggregated stats of the branch stock for the selected branch filter. */
    @RequiresApi(Build.VERSION_CODES.N)
    val branchStats: StateFlow<InventoryStats> =
        combine(branchStockWithBalance, snapshotFlow { selectedBranchFilter }) {
            // The filter is observed here and also inside branchStockWithBalance, so a filter
            // change can recompute these stats from either source.
            list, filter -> computeBranchStats(list, filter)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = InventoryStats(0, 0.0, 0, "None")
        )

    /**
     * Example with A (balance 10, cost 2.5, min 5), B (balance 3, cost null, min 5) and C (balance
     * 0). A and B stay in stock, so the SKU count is 2. The value is 25.0 + 0.0 = 25.0. The
     * low-stock count is 1, from B, and the top item is A.
     */
    private fun calculateStats(value: List<StockWithBalance>): InventoryStats {
        // Only items with a positive balance count towards the stats
        val inStock = value.filter { it.remainingBalance > 0.0 }
        val totalSkus = inStock.size
        var totalValue = 0.0
        val iterator = inStock.iterator()

        while (iterator.hasNext()) {
            val sb = iterator.next()
            // A missing cost price counts as 0.0, so such items add nothing to the total value
            // while still counting as SKUs.
            totalValue += (sb.stock.costPrice ?: 0.0) * sb.remainingBalance
        }

        // The comparison uses <=, so an item sitting exactly at its minimum level already counts
        // as low stock.
        val lowStockCount = inStock.count { it.remainingBalance <= it.stock.minStockLevel }
        val highestVolume = inStock.maxByOrNull { it.remainingBalance }
        // The reported item is the one with the largest remaining balance. On a tie, maxByOrNull
        // keeps the first one in list order.
        val highestMovingItem = highestVolume?.stock?.itemName ?: "N/A"
        return InventoryStats(totalSkus, totalValue, lowStockCount, highestMovingItem)
    }

    // UI Bindings
    var isSyncingByHand by mutableStateOf(false)
        /**
         * Only pullWarehouseInventoryReflection sets this flag, to true around its server fetch.
         */
        private set

    /**
     * Replaced only after a successful search response, and a null body becomes an empty list.
     * Failed or thrown searches leave the previous results in place.
     */
    var warehouseSearchResults by mutableStateOf<List<WarehouseItem>>(emptyList())

    /**
     * Queries by stock id alone and does not use _currentOrgId.
     */
    fun getHistoryForStockIdFlow(stockId: Int): Flow<List<StockMovementEntity>> {
        return db.stockMovementDao().getHistoryForStock(stockId)
    }

    /**
     * Observes branch allocation history for one product at one branch.
     */
    fun getBranchHistoryFlow(
        orgId: Int,
        stockId: Int,
        branchStr: String,
        branchId: Int
    ): Flow<List<StockMovementEntity>> {
        // Both the branch string and the numeric branch id are passed to the DAO query unchanged.
        return db.stockMovementDao().getBranchHistoryForStockFlow(orgId, stockId, branchStr, branchId)
    }

    fun exportBranchMovementsToCsv(movements: List<StockMovementEntity>, productName: String) {
        // Delegates to exportMovementsToCsv with the context the ViewModel holds.
        exportMovementsToCsv(context, productName, movements)
    }

    fun setOrganizationId(orgId: Int?) {
        // Assigning a new value restarts every flatMapLatest chain keyed on the org id. Setting
        // null makes all of them emit empty lists.
        _currentOrgId.value = orgId
    }

    fun getExhaustedStockFlow(orgId: Int): Flow<List<StockWithBalance>> {
        // Plain DAO passthrough. The caller supplies the org id, so this does not follow
        // setOrganizationId.
        return db.warehouseStockDao().getExhaustedArchiveStock(orgId)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun syncBranchData(user: User, branchId: Int) {
        viewModelScope.launch {
            isFetchingBranchData = true

            try {
                val result = InventorySyncManager.fetchInventoryFromApi(
                    api = api,
                    db = db,
                    branchId = branchId,
                    orgId = user.orgId ?: 0,
                    userId = user.userId,
                    context = context
                )

                // onFailure covers errors that fetchInventoryFromApi returns as a Result. The
                // catch below covers errors it throws.
                result.onFailure { error ->
                    Log.e("WarehouseVM", "Sync failed: ${error.message}")
                }
            } catch (e: Exception) {
                Log.e("WarehouseVM", "Critical error during sync: ${e.message}")
            } finally {
                isFetchingBranchData = false
            }
        }
    }

    /**
     * The flag surrounds the suspending repository fetch, so the UI can show progress while it
     * runs.
     */
    fun pullWarehouseInventoryReflection(currentUser: User, lastSyncTimestamp: String) {
        viewModelScope.launch {
            isSyncingByHand = true
            repository.fetchWarehouseInventoryFromServer(currentUser, lastSyncTimestamp)
            isSyncingByHand = false
        }
    }

    fun searchWarehouseStock(query: String, orgId: Int?) {
        // With no organization no request is made, and the current results stay as they are.
        if (orgId == null) return
        viewModelScope.launch {
            try {
                val response = api.searchWarehouse(query, orgId)
                if (response.isSuccessful) {
                    warehouseSearchResults = response.body() ?: emptyList()
                }
            } catch (e: Exception) {
                Log.e("PayZathu", "Search Failed: ${e.localizedMessage}")
            }
        }
    }

    /**
     * The server call receives the branch id as the branchName field. Only after a confirmed
     * success is a transfer movement stored with the quantity negated. For example, qty "12.5" is
     * stored as -12.5, and a value that does not parse as a number is stored as 0.0.
     */
    suspend fun finalizeBranchTransfer(currentUser: User, warehouseStockId: Int, branchId: Int, itemId: Int, batchNumber: String?, qty: String, sellingPrice: String?, minAlert: String?): Result<Unit> {
        return try {
            val response = api.submitBranchTransfer(
                orgId = (currentUser.orgId ?: 0).toString(),
                stockId = warehouseStockId.toString(),
                branchName = branchId.toString(),
                qty = qty,
                sellPrice = sellingPrice ?: "",
                alert = minAlert ?: ""
            )

            // Both an HTTP success and a body status of "success" are required. Otherwise the
            // server's message, or a default text, becomes the failure.
            if (response.isSuccessful && response.body()?.status == "success") {
                // 💾 RECORD LOCAL MOVEMENT LOG: Safely capture shipped inventory records
                val localMovementLog = StockMovementEntity(
                    orgId = currentUser.orgId ?: 0,
                    stockId = warehouseStockId,
                    itemId = itemId,
                    batchNumber = batchNumber?: "",
                    type = "transfer",
                    quantity = -(qty.toDoubleOrNull() ?: 0.0), // 📉 NEGATIVE FLOW: Warehouse lost this amount!
                    fromLocation = "WAREHOUSE",
                    toLocation = branchId,
                    performedBy = currentUser.userId,
                    notes = "Branch Allocation Transfer",
                    createdAt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                        .format(java.util.Date())
                )
                // The new row reaches stockMovementsFlow, so the transferred amount disappears
                // from warehouseStockWithBalance with no further call.
                db.stockMovementDao().insertMovement(localMovementLog)

                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.message ?: "Transfer failed"))
            }
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Empty name, code and site values are replaced by "Manual Item", "CUSTOM" and "Main". Only
     * empty strings are replaced; blank ones go through. Null optional fields are sent as "".
     * Nothing is written locally, so the new stock appears only after a later sync brings it into
     * Room.
     */
    suspend fun finalizeStockEntry(
        currentUser: User,
        siteId: String,
        name: String,
        code: String,
        qty: String?,
        buying: String?,
        barcode: String?,
        batch: String?,
        expiry: String?,
        imageFile: File? = null
    ): Result<Unit> {
        return try {
            // 1. Convert the camera photo file into a multipart form part
            val imagePart = if (imageFile != null) {
                val requestFile = imageFile.asRequestBody("image/*".toMediaTypeOrNull())
                // "product_img" is the multipart field name of the image
                MultipartBody.Part.createFormData("product_img", imageFile.name, requestFile)
            } else {
                null
            }

            // 2. Submit the stock entry
            val response = api.submitStockEntry(
                orgId = (currentUser.orgId ?: 0).toString(),
                adminId = currentUser.userId.toString(),
                name = if (name.isEmpty()) "Manual Item" else name,
                code = if (code.isEmpty()) "CUSTOM" else code,
                siteId = if (siteId.isEmpty()) "Main" else siteId,
                category = selectedCategory,
                uom = selectedUnit,
                buyingPrice = buying ?: "",
                barcode = barcode ?: "",
                qty = qty ?: "",
                alert = minAlert,
                batch = batch ?: "",
                expiry = expiry ?: "",
                image = imagePart
            )

            if (response.isSuccessful && response.body()?.status == "success") {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.message ?: "Stock entry failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    /**
     * The server is told first. Only on success are the local log and the branch quantity
     * deduction applied. A null stock_id on the branch row is sent to the server as the string
     * "null" but stored locally as 0.
     */
    suspend fun logBranchDamagedProduct(
        currentUser: User,
        branchStock: BranchStockWithBalance,
        qty: String,
        reason: String?
    ): Result<Unit> {
        return try {
            val orgId = currentUser.orgId ?: 0
            val adminId = currentUser.userId
            val detail = branchStock.branchDetails
            val stockId = detail.stock_id
            val branchIdStr = detail.branch_id.toString()
            val batchVal = branchStock.batchNumber ?: ""

            // 1. Send to Server using the branch damage endpoint
            val response = api.submitBranchDamage(
                orgId = orgId.toString(),
                stockId = stockId.toString(),
                branchId = branchIdStr,
                qty = qty,
                performedBy = adminId.toString(),
                notes = reason ?: ""
            )

            if (response.isSuccessful && response.body()?.status == "success") {
                val subtractedValue = qty.toDoubleOrNull() ?: 0.0

                // 2. Record Local Audit History Log
                val localLog = StockMovementEntity(
                    orgId = orgId,
                    stockId = stockId ?: 0,
                    itemId = detail.item_id,
                    batchNumber = batchVal,
                    type = "branch_damage",
                    quantity = -subtractedValue, // Mutates downwards physically
                    fromLocation = branchIdStr,
                    toLocation = 99,
                    performedBy = adminId,
                    notes = reason,
                    createdAt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                        .format(java.util.Date())
                )

                // 3. Instantly patch the item_branch_details SQLite layer via a Transactional block
                db.withTransaction {
                    // The insert and the deduction run in one Room transaction, so if either fails
                    // neither is kept, and the log cannot drift from the branch quantity.
                    db.stockMovementDao().insertMovement(localLog)
                    // deductQty uses the same parsed value as the log row, so a non-numeric qty
                    // deducts 0.0.
                    db.itemBranchDetailsDao().deductLocalBranchQuantity(
                        stockId = stockId ?: 0,
                        branchId = detail.branch_id,
                        deductQty = subtractedValue
                    )
                }

                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.message ?: "Failed to log branch damage details"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    /**
     * The warehouse counterpart of logBranchDamagedProduct. It uses the stock adjustment endpoint
     * with type "damage" and changes only the movement log, with no branch-table update.
     */
    suspend fun logDamagedProduct(
        currentUser: User,
        warehouseStockId: Int,
        itemId: Int,
        batchNumber: String?,
        qty: String,
        reason: String?
    ): Result<Unit> {
        return try {
            val orgId = currentUser.orgId ?: 0
            val adminId = currentUser.userId

            // 1. Send to Server to mutate the central warehouse pool quantities
            val response = api.submitStockAdjustment(
                orgId = orgId.toString(),
                stockId = warehouseStockId.toString(),
                qty = qty,
                adjustmentType = "damage",
                notes = reason ?: ""
            )

            if (response.isSuccessful && response.body()?.status == "success") {
                val subtractedValue = qty.toDoubleOrNull() ?: 0.0

                // 2. Record Local Audit History Log to keep historical ledger consistent
                val localLog = StockMovementEntity(
                    orgId = orgId,
                    stockId = warehouseStockId,
                    itemId = itemId,
                    batchNumber = batchNumber ?: "",
                    type = "damage",
                    quantity = -subtractedValue, // Reduces main warehouse inventory
                    fromLocation = "0",
                    toLocation = 99,
                    performedBy = adminId,
                    notes = reason,
                    createdAt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                        .format(java.util.Date())
                )
                // This negative row is what lowers the warehouse balance, because balances are
                // summed from movements.
                db.stockMovementDao().insertMovement(localLog)

                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.message ?: "Failed to log damage details"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Updates a branch selling price and shows the outcome as a toast.
     */
    fun updateBranchSellingPrice(
        itemId: Int,
        stockId: Int?,
        branchId: Int,
        currentUser: User,
        newPrice: Double
    ) {
        // Runs the update in viewModelScope and reports the outcome as a toast. A success shows a
        // short toast, and a failure shows the error message in a long toast.
        viewModelScope.launch {
            val result = finalizePriceUpdate(
                itemId = itemId,
                stockId = stockId ?: itemId, // Falls back to the item id
                branchId = branchId,
                currentUser = currentUser,
                newSellingPrice = newPrice,
                db = db,
                context = context
            )

            if (result.isSuccess) {
                Toast.makeText(context, "Price updated successfully", Toast.LENGTH_SHORT).show()
            } else {
                val msg = result.exceptionOrNull()?.message ?: "Failed to update price"
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The db and context parameters shadow the class properties, and this method uses only the
     * ones passed in. An HTTP success is not enough on its own: a securityLock reply stores the
     * user flags and returns a failure. An empty items list returns success without writing
     * anything or saving a sync time.
     */
    suspend fun finalizePriceUpdate(
        itemId: Int,
        stockId: Int,
        branchId: Int,
        currentUser: User,
        newSellingPrice: Double,
        db: AppDatabase,
        context: Context
    ): Result<Unit> {
        return try {
            val orgId = currentUser.orgId ?: 0
            val adminId = currentUser.userId

            // 1. Send update payload to the server's explicit update controller
            val response = api.updateBranchPrice(
                itemId = itemId,
                stockId = stockId,
                branchId = branchId,
                orgId = orgId,
                adminId = adminId,
                sellPrice = newSellingPrice
            )

            // An HTTP success with a null body also ends in the else branch, which then reports
            // the success code as an error.
            if (response.isSuccessful && response.body() != null) {
                val posData = response.body()!!

                // 🚨 Defense First: store the server's security flags and deny the update
                if (posData.securityLock == true) {
                    db.userDao().updateSecurityFlags(
                        userId = adminId,
                        orgId = orgId,
                        isActive = posData.isActive ?: 1,
                        isSuspended = posData.isSuspended ?: 0,
                        isDeleted = posData.isDeleted ?: 0
                    )
                    // Returning inside try exits the whole method, so no item is saved for a
                    // locked reply. Missing flags default to active 1, suspended 0 and deleted 0.
                    return Result.failure(Exception("Access Denied: Security validation failed."))
                }

                // 2. Map fresh item configurations into SQLite targets
                if (posData.items.isNotEmpty()) {
                    val latestEntities = posData.items.map { item ->
                        val sId = (item.stock_id ?: item.item_id)
                        ItemBranchDetails(
                            item_id = item.item_id,
                            stock_id = sId,
                            branch_id = branchId,
                            sell_price = item.sell_price,
                            buy_price = item.buy_price,
                            product_img = null,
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

                    // Save to Room Database inside a secure Transaction wrapper
                    db.withTransaction {
                        // The upsert replaces existing branch rows, so the quantity and prices
                        // from the reply overwrite the local values.
                        db.itemBranchDetailsDao().upsertBranchDetails(latestEntities)
                    }

                    // 3. Store baseline marker time
                    val syncMark = posData.server_time
                    // The sync marker is saved only when the response carried items and a server
                    // time, so otherwise the previous marker stays in place.
                    if (syncMark != null) {
                        SyncManager.saveSyncTime(context, syncMark, branchId)
                    }
                }

                Result.success(Unit)
            } else {
                Result.failure(Exception("HTTP Error Code: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Null fields are sent as empty strings. A successful edit changes nothing locally and returns
     * only the Result.
     */
    suspend fun finalizeStockEdit(
        stockId: Int,
        currentUser: User,
        siteId: String?,
        name: String?,
        code: String?,
        category: String?,
        unit: String?,
        qty: String?,
        buying: String?,
        barcode: String?,
        batch: String?,
        expiry: String?
    ): Result<Unit> {
        return try {
            val orgId = currentUser.orgId ?: 0
            val adminId = currentUser.userId

            val response = api.updateWarehouseStock(
                stockId = stockId,
                orgId = orgId,
                adminId = adminId,
                name = name ?: "",
                code = code ?: "",
                siteId = siteId ?: "",
                category = category ?: "",
                uom = unit ?: "",
                buyingPrice = buying ?: "",
                barcode = barcode ?: "",
                qty = qty ?: ""
            )

            if (response.isSuccessful) {
                val resBody = response.body()
                // Either reply shape counts as success: a status of "success" or a success flag of
                // true.
                if (resBody?.status == "success" || resBody?.success == true) {
                    Result.success(Unit)
                } else {
                    Result.failure(Exception(resBody?.message ?: "Stock variation modification failed"))
                }
            } else {
                // A non-2xx reply reports only its HTTP code and not the body's message.
                Result.failure(Exception("HTTP Error Connection Code: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
