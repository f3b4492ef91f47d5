package com.example.test

import android.app.Application
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StockJobsTest : StockTestBase() {

    private val orgId get() = acct.orgId
    private val vm by lazy { WarehouseViewModel(api, db, context) }

    /** Books stock into the warehouse the way the entry form does, then pulls the warehouse as the screen does. */
    private fun warehouseRow(name: String = "Rice 25kg", qty: String = "40", cost: String = "10"): StockWithBalance {
        // A failed entry fails the test at once with the server's message, instead of later as a
        // timeout on the flow.
        val r = runBlocking { vm.finalizeStockEntry(user, "Main", name, "C-$name", qty, cost, "", "B1", "2027-01-01") }
        assertTrue(r.exceptionOrNull()?.message, r.isSuccess)
        loadWarehouseInventory(vm, user)
        // Waits for a positive balance, not just for the row, because the stock can show up before
        // its stock_in movement has been summed into its balance.
        return awaitFlow("warehouse row $name", vm.warehouseStockWithBalance) { l -> l.any { it.stock.itemName == name && it.remainingBalance > 0 } }
            .first { it.stock.itemName == name }
    }

    /**
     * Compares Doubles exactly, which holds here because every expected balance is a whole-number
     * sum, such as 40 - 3 = 37.
     */
    private fun balanceOf(stockId: Int, expected: Double) =
        awaitFlow("balance $expected", vm.warehouseStockWithBalance) { l -> l.any { it.stock.stockId == stockId && it.remainingBalance == expected } }

    /** A branch item on the server, pulled into the branch view by its refresh button. */
    private fun branchRow(): BranchStockWithBalance {
        // Branches have to be in Room before getBranchesByOrg below can find the account's branch.
        syncOrg()
        // Seeded after the org sync, so the item exists only on the server until the branch
        // refresh below pulls it.
        ApiStandIn.seedItem(orgId, acct.branchId, "Sugar 1kg", 1500.0, 20.0)
        vm.setOrganizationId(orgId)
        val branch = runBlocking { db.branchDao().getBranchesByOrg(orgId).first() }.first { it.branch_id == acct.branchId }
        syncSelectedBranch(branch, vm, user)
        // The row count is one because this is the only item seeded in the account's branch.
        return awaitFlow("branch row", vm.branchStockWithBalance) { it.size == 1 }.single()
    }

    /**
     * single fails if two exports with the same prefix are in the cache directory, so each test
     * exports a given prefix once.
     */
    private fun csvLines(prefix: String): List<String> =
        context.cacheDir.listFiles()!!.single { it.name.startsWith(prefix) }.readLines()

    // J33: pulled warehouse stock lists with movement balances, KPI stats and server search.
    @Test
    fun j33_warehouseListStatsAndSearch() {
        // Rice: 40 at cost 10 is 400; Salt: 3 at cost 2 is 6, so the total value is 406. Only Salt
        // counts as low stock, and Rice has the most units.
        warehouseRow("Rice 25kg", "40", "10")
        val salt = warehouseRow("Salt", "3", "2")
        assertEquals(3.0, salt.remainingBalance, 0.0)
        val stats = awaitFlow("stats", vm.inventoryStats) { it.totalItems == 2 }
        assertEquals(406.0, stats.totalValue, 0.001)
        assertEquals(1, stats.lowStockCount)
        assertEquals("Rice 25kg", stats.topStockItem)

        // "ric" matches "Rice 25kg" regardless of case and does not match "Salt", so exactly one
        // result comes back.
        vm.searchWarehouseStock("ric", orgId)
        waitUntil("search results") { vm.warehouseSearchResults.isNotEmpty() }
        assertEquals(listOf("Rice 25kg"), vm.warehouseSearchResults.map { it.name })
    }

    // J34: a new entry goes to process_stock_entry.php and shows after the re-pull; a zero quantity is refused.
    @Test
    fun j34_addStockEntry() {
        val row = warehouseRow("Maize Flour", "25", "12.5")
        assertEquals(25.0, row.remainingBalance, 0.0)
        assertEquals(12.5, row.stock.costPrice!!, 0.0)
        assertEquals("B1", row.stock.batchNumber)

        // A quantity of "0" comes back as a failed Result whose message is the server's refusal
        // text.
        val refused = runBlocking { vm.finalizeStockEntry(user, "Main", "Beans", "B", "0", "3", "", "", "") }
        assertEquals("Name and a positive quantity are required", refused.exceptionOrNull()?.message)
    }

    // J35: damage is sent as a stock adjustment and lowers the local balance; a failure keeps the sheet's target.
    @Test
    fun j35_logWarehouseDamage() {
        val row = warehouseRow()
        val target = mutableStateOf<StockWithBalance?>(row)
        // Takes 3 of the 40, so the re-pulled balance below is 37, and the sheet's target is
        // cleared when it succeeds.
        runBlocking { logStockDamage(vm, user, row, "3", "Torn bags", context, target) }
        assertEquals("Loss logged successfully", ShadowToast.getTextOfLatestToast())
        assertNull(target.value)
        balanceOf(row.stock.stockId, 37.0)

        target.value = row
        // 500 is more than the 37 left, so the server refuses. The target stays set, so the sheet
        // would stay open on the same row.
        runBlocking { logStockDamage(vm, user, row, "500", "Too many", context, target) }
        assertEquals("Invalid adjustment quantity", ShadowToast.getTextOfLatestToast())
        assertEquals(row, target.value)
    }

    // J35 (ADJUST): the adjustment dialog's delta goes to update_stock.php; the re-pulled history carries it.
    @Test
    fun j35_adjustWarehouseBalance() {
        val s = warehouseRow().stock
        // Sends the signed delta: "-4.0" takes 40 down to 36, and "-100.0" would go below zero.
        fun adjust(delta: String) = runBlocking {
            vm.finalizeStockEdit(s.stockId, user, s.siteId, s.itemName, null, null, s.uom, delta, "10.0", s.barcode, s.batchNumber, s.expiryDate)
        }
        assertTrue(adjust("-4.0").isSuccess)
        // The adjustment is only seen after a re-pull of the warehouse; the balance check waits
        // for it.
        loadWarehouseInventory(vm, user)
        balanceOf(s.stockId, 36.0)
        assertEquals("Adjustment exceeds available stock", adjust("-100.0").exceptionOrNull()?.message)
    }

    // J36: the history sheet lists the stock's movements and exports them as CSV through the share sheet.
    @Test
    fun j36_warehouseHistoryAndCsvExport() {
        val row = warehouseRow()
        // The item id falls back to 0 when the stock has none.
        runBlocking { vm.logDamagedProduct(user, row.stock.stockId, row.stock.itemId ?: 0, "B1", "3", "Torn, wet") }
        // Two movements: the stock_in from the entry and the damage just logged.
        val moves = awaitFlow("history", vm.getHistoryForStockIdFlow(row.stock.stockId)) { it.size == 2 }
        assertEquals(setOf("stock_in", "damage"), moves.map { it.type }.toSet())

        vm.exportBranchMovementsToCsv(moves, "Rice 25kg")
        // The file name prefix is expected with the item name's space turned into an underscore.
        val lines = csvLines("Stock_History_Rice_25kg_")
        assertEquals("Date,Type,Quantity,From,To,Batch,Performed By,Notes", lines[0])
        // One header line plus one line for each of the two movements.
        assertEquals(3, lines.size)
        // The note "Torn, wet" is expected as "Torn  wet", so the comma in the note does not add a
        // CSV column.
        assertTrue(lines.any { it.contains(",damage,-3.0,0,99,B1,${acct.userId},Torn  wet") })
        val chooser = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    }

    // J37: transfer from the warehouse to a branch picked by name; the branch is re-synced afterwards.
    @Test
    fun j37_transferWarehouseStockToBranch() {
        // Branches must be in Room so that the transfer sheet can resolve "Main Branch" from the
        // branches state.
        syncOrg()
        val row = warehouseRow()
        // The transfer takes its item from the server search results, so the test waits for them
        // before building the sheet's states.
        vm.searchWarehouseStock("Rice", orgId)
        waitUntil("search") { vm.warehouseSearchResults.isNotEmpty() }
        val branches = mutableStateOf(runBlocking { db.branchDao().getBranchesByOrg(orgId).first() })
        val loading = mutableStateOf(true)
        var dismissed = false
        runBlocking {
            branchEntrySheetTransfer(vm, user, { dismissed = true }, context, branches, mutableStateOf("Main Branch"),
                mutableStateOf(vm.warehouseSearchResults.first()), mutableStateOf("5"), mutableStateOf("15"), mutableStateOf("2"), loading)
        }
        // The sheet is dismissed and its loading flag cleared only after a successful transfer.
        assertTrue(dismissed)
        assertFalse(loading.value)
        // 40 - 5 leaves 35 in the warehouse; the branch row gets the 5 units at a selling price of
        // 15.
        balanceOf(row.stock.stockId, 35.0)
        awaitFlow("branch stock", db.itemBranchDetailsDao().getAllBranchDetailsFlow(orgId)) { l ->
            l.any { it.branch_id == acct.branchId && it.quantity == 5.0 && it.sell_price == 15.0 }
        }
    }

    // Rule under J37: a transfer above the warehouse stock is refused; nothing is booked locally.
    @Test
    fun transferAboveWarehouseStockIsRefused() {
        syncOrg()
        val row = warehouseRow()
        // Built by hand with 40 available, so the request for 50 goes to the server and is refused
        // there.
        val item = WarehouseItem(row.stock.stockId, row.stock.itemId ?: 0, "Rice 25kg", "40", "pcs", "B1", "10")
        var dismissed = false
        runBlocking {
            branchEntrySheetTransfer(vm, user, { dismissed = true }, context, mutableStateOf(db.branchDao().getBranchesByOrg(orgId).first()), mutableStateOf("Main Branch"),
                mutableStateOf(item), mutableStateOf("50"), mutableStateOf("15"), mutableStateOf("2"), mutableStateOf(true))
        }
        assertFalse(dismissed)
        assertEquals("Transfer quantity exceeds warehouse stock", ShadowToast.getTextOfLatestToast())
        // Only the entry's stock_in movement is in Room, so the refused transfer wrote no local
        // movement.
        assertEquals(listOf("stock_in"), runBlocking { db.stockMovementDao().getAllMovementsFlow(orgId).first() }.map { it.type })
    }

    // J38: branch refresh pulls fetch_inventory.php; stats follow the branch filter.
    @Test
    fun j38_branchStockStatsAndFilter() {
        val row = branchRow()
        assertEquals(20.0, row.remainingBalance, 0.0)
        // 20 units at a selling price of 1500 give a value of 30000.
        assertEquals(30000.0, awaitFlow("branch stats", vm.branchStats) { it.totalItems == 1 }.totalValue, 0.001)

        // A branch id that is not one of this account's branches, so the filter matches no rows.
        vm.selectedBranchFilter = BranchEntity(acct.branchId + 100, null, orgId, "Other", null, null, null, 1, "")
        // Sends the apply notification for the state write made outside a composition, so that
        // code observing selectedBranchFilter sees the new value.
        Snapshot.sendApplyNotifications()
        awaitFlow("filtered rows", vm.branchStockWithBalance) { it.isEmpty() }
        assertEquals(0, awaitFlow("filtered stats", vm.branchStats) { it.totalItems == 0 }.lowStockCount)
    }

    // J39: a new selling price goes to update_branch_price.php and the returned rows replace the local ones.
    @Test
    fun j39_editBranchSellingPrice() {
        val d = branchRow().branchDetails
        // The new price 1750 replaces the seeded 1500 once the server's returned rows are stored.
        vm.updateBranchSellingPrice(d.item_id, d.stock_id, d.branch_id, user, 1750.0)
        awaitFlow("new price", db.itemBranchDetailsDao().getAllBranchDetailsFlow(orgId)) { l -> l.any { it.sell_price == 1750.0 } }
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "Price updated successfully" }
    }

    // J40: branch damage goes to submit_branch_damage.php and deducts the local branch quantity.
    @Test
    fun j40_logBranchDamage() {
        val row = branchRow()
        val target = mutableStateOf<BranchStockWithBalance?>(row)
        // Takes 2 of the branch's 20, so the deducted balance below is 18.
        runBlocking { logBranchShrinkage(vm, user, row, "2", "Spilled", context, target) }
        assertEquals("Branch shrinkage logged", ShadowToast.getTextOfLatestToast())
        assertNull(target.value)
        awaitFlow("deducted", vm.branchStockWithBalance) { l -> l.singleOrNull()?.remainingBalance == 18.0 }
    }

    // J41: the branch allocation history shows the branch's movements and exports them as CSV.
    @Test
    fun j41_branchHistoryAndCsvExport() {
        val row = branchRow()
        val d = row.branchDetails
        runBlocking { vm.logBranchDamagedProduct(user, row, "2", "Spilled") }
        // The branch id is passed both as text and as a number, as the history sheet passes it.
        val moves = awaitFlow("branch history", vm.getBranchHistoryFlow(orgId, d.stock_id!!, "${d.branch_id}", d.branch_id)) { it.size == 1 }
        assertEquals("branch_damage", moves[0].type)
        vm.exportBranchMovementsToCsv(moves, row.productName)
        // The row name "Sugar 1kg" is expected in the file name as "Item", so the prefix differs
        // from the warehouse export's.
        assertTrue(csvLines("Stock_History_Item_").last().contains(",branch_damage,-2.0,${d.branch_id},99,"))
    }

    // J42: the POS background loop pulls the branch's items and keeps the branch's sync checkpoint.
    @Test
    fun j42_backgroundInventorySyncLoop() {
        syncOrg()
        ApiStandIn.seedItem(orgId, acct.branchId, "Soap", 800.0, 12.0)
        // A scope of its own so the loop can be stopped; it is cancelled in finally even if a wait
        // times out.
        val scope = CoroutineScope(Job())
        InventoryRepository(db.productDao(), api, context).startSyncLoop(orgId, acct.branchId, acct.userId, scope)
        try {
            awaitFlow("synced items", db.itemBranchDetailsDao().getAllBranchDetailsFlow(orgId)) { l -> l.any { it.quantity == 12.0 } }
            // The checkpoint reads "2000-01-01 00:00:00" until a sync stores a time, so any other
            // value means the loop finished a pull.
            waitUntil("checkpoint") { SyncManager.getLastSyncTime(context, acct.branchId) != "2000-01-01 00:00:00" }
        } finally {
            scope.cancel()
        }
    }

    // Rule under J38/J42: a suspended account gets no inventory, and the server's flags are stored locally.
    @Test
    fun suspendedAccountInventoryFetchIsRefused() {
        // The server knows this staff member as suspended.
        val staffId = ApiStandIn.seedStaff(orgId, "cashier@shop.example", "pw", suspended = true)
        // The local copy starts without the flag, so the later isSuspended of 1 can only have come
        // from the server's reply.
        runBlocking { db.userDao().upsertUsers(listOf(User(staffId, orgId, acct.branchId, "Test Cashier", "cashier@shop.example", "", ""))) }
        val result = runBlocking { InventorySyncManager.fetchInventoryFromApi(api, db, acct.branchId, orgId, staffId, context) }
        assertTrue(result.exceptionOrNull()!!.message!!.contains("suspended"))
        assertEquals(1, runBlocking { db.userDao().getStaffById(staffId) }!!.isSuspended)
        // A refused fetch leaves the branch checkpoint at its starting value.
        assertEquals("2000-01-01 00:00:00", SyncManager.getLastSyncTime(context, acct.branchId))
    }

    // Rule under J33: a warehouse balance is the signed sum of that stock's movements only.
    @Test
    fun warehouseBalanceIsSignedSumOfItsMovements() {
        // Rows are written straight into Room, with no server call, so the balance comes only from
        // local movements.
        fun stock(id: Int) = WarehouseStockEntity(stockId = id, itemName = "S$id", orgId = orgId, createdBy = 1, siteId = "Main",
            itemId = id, barcode = null, qrCode = null, batchNumber = null, expiryDate = null, productImg = null, supplier = null,
            mraSubmissionId = null, submittedAt = null, costPrice = 1.0)
        fun move(stockId: Int, type: String, qty: Double) = StockMovementEntity(orgId = orgId, stockId = stockId, itemId = stockId,
            batchNumber = null, type = type, quantity = qty, fromLocation = "WAREHOUSE", toLocation = 0, performedBy = 1, notes = null, createdAt = "2026-01-01 10:00:00")
        runBlocking {
            db.warehouseStockDao().insertWarehouseStocks(listOf(stock(501), stock(502)))
            // Stock 501: 20 - 5 - 2 = 13; stock 502: 4. Each stock's balance sums only its own
            // movements.
            db.stockMovementDao().insertMovements(listOf(move(501, "stock_in", 20.0), move(501, "transfer", -5.0),
                move(501, "damage", -2.0), move(502, "stock_in", 4.0)))
        }
        // Setting the organization is enough to list the rows, because they are already in Room.
        vm.setOrganizationId(orgId)
        val rows = awaitFlow("balances", vm.warehouseStockWithBalance) { it.size == 2 }
        assertEquals(mapOf(501 to 13.0, 502 to 4.0), rows.associate { it.stock.stockId to it.remainingBalance })
        // Exactly one of the two stocks counts as low stock.
        assertEquals(1, awaitFlow("stats", vm.inventoryStats) { it.totalItems == 2 }.lowStockCount)
    }
}
