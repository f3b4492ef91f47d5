package com.example.test

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// From a fresh start (online login and restoration), the dashboard's module cards open working module screens
// and one job runs in each through the screen, against the API stand-in.
@RunWith(RobolectricTestRunner::class)
class ModulesFromStartTest {
    private val email = "owner@shop.test"
    private val password = "secret1"
    private lateinit var account: ApiStandIn.Account

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule { _, _, _ ->
        account = ApiStandIn.seedAccount(email, password, pin = "1234", subscriptionDays = 14)
    }).around(compose)

    /** Online login and restoration, then the module card from the dashboard (scrolled to in the card grid). */
    private fun openModule(card: String) {
        compose.logInToDashboard(email, password)
        compose.waitForText("Sales Monitor")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(card))
        compose.waitForText(card)
        compose.click(card)
    }

    /** The Items module with one warehouse entry made through the Add Stock form. */
    private fun openItemsWithEntry(name: String, qty: String) {
        openModule("Items")
        compose.waitForText("Add Stock")
        compose.click("Add Stock")
        compose.waitForText("New Stock Entry")
        compose.type("Product name", name)
        compose.type("Product code", "P1")
        compose.type("Quantity", qty)
        compose.type("Buying price", "800")
        compose.click("Save")
        gone("New Stock Entry")
    }

    private fun gone(text: String) = compose.waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    // Inventory ("Items"): a warehouse entry made through the Add Stock form shows in the warehouse list.
    @Test
    fun inventoryAddStockEntryShowsInList() {
        openItemsWithEntry("Sugar 1kg", "12")
        compose.waitForText("Sugar 1kg")
        compose.waitForText("Balance: 12")
    }

    // Inventory J35 + archive: damaging the whole balance closes the sheet, toasts and empties the row, which the
    // exhausted-stock archive then lists.
    @Test
    fun inventoryWarehouseDamageEmptiesStockIntoArchive() {
        openItemsWithEntry("Sugar 1kg", "12")
        compose.waitForText("Balance: 12")
        compose.click("Sugar 1kg")
        compose.click("Log Damaged / Broken Stock")
        compose.waitForText("Log Damaged Product")
        compose.type("Quantity Damaged *", "12")
        compose.type("Reason / Explanation *", "Wet bags")
        compose.click("Log Damage & Debit Stock")
        gone("Log Damaged Product")
        compose.waitForToast("Loss logged successfully")
        compose.waitForText("Balance: 0.0")
        compose.click("Sugar 1kg")
        compose.click("View Exhausted Stock Archive")
        compose.waitForText("Exhausted Stock Archive")
        compose.waitForText("Sugar 1kg • Balance: 0.0")
    }

    // Inventory J37, J38, J40, J41: stock sent to Main Branch shows there by name; a branch damage closes the sheet,
    // toasts and lowers the row; the branch history lists the transfer and the damage.
    @Test
    fun inventoryTransferShowsInBranchStockWithDamageAndHistory() {
        openItemsWithEntry("Cooking Oil 2L", "40")
        compose.waitForText("Balance: 40")
        compose.click("Transfer")
        compose.click("Main Branch")
        compose.type("Search warehouse", "Cooking")
        compose.click("Search")
        compose.waitForText("Cooking Oil 2L (40")
        compose.click("Cooking Oil 2L (40.0 Pieces)")
        compose.type("Quantity", "12")
        compose.type("Selling price", "3500")
        compose.click("Send")
        gone("Transfer to Branch")
        compose.click("Branch Stock")
        compose.waitForText("Top: Cooking Oil 2L")
        compose.waitForText("Main Branch • Qty: 12.0")
        compose.click("Cooking Oil 2L")
        compose.click("Log Local Branch Damage / Loss")
        compose.type("Damaged / Lost Qty *", "2")
        compose.type("Damage / Loss Reason *", "Spilled")
        compose.click("Confirm Damage Log")
        gone("Log Branch Damage / Loss")
        compose.waitForToast("Branch shrinkage logged")
        compose.waitForText("Main Branch • Qty: 10.0")
        compose.click("Cooking Oil 2L")
        compose.click("View Branch Allocation History")
        compose.waitForText("INBOUND STOCK RECEIVED")
        compose.waitForText("DAMAGED LOGGED")
    }

    // Shop Manager: its sync shows the org's branch and terminal; a terminal created through the screen is listed.
    @Test
    fun shopManagerShowsSyncedBranchAndCreatesTerminal() {
        openModule("Shop Manager")
        compose.waitForText("Main Branch •")
        compose.waitForText("Till 1")
        compose.click("New Terminal")
        compose.waitForText("Terminal name")
        compose.type("Terminal name", "Till 2")
        compose.click("Main Branch")
        compose.click("Create")
        compose.waitFor { compose.onAllNodesWithText("Create").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Till 2")
    }

    // Staff ("User Registry"): a suspension made on the server (by another admin device) survives Refresh staff.
    @Test
    fun staffRefreshKeepsServerSuspension() {
        val staffId = ApiStandIn.seedStaff(account.orgId, "sam@shop.test", "pw", "Sam Cashier")
        openModule("User Registry")
        compose.waitForText("Sam Cashier (active)")
        runBlocking { RetrofitClient.getInstance().updateUserStatus(staffId, account.userId, account.orgId, 1, 1) }
        compose.click("Refresh staff")
        compose.waitForText("Sam Cashier (suspended)")
    }

    // Monitoring ("Sales Monitor"): the live room lists the org's terminal; the reports tab loads.
    @Test
    fun monitoringShowsLiveTerminalAndReports() {
        openModule("Sales Monitor")
        compose.waitForText("Monitoring Room")
        compose.waitForText("Till 1:")
        compose.click("Reports")
        compose.waitForText("Branch revenue:")
        compose.waitForText("Net profit:")
    }

    // Active Sessions: the card opens the cashier sessions list; system Back returns to the dashboard.
    @Test
    fun activeSessionsCardOpensSessionsAndBackReturns() {
        openModule("Active Sessions")
        compose.waitForText("Refresh sessions")
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("Business Overview")
    }
}
