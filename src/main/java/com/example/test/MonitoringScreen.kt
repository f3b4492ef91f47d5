/*
 * Shows a monitoring screen with Live, Reports and Sessions tabs, each reading PosViewModel state
 * flows through collectAsState. On first composition it starts the view model's live monitoring
 * pipeline for the selected branch and active terminal, and when the screen leaves composition it
 * hands cleanup to MonitoringScreenDisposer. Reports and Sessions request fresh data each time
 * they are entered, because switching tabs removes the previous tab from composition and reruns
 * its LaunchedEffect. The Live tab only renders what the pipeline publishes.
 */
package com.example.test

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Monitoring room of the dashboard card "monitor": live metrics, performance reports and cashier
 * sessions.
 */
@Composable
fun MonitoringScreen(posViewModel: PosViewModel, onExit: () -> Unit, startTab: Int = 0) {
    // The tab index starts at startTab and lives in plain remember, so it returns to startTab
    // after a configuration change.
    var tab by remember { mutableIntStateOf(startTab) }
    // The Unit key makes this run once per entry into composition, so a branch or terminal change
    // while the screen is open does not restart the pipeline; a null terminal is passed as 0.
    LaunchedEffect(Unit) {
        posViewModel.startLiveMonitoringPipeline(posViewModel.selectedBranchId.value, posViewModel.activeTerminalId.value ?: 0)
    }
    // DisposableEffect needs a DisposableEffectResult, so MonitoringScreenDisposer supplies the
    // onDispose work that runs when the screen is left.
    DisposableEffect(Unit) { MonitoringScreenDisposer(posViewModel) }

    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row { TextButton(onClick = onExit) { Text("Back") }; Text("Monitoring Room", Modifier.padding(12.dp)) }
        TabRow(selectedTabIndex = tab) {
            listOf("Live", "Reports", "Sessions").forEachIndexed { i, label ->
                Tab(selected = tab == i, onClick = { tab = i }, text = { Text(label) })
            }
        }
        // Index 0 is Live and 1 is Reports; any other value, including an out-of-range startTab,
        // shows Sessions.
        when (tab) {
            0 -> LiveMonitoringTab(posViewModel)
            1 -> ReportsTab(posViewModel)
            else -> CashierSessionsTab(posViewModel)
        }
    }
}

@Composable
private fun LiveMonitoringTab(posViewModel: PosViewModel) {
    // The Live tab does not fetch anything itself; it re-renders whenever the live metrics flow
    // emits.
    val state by posViewModel.getLiveMetricsState().collectAsState()
    LazyColumn {
        item {
            Text("Sales: ${state.totalSales} (${state.salesCount} receipts)")
            Text("Drawer balance: ${state.drawerBalance}")
            // A null last-updated time is shown as "-".
            Text("Updated: ${state.lastUpdatedTime ?: "-"}")
            Text("Terminals")
        }
        items(state.terminals) { t -> Text("${t.name}: ${t.status} - ${t.cashier} - ${t.balance}") }
        item { Text("Pending cash drops") }
        items(state.pendingCashDrops) { d ->
            Row {
                Text("${d.formattedAmount} by ${d.requestedBy} (${d.status})")
                // Finalizing goes to the view model by drop id; the row disappears only if the
                // next live state no longer lists that drop.
                TextButton(onClick = { posViewModel.processAdminCashDropFinalize(d.dropId) }) { Text("Finalize") }
            }
        }
        item { Text("Recent activity") }
        items(state.recentActivity) { a -> Text("${a.title}: ${a.message} ${a.amount}") }
    }
}

@Composable
private fun ReportsTab(posViewModel: PosViewModel) {
    val branch by posViewModel.getBranchMetricsState().collectAsState()
    val weekly by posViewModel.getWeeklyBranchMetricsState().collectAsState()
    val monthly by posViewModel.getMonthlyBranchMetricsState().collectAsState()
    val profit by posViewModel.getProfitMetricsState().collectAsState()
    val refund by posViewModel.getRefundMetricsState().collectAsState()
    val staff by posViewModel.getStaffMetricsState().collectAsState()
    // These six fetches run in this order each time the tab is entered, and their results arrive
    // through the six flows collected above.
    LaunchedEffect(Unit) {
        posViewModel.fetchBranchAnalysisMetrics()
        posViewModel.fetchWeeklyBranchAnalysisMetrics()
        posViewModel.fetchMonthlyBranchAnalysisMetrics()
        posViewModel.fetchProfitMetrics()
        // Refund and staff figures are requested for the "day" period, and the staff list reads
        // dayStaffLines to match.
        posViewModel.fetchRefundPerformanceMetrics("day")
        posViewModel.fetchStaffPerformanceMetrics("day")
    }
    LazyColumn {
        // A missing summary shows 0.0 rather than leaving the value blank.
        item { Text("Branch revenue: ${branch.summary?.totalRevenue ?: 0.0}") }
        items(branch.branchPerformance) { Text("Branch #${it.branchId}: ${it.totalRevenue} / profit ${it.profitAmount}") }
        item { Text("Weekly revenue: ${weekly.summary?.totalRevenue ?: 0.0}") }
        item { Text("Monthly revenue: ${monthly.summary?.totalRevenue ?: 0.0}") }
        item { Text("Net profit: ${profit.netProfitAmount} (${profit.marginPercentage}%)") }
        item { Text("Refunds: ${refund.summary?.totalReversalVolume ?: 0.0}") }
        items(staff.dayStaffLines) { Text("${it.staffName}: ${it.totalRevenue}") }
    }
}

@Composable
private fun CashierSessionsTab(posViewModel: PosViewModel) {
    // The same shift history flow also feeds the Shifts list in the POS module's Shift tab.
    val sessions by posViewModel.allShiftsHistory.collectAsState()
    // On entry the refresh gets the current org id and is left to refreshSessionsIfOrg; the button
    // below triggers a refresh on request.
    LaunchedEffect(Unit) { refreshSessionsIfOrg(posViewModel.currentOrgId, posViewModel) }
    Column {
        Button(onClick = { posViewModel.triggerSessionsRefresh() }) { Text("Refresh sessions") }
        LazyColumn {
            items(sessions) { s -> Text("Terminal ${s.terminal_id} - user ${s.user_id} - ${s.status} - opened ${s.opened_at}") }
        }
    }
}
