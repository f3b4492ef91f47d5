package com.example.test

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J20-J26: open a shift, sell, check out, park, customers, promotions - against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PointOfSaleJobsTest : PosJobsTestBase() {

    @get:Rule
    val compose = createEmptyComposeRule()

    // J20-J23 from the app's start: dashboard POS card -> setup sheet (branch, terminal, float) -> POS screen, where
    // a tapped product is checked out and the receipt shown.
    @Test
    fun posCardOpensShiftAndSellsOnPosScreen() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Business Overview")
            compose.openPosShift()
            // The product list is debounced on the main looper: checkOutOnPosScreen waits with its clock running.
            compose.checkOutOnPosScreen("Bread")
            waitUntil("receipt") { compose.onAllNodesWithText("Change: 500.00", substring = true).fetchSemanticsNodes().isNotEmpty() }
        }
        assertEquals(1, await { db.receiptDao().getAllReceipts() }.size)
    }

    // J20: the setup sheet opens a local shift, registers it online, loads the branch stock and opens the POS module.
    @Test
    fun openShiftRegistersOnlineAndOpensPosModule() {
        assertEquals("pos", openShift(float = 500.0))

        val shift = await { db.shiftDao().getActiveShiftForUser(acc.userId) }!!
        assertEquals(500.0, shift.expected_cash, 0.0)
        waitUntil("server session id") { await { db.shiftDao().getShiftByIdImmediate(shift.id) }!!.server_session_id != null }
        val server = await { RetrofitClient.instance.fetchCashierSessions(acc.orgId, acc.branchId, acc.userId) }.body()!!.single()
        assertEquals(shift.local_shift_token, server.local_shift_token)
        // Registration must leave the shift open (it only records the server id and sync state).
        assertEquals("open", await { db.shiftDao().getShiftByIdImmediate(shift.id) }!!.status)
        assertEquals(acc.terminalId, vm.activeTerminalId.value)
        assertEquals(acc.branchId, vm.selectedBranchId.value)
    }

    // J20 rule: a shift opened offline keeps its terminal open when the dashboard's sync still finds it closed on the server.
    @Test
    fun offlineOpenedTerminalSurvivesServerSync() {
        val branch = await { db.userDao().getOrganizationBranchesLive(acc.orgId).first() }.first { it.branch_id == acc.branchId }
        val terminal = await { db.terminalDao().getTerminalByIdImmediate(acc.terminalId, acc.orgId) }!!
        await { initializeTerminalSession(db, acc.terminalId, user, 500.0, branch, terminal, true, CoroutineScope(Dispatchers.IO), context, vm, {}, {}) }
        await { syncOrgDataWithServer(RetrofitClient.instance, user, null, {}, db) }
        val synced = await { db.terminalDao().getTerminalByIdImmediate(acc.terminalId, acc.orgId) }!!
        assertEquals("open", synced.local_state)
        assertEquals("pending", synced.sync_validation_state)
    }

    // J20 rules: a terminal held by another cashier, or a second terminal for a cashier with an open shift, is refused.
    @Test
    fun shiftConflictChecksRefuseOccupiedTerminalAndSecondTerminal() {
        openShift()

        assertNull(openShift(forUser = user.copy(userId = user.userId + 100)))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("occupied"))
        assertNull(openShift(terminalId = acc.terminalId + 100))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already have an active shift"))
        assertEquals(1, await { db.shiftDao().getAllShiftsFlow().first() }.size)
    }

    // J21: an unclosed shift found after a restart is force-ended from the recovery sheet.
    @Test
    fun recoverySheetForceEndsUnclosedShift() {
        openShift()
        val restarted = ViewModelProvider(ViewModelStore(), PosViewModel.Factory(db, context, acc.orgId, 0, acc.userId))[PosViewModel::class.java]
        val record = await { db.shiftDao().getActiveShiftForUserLive(acc.userId).first() }!!

        var done = false
        restarted.executeShiftClosePassthrough(record.terminal_id.toInt(), record.branch_id) { done = true }
        waitUntil("force close") { done }

        assertNull(await { db.shiftDao().getActiveShiftForUserLive(acc.userId).first() })
        assertEquals("closed", await { db.shiftDao().getShiftByIdImmediate(record.id) }!!.status)
    }

    // J22: tap with a multiplier, barcode lookup, quantity change and a discount on all lines.
    @Test
    fun sellBuildsCartFromTapsBarcodeAndDiscount() {
        openShift()
        vm.itemMultiplier = 3
        vm.handleAddToCart(product("Bread"))
        vm.searchByBarcode(stocked("Milk").item.identifier_code!!)
        waitUntil("barcode line") { vm.cartItems.size == 2 }
        vm.updateQuantity(product("Milk").id, 1)
        vm.applyDiscountToAll(10.0, true)

        assertEquals(listOf(3, 2), vm.cartItems.map { it.quantity })
        assertEquals((3 * 1500.0 + 2 * 800.0) * 0.9, vm.cartTotal, 0.001)
        vm.searchByBarcode("999999")
        waitUntil("not found") { events.lastOrNull() is PosEvent.Error }
        assertEquals(2, vm.cartItems.size)
    }

    // J23: checkout records receipt, sale lines, stock, shift cash and a sale notification; the receipt is shown.
    @Test
    fun checkoutRecordsSaleAndShowsReceipt() {
        val start = System.currentTimeMillis()
        openShift(float = 500.0)
        vm.itemMultiplier = 2
        vm.handleAddToCart(product("Bread"))

        val receipt = checkout("5000")

        assertEquals(3000.0, receipt.finalTotal, 0.0)
        assertEquals(2000.0, receipt.changeDue, 0.0)
        assertTrue(vm.cartItems.isEmpty())
        val stored = await { db.receiptDao().getAllReceipts() }.single()
        assertTrue(stored.offlineRef!!.startsWith("OFF-${acc.orgId}-${acc.branchId}-${acc.terminalId}-"))
        // The receipt number carries the terminal and the full time, so it does not come round again
        assertTrue(stored.receiptNumber.startsWith("INV-${acc.terminalId}-") && stored.receiptNumber.substringAfterLast('-').toLong() >= start)
        assertEquals(2.0, await { db.receiptDao().getReceiptWithItemsById(stored.receiptId) }!!.sales.single().qtySold, 0.0)
        val breadId = product("Bread").id.toInt()
        assertEquals(18.0, await { db.productDao().getBranchDetails(breadId, acc.branchId) }!!.quantity, 0.0)
        assertEquals(3500.0, await { db.shiftDao().getActiveShiftForUser(acc.userId) }!!.expected_cash, 0.0)
        assertEquals(1, await { db.notificationDao().getAllNotificationsLive(acc.orgId).first() }.count { it.transactionType == "SALE" })
    }

    // J23 rule: a cart asking for more than the branch holds is refused and nothing is written.
    @Test
    fun checkoutRefusesCartBeyondStock() {
        openShift()
        vm.itemMultiplier = 6
        vm.handleAddToCart(product("Milk"))
        vm.processCheckout(acc.terminalId)
        waitUntil("checkout error") { events.any { it is PosEvent.Error } }
        assertTrue((events.last() as PosEvent.Error).message.contains("Insufficient stock"))

        assertTrue(await { db.receiptDao().getAllReceipts() }.isEmpty())
        assertEquals(500.0, await { db.shiftDao().getActiveShiftForUser(acc.userId) }!!.expected_cash, 0.0)
        assertEquals(1, vm.cartItems.size)
    }

    // J24 from the app's start: two carts parked on the POS screen (a blank name parks as "Guest"); the parked sheet
    // deletes one and moves the other back to the cart.
    @Test
    fun parkTwoCartsDeleteOneAndRestoreTheOther() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Business Overview")
            compose.openPosShift()
            for ((name, count) in listOf("Chikondi" to 1, "" to 2)) {
                compose.addToCartOnPosScreen("Bread")
                compose.waitForText("Cart (1)")
                if (name.isNotEmpty()) compose.type("Park as (customer)", name)
                compose.click("Park")
                compose.waitForText("Parked sales ($count)")
            }
            compose.click("Parked sales (2)")
            compose.waitForText("Guest")
            compose.waitForText("Chikondi")
            compose.onAllNodesWithText("DELETE")[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("Parked sales (1)")
            val kept = await { db.posDao().getParkedSalesFlow(acc.branchId).first() }.single().customer_name!!
            assertEquals(listOf(kept), listOf("Chikondi", "Guest").filter { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() })
            compose.click("MOVE TO CART")
            compose.waitForText("Parked sales (0)")
            compose.waitForText("Cart (1)")
        }
        assertTrue(await { db.posDao().getParkedSalesFlow(acc.branchId).first() }.isEmpty())
    }

    // J25: download customers, create one (hashed/encrypted), find it and attach it to the sale's receipt.
    @Test
    fun customersDownloadCreateSearchAndAttach() {
        listOf("Server Sam", "Ada", "Ben", "Cal").forEachIndexed { i, name -> ApiStandIn.seedCustomer(acc.orgId, name, "099900011$i") }
        openShift()
        val posDao = db.posDao()
        await { initialCustomerDownload(RetrofitClient.instance, acc.orgId, posDao, mutableStateOf(true)) }
        assertEquals(listOf("Ada", "Ben", "Cal", "Server Sam"), await { fetchLocalCustomersForTab(posDao, acc.orgId) }.map { it.name })

        var saved: Customer? = null
        await {
            saveCustomer(db, acc.orgId, acc.branchId, posDao, mutableStateOf("0888123456"), mutableStateOf("ann@shop.test"),
                context, mutableStateOf(""), mutableStateOf("C-ANN"), mutableStateOf("Ann")) { saved = it }
        }
        assertTrue(saved!!.phone != "0888123456")
        val found = await { searchLocalCustomers(posDao, mutableStateOf("zz"), SecurityManager.generateHash("0888123456")) }.single()
        assertEquals("Ann", found.name)

        CustomerSelectAction({ vm.selectedCustomerId = it.customer_id; vm.selectedCustomerName = it.name }, found)()
        vm.handleAddToCart(product("Bread"))
        assertEquals("Ann", checkout("1500").customerName)
        assertEquals(1500.0, await { posDao.searchCustomers("C-ANN", "") }.single().total_spend, 0.0)
    }

    // J25 rule: a second customer with the same phone, or with the same email, is refused.
    @Test
    fun duplicateCustomerPhoneIsRefused() {
        val posDao = db.posDao()
        listOf("0888123456", "0888123456", "0999777666").forEachIndexed { i, phone ->
            await {
                saveCustomer(db, acc.orgId, acc.branchId, posDao, mutableStateOf(phone), mutableStateOf("ann@shop.test"),
                    context, mutableStateOf(""), mutableStateOf(""), mutableStateOf("Ann $i")) {}
            }
        }
        assertEquals(listOf("Ann 0"), await { posDao.searchCustomers("Ann", "") }.map { it.name })
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already exists"))
    }

    // J26: a saved spend campaign attached to an order earns the customer weighted entries.
    @Test
    fun promotionOnOrderEarnsEntries() {
        openShift()
        vm.saveCampaignWithPrizes("Big Spender", CampaignEntity.TYPE_SPEND, CampaignEntity.METHOD_WEIGHTED, 1000.0,
            listOf(PrizeEntity(campaignId = 0, prizeLabel = "TV")))
        waitUntil("campaign") { vm.uiState.value.activeCampaigns.isNotEmpty() }
        val campaign = vm.uiState.value.activeCampaigns.single().campaign
        val cid = ApiStandIn.seedCustomer(acc.orgId, "Sam", "0999000111")
        await { initialCustomerDownload(RetrofitClient.instance, acc.orgId, db.posDao(), mutableStateOf(true)) }

        vm.attachCampaignToOrder(campaign.campaignId, campaign.name)
        vm.selectedCustomerId = cid
        vm.selectedCustomerName = "Sam"
        vm.itemMultiplier = 2
        vm.handleAddToCart(product("Bread"))
        val receipt = checkout("3000")

        assertEquals("Big Spender", receipt.attachedCampaignName)
        assertTrue(receipt.hasEarnedEntry)
        val participants = await { db.promoEntryDao().getParticipantsForCampaign(campaign.campaignId).first() }
        assertEquals(listOf("Sam"), participants.map { it.name })
        assertEquals("None", vm.selectedCampaignName)
    }
}
