/*
 * MonitoringRepository holds eight MutableStateFlows, one for each monitoring or report view, and
 * exposes them as read-only StateFlows. Report fetches set isLoading, call the API, then replace
 * the state or record the error. Two endless loops run in the caller's scope: a 30 s poll for each
 * terminal, which uploads sales and then fetches metrics, and a 60 s customer and link push. A
 * Room observer merges cash drops made on this device into the same metrics state the poll writes.
 * Cash drop, staff and session calls write their results to Room, and only after the server
 * accepts them.
 */
package com.example.test

import android.content.Context
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Live monitoring room, performance reports, cashier sessions and staff sync: reads the server
 * through the API and keeps each result in its own state flow.
 */
class MonitoringRepository(
    private val api: PayZathuApi,
    private val db: AppDatabase,
    private val context: Context
) {
    /**
     * Each state starts from its type's default constructor. Only this class writes them.
     */
    private val metricsState = MutableStateFlow(MonitoringDataState())
    private val reportsState = MutableStateFlow(ReportsDataState())
    private val profitMetricsState = MutableStateFlow(ProfitMetricsDataState())
    private val weeklyBranchMetricsState = MutableStateFlow(WeeklyMetricsDataState())
    private val branchMetricsState = MutableStateFlow(BranchMetricsDataState())
    private val monthlyBranchMetricsState = MutableStateFlow(MonthlyMetricsDataState())
    private val staffMetricsState = MutableStateFlow(StaffMetricsDataState())
    private val refundMetricsState = MutableStateFlow(RefundMetricsDataState())

    /**
     * asStateFlow hands callers a read-only view, so every change goes through the methods below.
     */
    fun getMetricsState(): StateFlow<MonitoringDataState> = metricsState.asStateFlow()
    fun getReportsState(): StateFlow<ReportsDataState> = reportsState.asStateFlow()
    fun getProfitMetricsState(): StateFlow<ProfitMetricsDataState> = profitMetricsState.asStateFlow()
    fun getWeeklyBranchMetricsState(): StateFlow<WeeklyMetricsDataState> = weeklyBranchMetricsState.asStateFlow()
    fun getBranchMetricsState(): StateFlow<BranchMetricsDataState> = branchMetricsState.asStateFlow()
    fun getMonthlyBranchMetricsState(): StateFlow<MonthlyMetricsDataState> = monthlyBranchMetricsState.asStateFlow()
    fun getStaffMetricsState(): StateFlow<StaffMetricsDataState> = staffMetricsState.asStateFlow()
    fun getRefundMetricsState(): StateFlow<RefundMetricsDataState> = refundMetricsState.asStateFlow()

    // --- LIVE MONITORING ROOM ---
    private var localObserverJob: Job? = null
    /**
     * One job per terminal id, so starting a loop again for a terminal can find and cancel the
     * earlier one.
     */
    private val syncLoops = mutableMapOf<Int, Job>()
    private var customerSyncJob: Job? = null

    /**
     * Merges the local cash drop queue into the monitoring state (a local row replaces the
     * server's copy of the same drop), so a drop requested on this device shows before the next
     * server poll. Started once per repository.
     */
    fun startLocalObservers(scope: CoroutineScope) {
        // A second call while the job runs does nothing. Once the job has ended, for example
        // because its scope was cancelled, a call starts a new one.
        if (localObserverJob?.isActive == true) return
        localObserverJob = scope.launch {
            db.posCashDropDao().getActiveDropsFlow().collect { drops ->
                val local = drops.map {
                    // The requester id and request time are turned into strings, and the amount is
                    // formatted with formatMoney for display.
                    PendingCashDropUI(it.drop_id, it.session_id, it.amount, it.status, it.requester_id.toString(), formatMoney(it.amount), it.requested_at.toString())
                }
                metricsState.update { state ->
                    state.copy(pendingCashDrops = local + state.pendingCashDrops.filterNot { d -> local.any { it.dropId == d.dropId } })
                }
            }
        }
    }

    /**
     * Polls system/get_monitoring_metrics.php for one terminal every 30 s, after pushing this
     * device's unsent sales. A second loop for the same terminal replaces the first.
     */
    fun startMonitoringSyncLoop(
        orgId: Int,
        userId: Int,
        branchId: Int,
        terminalId: Int,
        appScope: CoroutineScope,
        salesRepository: SalesRepository,
        viewModel: PosViewModel
    ): Job {
        // Only the earlier loop for this terminal is cancelled; loops for other terminals keep
        // running.
        syncLoops[terminalId]?.cancel()
        val job = appScope.launch(Dispatchers.IO) {
            // isActive is checked each round. Cancelling the job also ends the delay.
            while (isActive) {
                try {
                    // The upload runs before each poll. If it throws, the catch skips the poll for
                    // that round.
                    salesRepository.uploadSalesToServer(orgId, branchId)
                    // isLoading is cleared either by the new state that toDataState builds or by
                    // the failure branches below.
                    metricsState.update { it.copy(isLoading = true) }
                    val response = api.getMonitoringMetrics(orgId, userId, terminalId)
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        // The whole state is replaced, including the pending drops merged by
                        // startLocalObservers and any terminal status set locally.
                        metricsState.value = body.toDataState()
                        // The terminal's remote commands keep one row per terminal (the latest wins); the view model then re-checks its lock.
                        body.systemNotifications?.forEach { db.systemNotificationDao().insertNotification(it.copy(id = it.targetTerminalId ?: it.id)) }
                        viewModel.checkPersistedLockdownStatus()
                    } else {
                        metricsState.update { it.copy(isLoading = false) }
                    }
                } catch (e: Exception) {
                    // Failures are only logged, and the loop tries again after the delay.
                    Log.e("MONITORING_REPO", "Monitoring poll failed: ${e.message}")
                    metricsState.update { it.copy(isLoading = false) }
                }
                // The wait comes after each round, so rounds start 30 s plus the round's own run
                // time apart.
                delay(30_000)
            }
        }
        // The job is kept for later replacement and also returned, so the caller can cancel it.
        syncLoops[terminalId] = job
        return job
    }

    /**
     * Only the in-memory list changes; the next successful poll replaces it.
     */
    fun updateTerminalStatusLocally(terminalId: Int, status: String) {
        metricsState.update { state ->
            state.copy(terminals = state.terminals.map { if (it.id == terminalId) it.copy(status = status) else it })
        }
    }

    // --- CASH DROPS ---
    fun filterOutConfirmedDropLocally(dropId: Int) {
        // The drop is removed from the displayed list only; Room is not touched here.
        metricsState.update { state -> state.copy(pendingCashDrops = state.pendingCashDrops.filterNot { it.dropId == dropId }) }
    }

    fun restorePendingDropsListLocally(drops: List<PendingCashDropUI>) {
        // The pending list is replaced wholesale with the given list.
        metricsState.update { it.copy(pendingCashDrops = drops) }
    }

    /**
     * Returns the server's "status" text ("success" on acceptance); the local drop row is marked
     * confirmed only then.
     */
    suspend fun confirmCashDropHandover(org_id: Int, dropId: Int, callerUserId: Int): String {
        val response = api.confirmCashDropHandover(org_id, dropId, callerUserId)
        val status = readStatus(response)
        // The local row is marked "confirmed" with the current time only on "success"; any other
        // status leaves it unchanged.
        if (status == "success") db.posCashDropDao().updateDropStatus(dropId, "confirmed", System.currentTimeMillis())
        return status
    }

    suspend fun finalizeCashDropApproval(orgId: Int, dropId: Int): String {
        val response = api.completeCashDropFinal(orgId, dropId)
        val status = readStatus(response)
        // On "success" the local row becomes "completed" with the current time.
        if (status == "success") db.posCashDropDao().updateDropStatus(dropId, "completed", System.currentTimeMillis())
        return status
    }

    private fun readStatus(response: retrofit2.Response<okhttp3.ResponseBody>): String {
        // A null body yields "HTTP <code>", for example "HTTP 500", which never equals "success".
        // use closes the body. Text that is not JSON makes JSONObject throw to the caller, and a
        // missing status field reads as "error".
        val text = response.body()?.use { it.string() } ?: return "HTTP ${response.code()}"
        return JSONObject(text).optString("status", "error")
    }

    // --- REPORTS ---
    suspend fun fetchShiftReceipts(orgId: Int, shiftToken: String) {
        // The old error is cleared before the request.
        reportsState.update { it.copy(isLoading = true, error = null) }
        try {
            val response = api.fetchRemoteShiftReceipts(orgId, shiftToken)
            // A success with a null body gives an empty list, and a non-2xx reply gives "HTTP 404"
            // or similar. Both build a new ReportsDataState, so every other field returns to its
            // default.
            reportsState.value = if (response.isSuccessful) ReportsDataState(shiftReceipts = response.body() ?: emptyList())
                else ReportsDataState(error = "HTTP ${response.code()}")
        } catch (e: Exception) {
            reportsState.value = ReportsDataState(error = e.message)
        }
    }

    suspend fun fetchBranchAnalysisMetrics(orgId: Int) {
        branchMetricsState.update { it.copy(isLoading = true, error = null) }
        try {
            // The API returns the state object itself, sent the key from the last answer. On an
            // exception the old data stays, with isLoading false and the error message set.
            branchMetricsState.value = api.getBranchPerformanceAnalysis(orgId, branchMetricsState.value.lastUpdatedKey)
        } catch (e: Exception) {
            branchMetricsState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    suspend fun fetchWeeklyBranchAnalysisMetrics(orgId: Int) {
        weeklyBranchMetricsState.update { it.copy(isLoading = true, error = null) }
        try {
            // Same pattern as the branch analysis, using the weekly state's own key.
            weeklyBranchMetricsState.value = api.getWeeklyBranchPerformanceAnalysis(orgId, weeklyBranchMetricsState.value.lastUpdatedKey)
        } catch (e: Exception) {
            weeklyBranchMetricsState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    suspend fun fetchMonthlyBranchAnalysisMetrics(orgId: Int) {
        monthlyBranchMetricsState.update { it.copy(isLoading = true, error = null) }
        try {
            // Same pattern, using the monthly state's own key.
            monthlyBranchMetricsState.value = api.getMonthlyBranchPerformanceAnalysis(orgId, monthlyBranchMetricsState.value.lastUpdatedKey)
        } catch (e: Exception) {
            monthlyBranchMetricsState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    suspend fun fetchProfitAnalysis(orgId: Int) {
        profitMetricsState.update { it.copy(isLoading = true, error = null) }
        try {
            // Same pattern, using the profit state's own key.
            profitMetricsState.value = api.getProfitAnalysis(orgId, profitMetricsState.value.lastUpdatedKey)
        } catch (e: Exception) {
            profitMetricsState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    /**
     * A forced refresh sends an empty key, so the server returns the whole range.
     */
    suspend fun fetchRefundPerformanceMetrics(orgId: Int, rangeType: String, forceRefresh: Boolean) {
        // The key is read before the state is updated, so the loading flag does not change it.
        val key = if (forceRefresh) "" else refundMetricsState.value.lastUpdatedKey
        refundMetricsState.update { it.copy(isLoading = true, error = null) }
        try {
            refundMetricsState.value = api.getRefundPerformanceAnalysis(orgId, rangeType, key)
        } catch (e: Exception) {
            refundMetricsState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    /**
     * rangeType "day", "week" or "month" picks which third of the staff state the answer fills.
     */
    suspend fun fetchStaffPerformanceMetrics(orgId: Int, rangeType: String) {
        val state = staffMetricsState.value
        // Any range other than "day" or "week" uses the month fields; for example, "year" sends
        // monthUpdatedKey and fills the month lines.
        val key = when (rangeType) { "day" -> state.dayUpdatedKey; "week" -> state.weekUpdatedKey; else -> state.monthUpdatedKey }
        staffMetricsState.update { it.copy(isLoading = true, error = null) }
        try {
            val r = api.getStaffPerformanceAnalysis(orgId, rangeType, key)
            staffMetricsState.update {
                when (rangeType) {
                    "day" -> it.copy(dayUpdatedKey = r.lastUpdatedKey, dayStaffLines = r.staffPerformance, daySummary = r.summary)
                    "week" -> it.copy(weekUpdatedKey = r.lastUpdatedKey, weekStaffLines = r.staffPerformance, weekSummary = r.summary)
                    else -> it.copy(monthUpdatedKey = r.lastUpdatedKey, monthStaffLines = r.staffPerformance, monthSummary = r.summary)
                }.copy(status = r.status, isLoading = false)
            }
        } catch (e: Exception) {
            staffMetricsState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    /**
     * These reset their states to the defaults, which also drops the stored keys, so the next
     * fetch sends default keys.
     */
    fun clearReportsState() { reportsState.value = ReportsDataState() }
    fun clearMonthlyBranchMetrics() { monthlyBranchMetricsState.value = MonthlyMetricsDataState() }
    fun clearStaffMetrics() { staffMetricsState.value = StaffMetricsDataState() }
    fun clearRefundMetrics() { refundMetricsState.value = RefundMetricsDataState() }

    // --- STAFF AND CASHIER SESSIONS ---
    private var lastStaffSync = "1970-01-01 00:00:00"

    /**
     * Sends locally changed staff rows to log/sync_staff_data.php and stores the staff list the
     * server answers with.
     */
    suspend fun syncStaffNow(orgId: Int, userId: Int) {
        val userDao = db.userDao()
        // Locally modified staff rows are converted to the network form, PIN fields included.
        val changed = userDao.getLocallyModifiedStaff(orgId).map {
            StaffNetworkData(it.userId, it.orgId, it.branchId, it.fullName, it.email, it.phone, it.roleId, it.isActive, it.isSuspended, it.isDeleted, it.isPinChanged, it.screen_pin)
        }
        val response = api.syncStaffData(StaffSyncRequest(orgId, userId, lastStaffSync, changed))
        val body = response.body()
        // Both an HTTP success and success == true are required. Otherwise nothing is written, the
        // dirty flags stay set and lastStaffSync is unchanged. Exceptions are not caught here.
        if (response.isSuccessful && body?.success == true) {
            userDao.insertOrUpdateStaffList(body.staff.orEmpty().map { it.toEntity() })
            // The dirty flags are cleared only after the server's list is stored. lastStaffSync
            // keeps its old value when the server sends no lastSync.
            userDao.clearLocalStaffDirtyFlags(orgId)
            lastStaffSync = body.lastSync ?: lastStaffSync
        }
    }

    /**
     * Merges the server's cashier sessions (system/get_cashier_sessions.php) into the local shift
     * table; onComplete runs only after a successful merge.
     */
    suspend fun syncSessionsNow(org_id: Int, branch_id: Int, caller_user_id: Int, onComplete: () -> Unit) {
        val response = api.fetchCashierSessions(org_id, branch_id, caller_user_id)
        if (response.isSuccessful) {
            // A null body passes an empty list to refreshLocalShiftCache. A non-success reply
            // skips both the merge and onComplete, and exceptions reach the caller.
            db.shiftDao().refreshLocalShiftCache(org_id, branch_id, response.body().orEmpty().map { it.toRoomEntity() })
            onComplete()
        }
    }

    // --- CUSTOMERS ---
    /**
     * Every 60 s pushes unsynced customers and receipt-customer links; the amounts and links the
     * server reports as synced are cleared locally.
     */
    fun startCustomerAndLinkSyncLoop(orgId: Int, appScope: CoroutineScope) {
        // Same guard as startLocalObservers: only one customer loop runs at a time.
        if (customerSyncJob?.isActive == true) return
        customerSyncJob = appScope.launch(Dispatchers.IO) {
            while (isActive) {
                try {
                    val customers = db.customerDao().getUnsyncedCustomers(orgId)
                    // An empty list skips the request.
                    if (customers.isNotEmpty()) {
                        val response = api.syncCustomers(customers.map {
                            CustomerSyncRequest(it.customer_id, it.org_id, it.home_branch_id, it.customer_code, it.name, it.phone, it.phone_iv, it.phone_hash,
                                it.email, it.email_iv, it.address, it.address_iv, it.is_loyalty, it.total_spend, it.amount_to_add, it.last_visit, it.usedSyncKey, it.created_at)
                        })
                        response.body()?.synced_ids?.forEach { db.customerDao().clearPendingSyncAmount(it.toInt(), orgId) }
                    }
                    // If the customer step throws, the catch skips the link step for that round.
                    val links = db.receiptDao().getUnsyncedCustomerLinks(orgId)
                    if (links.isNotEmpty()) {
                        val response = api.syncCustomerLinks(links.map { CustomerLinkSyncRequest(it.linkId, it.orgId, it.receiptLocalId, it.customerId, it.customerName) })
                        response.body()?.synced_ids?.forEach { db.receiptDao().markLinkSynced(it) }
                    }
                } catch (e: Exception) {
                    Log.e("MONITORING_REPO", "Customer sync failed: ${e.message}")
                }
                // The wait comes after each round, as in the monitoring loop.
                delay(60_000)
            }
        }
    }

    /**
     * Locale.US fixes the separators; for example, 1234.5 becomes "MK 1,234.50".
     */
    private fun formatMoney(amount: Double) = String.format(Locale.US, "MK %,.2f", amount)

    /**
     * lastUpdatedTime is this device's clock when the reply is mapped, not a server time. A null
     * daily trend becomes "0.0%", a null positive flag becomes true, and null pending drops become
     * an empty list.
     */
    private fun MonitoringMetricsResponse.toDataState() = MonitoringDataState(
        totalSales = total_sales, salesCount = sales_count, revenue = revenue, drawerBalance = drawer_balance,
        discountToday = discount_today, discountTrendValue = discount_trend_value, discountTrendPercent = discount_trend_percent,
        discountState = discount_state,
        salesTrendValue = sales_trend_value, salesTrendPercent = sales_trend_percent, salesIsPositive = sales_is_positive,
        countTrendValue = count_trend_value, countTrendPercent = count_trend_percent, countIsPositive = count_is_positive,
        profitTrendValue = profit_trend_value, profitTrendPercent = profit_trend_percent, profitIsPositive = profit_is_positive,
        lastUpdatedTime = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()),
        refundedToday = refunded_today, refundTrendValue = refund_trend_value, refundTrendPercent = refund_trend_percent,
        refundIsPositive = refund_is_positive,
        duplicateReceipts = duplicate_receipts, duplicateTrendValue = duplicate_trend_value,
        duplicateTrendPercent = duplicate_trend_percent, duplicateIsPositive = duplicate_is_positive,
        analyticsLabels = analytics_labels, analyticsSales = analytics_sales, analyticsOrders = analytics_orders,
        recentActivity = recent_activity.map {
            ActivityLogUI(it.id, it.terminal_id, it.user_id, it.shift_id, it.type, it.title, it.message, it.amount, it.is_refunded, it.has_flag, it.internalNote, it.timestamp)
        },
        analyticsDailyAvg = analytics_daily_avg,
        analyticsDailyTrendPct = analytics_daily_trend_pct ?: "0.0%",
        analyticsDailyIsPositive = analytics_daily_is_positive ?: true,
        pendingCashDrops = pendingCashDrops.orEmpty().map {
            PendingCashDropUI(it.drop_id, it.session_id, it.amount, it.status, it.requested_by, it.formatted_amount, it.timestamp)
        },
        activeNotifications = notifications.map {
            // The expected cash is kept as a number and also formatted with formatMoney for
            // display.
            AdminNotificationUI(it.notificationId, it.userId, it.shiftId, it.title, it.message, it.type, it.expectedCash, formatMoney(it.expectedCash), it.createdAt)
        },
        terminals = terminals.map { TerminalInfoState(it.terminal_id, it.terminal_name, it.status, it.current_balance, it.cashier_name) },
        isLoading = false
    )
}
