package com.example.test

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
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

    // Inventory ("Items"): a warehouse entry made through the Add Stock form shows in the warehouse list.
    @Test
    fun inventoryAddStockEntryShowsInList() {
        openModule("Items")
        compose.waitForText("Add Stock")
        compose.click("Add Stock")
        compose.waitForText("New Stock Entry")
        compose.type("Product name", "Sugar 1kg")
        compose.type("Product code", "SUG1")
        compose.type("Quantity", "12")
        compose.type("Buying price", "800")
        compose.click("Save")
        compose.waitFor { compose.onAllNodesWithText("New Stock Entry").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Sugar 1kg")
        compose.waitForText("Balance: 12")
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
