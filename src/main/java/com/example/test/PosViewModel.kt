/*
 * Backs a point-of-sale screen: it holds the cart and checkout, the selected branch and active
 * terminal, the open shift's timer and receipt count, the promotion prize draw, parked sales,
 * staff and organization admin calls, and the monitoring and cash-drop states supplied by
 * MonitoringRepository. Two state flows, _selectedBranchId and _activeTerminalId, are the shared
 * selection; products, quick sales, parked carts, the current branch and terminal, and the shift
 * metrics are derived from them with flatMapLatest, so changing either re-runs the matching Room
 * queries. Server calls go through RetrofitClient and, on success, are mirrored into the Room
 * database, whose flows then update the UI. The init block starts the long-running collectors, the
 * local observers and the dashboard initializer, each given viewModelScope.
 */
package com.example.test

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * initialBranchId is used only to seed _selectedBranchId and observeActiveShiftMetrics; context is
 * kept for the ViewModel's lifetime and handed to the repositories, WorkManager, the inventory and
 * handover sync helpers, and AppInitializer.
 */
class PosViewModel(
    private val db: AppDatabase,
    private val orgId: Int,
    initialBranchId: Int,
    private val userId: Int,
    private val sessionManager: SessionManager,
    private val context: Context
) : ViewModel() {
    /**
     * getDatabase and getDb both return the same db instance passed to the constructor.
     */
    fun getDatabase(): AppDatabase = db
    fun getDb() = db
    fun getCurrentOrgId(): Int = orgId
    fun getLoggedInUserId(): Int = userId
    fun performLogout() {
        sessionManager.logout()
    }

    /**
     * The JvmName overrides are needed because the default getters of these properties would be
     * getCurrentOrgId and getLoggedInUserId, which clash on the JVM with the functions of those
     * names declared above.
     */
    @get:JvmName("currentOrgIdValue") val currentOrgId = orgId
    @get:JvmName("loggedInUserIdValue") val loggedInUserId = userId

    val pinDao = db.managerPinDao()

    val currentPlanName = "Pro"

    /**
     * Always returns true; no setting or stored value is read.
     */
    fun isSyncingEnabled(): Boolean = true

    /**
     * One SalesRepository per ViewModel, used by checkout, manual sync and quick lookups, and also
     * passed to AppInitializer and the monitoring sync loops through getSalesRepository.
     */
    private val repository: SalesRepository = SalesRepository(db, context)
    val userDao: UserDao = db.userDao()
    /**
     * The liveData block runs the cloud lookup when the LiveData is first observed and emits
     * exactly one value: the first user in the response body, or null when the body is empty or
     * missing or the call throws.
     */
    fun getUserByEmail(email: String) = liveData {
        val user = try { RetrofitClient.getInstance().getCloudUserInfo(email).body()?.firstOrNull() } catch (e: Exception) { null }
        emit(user)
    }

    private val monitoringRepository: MonitoringRepository = MonitoringRepository(
        RetrofitClient.getInstance(),
        db,
        context
    )

    private val systemRepository = SystemRepository(
        systemPolicyDao = db.systempolicyDao(),
        api = RetrofitClient.getInstance()
    )

    /**
     * The getter is renamed for the same reason as currentOrgId: its default name would clash with
     * getLiveMetricsState below.
     */
    @get:JvmName("liveMetricsStateValue") val liveMetricsState: StateFlow<MonitoringDataState> = monitoringRepository.getMetricsState()
    /**
     * Each state flow is fetched from the repository once, during construction; the getter
     * functions below return these same instances rather than asking the repository again.
     */
    private val reportsState: StateFlow<ReportsDataState> = monitoringRepository.getReportsState()
    private val profitMetricsState: StateFlow<ProfitMetricsDataState> = monitoringRepository.getProfitMetricsState()
    private val weeklyBranchMetricsState: StateFlow<WeeklyMetricsDataState> = monitoringRepository.getWeeklyBranchMetricsState()
    private val branchMetricsState: StateFlow<BranchMetricsDataState> = monitoringRepository.getBranchMetricsState()
    private val monthlyBranchMetricsState: StateFlow<MonthlyMetricsDataState> = monitoringRepository.getMonthlyBranchMetricsState()
    private val staffMetricsState: StateFlow<StaffMetricsDataState> = monitoringRepository.getStaffMetricsState()
    private val refundMetricsState: StateFlow<RefundMetricsDataState> = monitoringRepository.getRefundMetricsState()

    fun getLiveMetricsState(): StateFlow<MonitoringDataState> = liveMetricsState
    fun getReportsState(): StateFlow<ReportsDataState> = reportsState
    fun getProfitMetricsState(): StateFlow<ProfitMetricsDataState> = profitMetricsState
    fun getWeeklyBranchMetricsState(): StateFlow<WeeklyMetricsDataState> = weeklyBranchMetricsState
    fun getBranchMetricsState(): StateFlow<BranchMetricsDataState> = branchMetricsState
    fun getMonthlyBranchMetricsState(): StateFlow<MonthlyMetricsDataState> = monthlyBranchMetricsState
    fun getStaffMetricsState(): StateFlow<StaffMetricsDataState> = staffMetricsState
    fun getRefundMetricsState(): StateFlow<RefundMetricsDataState> = refundMetricsState

    private val _unreadNotificationCount = MutableStateFlow(0)
    val unreadNotificationCount = _unreadNotificationCount.asStateFlow()

    /**
     * Adds to the current badge value instead of replacing it, so a badge of 3 followed by a call
     * with 1 shows 4; processCheckout adds 1 per completed sale and clearNotificationBadge is the
     * only reset to 0.
     */
    fun updateNotificationBadgeCount(count: Int) {
        _unreadNotificationCount.value += count
    }

    fun clearNotificationBadge() {
        _unreadNotificationCount.value = 0
    }

    fun fetchShiftReceipts(shiftToken: String) {
        viewModelScope.launch(Dispatchers.IO) {
            monitoringRepository.fetchShiftReceipts(orgId, shiftToken)
        }
    }

    fun fetchWeeklyBranchAnalysisMetrics() {
        viewModelScope.launch(Dispatchers.IO) {
            monitoringRepository.fetchWeeklyBranchAnalysisMetrics(orgId)
        }
    }

    /**
     * Remembers the last range sent to fetchRefundPerformanceMetrics; null until the first call.
     */
    private var trackedRangeType: String? = null

    /**
     * forceRefresh is true on the first call and whenever the range differs from the previous
     * call: "week", then "week" again gives false, then "month" gives true. The tracked value is
     * read and written inside the IO coroutine, not at the call site.
     */
    fun fetchRefundPerformanceMetrics(rangeType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val forceRefresh = trackedRangeType != rangeType
            if (forceRefresh) {
                trackedRangeType = rangeType
            }
            monitoringRepository.fetchRefundPerformanceMetrics(orgId, rangeType, forceRefresh)
        }
    }

    fun fetchBranchAnalysisMetrics() {
        viewModelScope.launch(Dispatchers.IO) {
            monitoringRepository.fetchBranchAnalysisMetrics(orgId)
        }
    }

    fun fetchStaffPerformanceMetrics(rangeType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            monitoringRepository.fetchStaffPerformanceMetrics(orgId, rangeType)
        }
    }

    fun fetchMonthlyBranchAnalysisMetrics() {
        viewModelScope.launch(Dispatchers.IO) {
            monitoringRepository.fetchMonthlyBranchAnalysisMetrics(orgId)
        }
    }

    fun fetchProfitMetrics() {
        viewModelScope.launch(Dispatchers.IO) {
            monitoringRepository.fetchProfitAnalysis(orgId)
        }
    }

    fun clearReports() {
        monitoringRepository.clearReportsState()
    }

    fun clearMonthlyBranchMetrics() {
        monitoringRepository.clearMonthlyBranchMetrics()
    }

    fun clearStaffMetrics() {
        monitoringRepository.clearStaffMetrics()
    }

    fun clearRefundMetrics() {
        monitoringRepository.clearRefundMetrics()
    }

    // --- PROMOTIONS ---
    private val _selectedCampaignId = mutableStateOf<Int?>(null)
    /**
     * Backed by Compose state, so any composable reading it recomposes when a campaign is attached
     * or removed; processCheckout reads it to tag the sale and resets it after a successful
     * checkout.
     */
    var selectedCampaignId: Int?
        get() = _selectedCampaignId.value
        set(value) { _selectedCampaignId.value = value }

    private val _selectedCampaignName = mutableStateOf<String>("None")
    /**
     * "None" is the sentinel for no attached campaign; removeAttachedCampaign and processCheckout
     * both restore it.
     */
    var selectedCampaignName: String
        get() = _selectedCampaignName.value
        set(value) { _selectedCampaignName.value = value }

    fun attachCampaignToOrder(campaignId: Int, campaignName: String) {
        selectedCampaignId = campaignId
        selectedCampaignName = campaignName
    }

    fun removeAttachedCampaign() {
        selectedCampaignId = null
        selectedCampaignName = "None"
    }

    /**
     * Single source for the promotion picker screen; selectPromotion, the participants collector,
     * observeActiveCampaigns and drawNextPrize each write it through update, which copies the
     * whole state so concurrent writers do not overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(PromotionPickerUiState())

    /**
     * Holds the running participants collector so the next selectPromotion can cancel it before
     * starting a new one.
     */
    private var participantsJob: Job? = null

    val uiState = _uiState.asStateFlow()

    fun selectPromotion(campaignWithPrizes: CampaignWithPrizes) {
        // Participants, index, rolled name and message are reset before reloading so the previous
        // campaign's list or winner is never shown against the new one.
        _uiState.update { it.copy(
            selectedCampaign = campaignWithPrizes,
            participants = emptyList(),
            currentPrizeIndex = 0,
            currentRolledName = "---",
            statusMessage = null
        )}
        // The collector runs until another campaign is selected or viewModelScope is cancelled,
        // so participants follow later database changes.
        participantsJob?.cancel()
        participantsJob = viewModelScope.launch {
            db.promoEntryDao().getParticipantsForCampaign(campaignWithPrizes.campaign.campaignId).collect { participants ->
                _uiState.update { it.copy(participants = participants) }
            }
        }
    }

    /**
     * Only selectedCampaign is cleared; the participants list, prize index, rolled name and the
     * participants collector are left as they are until the next selectPromotion.
     */
    fun deselectPromotion() {
        _uiState.update { it.copy(selectedCampaign = null) }
    }

    /**
     * Returns without any message when no campaign is selected or when the prize index has run
     * past the prize list: with 3 prizes, index 3 makes getOrNull return null. Only an empty
     * participant pool produces a status message.
     */
    fun drawNextPrize() {
        val currentState = _uiState.value
        val selectedCampaign = currentState.selectedCampaign ?: return
        val prizes = selectedCampaign.prizes
        val currentPrize = prizes.getOrNull(currentState.currentPrizeIndex) ?: return
        val shuffledParticipants = currentState.participants
        if (shuffledParticipants.isEmpty()) {
            _uiState.update { it.copy(statusMessage = "No eligible participants in pool!") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isShuffling = true, statusMessage = null) }
            // With 40 steps, the condition i > 30 holds for i 31 to 39, so 31 frames wait 70 ms
            // and the last 9 wait 150 ms: 2170 + 1350 = 3520 ms of rolling before the winner is
            // shown.
            val steps = 40
            for (i in 0 until steps) {
                // Names shown while rolling are random picks for display only; none of them
                // decides the winner.
                val randomName = shuffledParticipants.random().name
                _uiState.update { it.copy(currentRolledName = randomName) }
                // Slower animation flow at the end
                val delayMs = if (i > (steps - 10)) 150L else 70L
                delay(delayMs)
            }
            // The winner is drawn separately from the last rolled name, and participants are not
            // removed after winning, so the same participant can win more than one prize.
            val finalWinner = shuffledParticipants.random()
            // The next prize index is computed from the snapshot taken before the draw started, so
            // index 0 always becomes 1 here even if the state changed meanwhile.
            _uiState.update { state ->
                state.copy(
                    isShuffling = false,
                    currentRolledName = finalWinner.name,
                    currentPrizeIndex = currentState.currentPrizeIndex + 1,
                    statusMessage = "WINNER: ${finalWinner.name} wins ${currentPrize.prizeLabel} ${currentPrize.prizeAmount ?: ""}!"
                )
            }
        }
    }

    /**
     * Written from three places: refreshReceiptCount, the shift metrics stream in
     * observeActiveShiftMetrics, and the no-shift and error branches of collectActiveShiftMetrics;
     * the latest write wins.
     */
    private val _localReceiptCount = MutableStateFlow(0)

    val localReceiptCount = _localReceiptCount.asStateFlow()

    @RequiresApi(Build.VERSION_CODES.O)
    fun refreshReceiptCount() {
        // LocalDate needs API 26, hence the annotation; the date is taken in the device's default
        // time zone and passed to the DAO as a prefix for today's receipts.
        val datePrefix = LocalDate.now().toString() // yyyy-MM-dd
        viewModelScope.launch {
            val count = db.receiptDao().getDailyReceiptCount(datePrefix)
            _localReceiptCount.value = count
        }
    }

    /**
     * "00h 00m" is shown whenever no open shift is known; calculateShiftDuration produces the same
     * text for a zero or negative start time.
     */
    private val _shiftDurationString = MutableStateFlow("00h 00m")
    val shiftDurationString = _shiftDurationString.asStateFlow()

    /**
     * Kept so observeActiveShiftMetrics can cancel an earlier ticker before starting another,
     * leaving at most one running loop.
     */
    private var tickerJob: Job? = null

    /**
     * Compose state that is true while performUserStatusUpdate or performUserDelete is talking to
     * the server; both set and reset it on the Main dispatcher.
     */
    var isAdminProcessingRequest by mutableStateOf(false)

    internal fun setAdminProcessingRequest(value: Boolean) {
        isAdminProcessingRequest = value
    }

    /**
     * Runs on viewModelScope's main dispatcher; the Retrofit call suspends, the local copy is
     * written on IO only after the server reports success, and onResult is called exactly once on
     * every path. A null phone change is sent to the server as an empty string but leaves the
     * stored phone untouched locally.
     */
    fun updateOrganizationSettings(
        orgName: String,
        currency: String,
        requestedPhoneChange: String?,
        onResult: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val response = RetrofitClient.getInstance().updateOrganizationSettings(
                    currentOrgId,
                    loggedInUserId,
                    currency,
                    orgName,
                    requestedPhoneChange ?: ""
                )
                if (response.isSuccessful && response.body()?.success == true) {
                    withContext(Dispatchers.IO) {
                        saveOrganizationSettingsLocally(orgName, currency, requestedPhoneChange)
                    }
                    onResult(true, "Settings updated successfully")
                } else {
                    // Prefers the server's own message; a missing body or message falls back to
                    // the fixed text.
                    onResult(false, response.body()?.message ?: "Failed to update settings")
                }
            } catch (e: Exception) {
                Log.e("POS_VM", "Error updating org settings: ${e.message}")
                onResult(false, "Connection error: ${e.message}")
            }
        }
    }

    /**
     * Does nothing when no organization row exists for currentOrgId. The currency symbol is
     * derived from the code, so saving "usd" stores symbol "$", while an unmapped code such as
     * "XYZ" is stored as its own symbol.
     */
    private suspend fun saveOrganizationSettingsLocally(orgName: String, currency: String, requestedPhoneChange: String?) {
        val orgDao = db.orgDao()
        val org = orgDao.getOrganizationById(currentOrgId) ?: return

        val updated = org.copy(
            org_name = orgName,
            currency = currency,
            contact_phone = requestedPhoneChange ?: org.contact_phone,
            currency_symbol = getCurrencySymbolForCode(currency)
        )
        db.orgDao().insertOrganization(updated)
    }

    /**
     * Both wrappers launch on IO; the perform helpers switch to Main themselves for the busy flag
     * and the onSuccess callback.
     */
    fun updateUserStatusOnServer(user: User, newStatus: Int, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            performUserStatusUpdate(user, newStatus, onSuccess)
        }
    }

    fun deleteUserFromServer(user: User, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            performUserDelete(user, onSuccess)
        }
    }

    /**
     * The inner catch turns network or database errors into a log line, and the outer finally
     * clears the busy flag on every path. The local suspension flag changes only after the server
     * reports success, and onSuccess is called only then; a denial or exception leaves the local
     * row unchanged and never calls onSuccess. The request sends both the user's current isActive
     * and newStatus.
     */
    private suspend fun performUserStatusUpdate(user: User, newStatus: Int, onSuccess: () -> Unit) {
        try {
            try {
                withContext(Dispatchers.Main) {
                    setAdminProcessingRequest(true)
                }

                val api = RetrofitClient.getInstance()
                val response = api.updateUserStatus(
                    user.userId,
                    userId,
                    orgId,
                    user.isActive,
                    newStatus
                )

                if (response.isSuccessful && response.body()?.success == true) {
                    db.userDao().updateUserSuspensionStatus(user.userId, newStatus)
                    withContext(Dispatchers.Main) { onSuccess() }
                } else {
                    Log.e("PosViewModel", "Server denied status update for user record.")
                }
            } catch (e: Exception) {
                Log.e("PosViewModel", "Network communication breakdown", e)
            }
        } finally {
            withContext(Dispatchers.Main) {
                setAdminProcessingRequest(false)
            }
        }
    }

    /**
     * Same order as the status update: the local row is deleted only after the server confirms,
     * onSuccess runs on Main only in that case, and the finally block always clears the busy flag.
     */
    private suspend fun performUserDelete(user: User, onSuccess: () -> Unit) {
        try {
            withContext(Dispatchers.Main) { isAdminProcessingRequest = true }
            val response = RetrofitClient.instance.deleteUser(user.userId, orgId, userId)
            val isValidAdminMutation = response.isSuccessful && response.body()?.success == true
            if (isValidAdminMutation) {
                db.userDao().deleteUser(user.userId)
                withContext(Dispatchers.Main) { onSuccess() }
            } else {
                Log.e("PosViewModel", "Server denied structural user profile deletion.")
            }
        } catch (e: Exception) {
            Log.e("PosViewModel", "API connection drop. Permanent deletion aborted.", e)
        } finally {
            withContext(Dispatchers.Main) { isAdminProcessingRequest = false }
        }
    }

    /**
     * Maps the organization row to its currency code, using "MWK" both when the row is missing and
     * as the value before the first query result. WhileSubscribed(5000) keeps the Room query alive
     * for 5 seconds after the last collector leaves, so a quick screen change does not restart it.
     */
    val organizationCurrency = db.orgDao().getOrganizationFlow(orgId)
        .map { it?.currency ?: "MWK" }
        .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), "MWK")

    /**
     * Built from a second call to getOrganizationFlow, so it runs its own query separate from
     * organizationCurrency; "MK" is both the missing-row and initial value.
     */
    val organizationCurrencySymbol = db.orgDao().getOrganizationFlow(orgId)
        .map { it?.currency_symbol ?: "MK" }
        .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), "MK")

    /**
     * Null means the terminal is not locked; any non-null text is the lock reason shown to the
     * user.
     */
    private val _lockdownReason = MutableStateFlow<String?>(null)
    val lockdownReason: StateFlow<String?> = _lockdownReason.asStateFlow()
    fun activateTerminalLockdown(reason: String) { _lockdownReason.value = reason }
    fun clearTerminalLockdown() { _lockdownReason.value = null }

    /**
     * Compose state written from the IO coroutine in syncSystemPoliciesFromServer; true only while
     * that sync is running.
     */
    private val _isPolicySyncing = mutableStateOf(false)
    val isPolicySyncing: androidx.compose.runtime.State<Boolean> = _isPolicySyncing

    val observablePolicies: Flow<List<PolicyEntity>> = systemRepository.getLocalPoliciesFlow()

    /**
     * The local policy cache is replaced only when the server reports success and returns at least
     * one policy; an empty list, a failed response or an exception all leave the cached policies
     * as they were, and the finally block always clears the syncing flag.
     */
    fun syncSystemPoliciesFromServer() {
        viewModelScope.launch(Dispatchers.IO) {
            _isPolicySyncing.value = true
            try {
                val response = RetrofitClient.getInstance().getSystemPolicies()
                if (response.isSuccessful && response.body()?.success == true) {
                    val incomingPolicies = response.body()?.policies ?: emptyList()

                    if (incomingPolicies.isNotEmpty()) {
                        val roomEntities = incomingPolicies.map { dto ->
                            PolicyEntity(
                                sectionIndex = dto.sectionIndex,
                                title = dto.title,
                                iconIdentifier = dto.iconIdentifier,
                                description = dto.description
                            )
                        }
                        systemRepository.refreshPolicyCache(roomEntities)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _isPolicySyncing.value = false
            }
        }
    }

    /**
     * Empty until the init block's query returns; duplicate keys from the DAO collapse into one
     * entry through toSet.
     */
    private val _allowedFeatures = MutableStateFlow<Set<String>>(emptySet())
    val allowedFeatures = _allowedFeatures.asStateFlow()

    private val organizationFeatures: Flow<List<Feature>> = db.orgDao().getAllFeaturesFlow()

    // --- Branch & Shift States ---
    private val _selectedBranchId = MutableStateFlow<Int>(initialBranchId)
    /**
     * Drives currentBranch, productsPagingState, quickSalesGroupedState, parkedCount, parkedCarts
     * and the shift metrics; several of these treat 0 as no branch selected and emit empty results
     * for it.
     */
    val selectedBranchId = _selectedBranchId.asStateFlow()

    /**
     * selectBranch, updateSelectedBranchContext and setSelectedBranchId all write the same flow
     * and are interchangeable; switchBranch also clears the cart and fetches inventory.
     */
    fun selectBranch(branchId: Int) {
        _selectedBranchId.value = branchId
    }

    private val _headerReloadTick = MutableStateFlow(0)

    // Keeps track of active hardware ID for the selected branch context
    private val _activeTerminalId = MutableStateFlow<Int?>(null)
    val activeTerminalId = _activeTerminalId.asStateFlow()

    // Real-time reactive record of currently opened shifts
    private val _loadedShifts = MutableStateFlow<Map<String, PosShiftEntity>>(emptyMap())
    /**
     * Keyed by each shift's terminal_id text; associateBy keeps the last shift in the list when
     * two open shifts share a terminal id.
     */
    val loadedShifts = _loadedShifts.asStateFlow()

    private val _allShiftsHistory = MutableStateFlow<List<PosShiftEntity>>(emptyList())
    val allShiftsHistory: StateFlow<List<PosShiftEntity>> = _allShiftsHistory.asStateFlow()

    /**
     * Only the job created by startLiveMonitoringPipeline is stored here;
     * stopLiveMonitoringPipeline cancels exactly this one.
     */
    private var activeMonitoringJob: kotlinx.coroutines.Job? = null

    // Timestamp setup
    private var shiftOpenedAtMillis: Long = 0L

    // Writes the current terminal id back into its state flow
    fun triggerMetricsPipelineNudge() {
        val currentTerminal = _activeTerminalId.value
        _activeTerminalId.value = currentTerminal
    }
    /**
     * Reads the single "voted_feature" preference row that castFeatureVote writes, so it holds the
     * latest vote or null when none was cast.
     */
    val votedFeature: StateFlow<String?> = db.preferenceDao()
        .getPreferenceFlow("voted_feature")
        .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), null)

    /**
     * Kotlin runs property initializers and init blocks in source order, so every field these
     * calls touch is declared above this block; viewModelScope launches on Main.immediate and can
     * start running a coroutine body before init finishes, which would see any field declared
     * later as not yet set.
     */
    init {
        // Load the feature keys this user may access
        viewModelScope.launch {
            val keys = db.orgDao().getAllowedFeatureKeys(userId)
            _allowedFeatures.value = keys.toSet()
        }
        viewModelScope.launch {
            // This collector runs for the ViewModel's lifetime and receives each new branch list
            // for the user and organization.
            db.branchDao().getBranchesForUserDynamic(userId, orgId).collect(BranchCountCollector)
        }
        observeActiveShiftMetrics(initialBranchId)
        observeActiveCampaigns()
        restoreActiveShifts()
        observeShiftsHistory()
        checkPersistedLockdownStatus()

        // Local observers are started here and again by autoHydrateAndStartMonitoring and
        // startLiveMonitoringPipeline, each time with the scope passed in.
        monitoringRepository.startLocalObservers(viewModelScope)
        // this is passed while still in init, before the properties declared below the init block
        // are initialized, so anything the initializer reads from the ViewModel straight away must
        // be declared above this block.
        val initializer = AppInitializer(
            context = context,
            db = db,
            sessionManager = sessionManager,
            monitoringRepository = monitoringRepository,
            salesRepository = repository
        )

        // Run the dashboard initialization pipeline
        initializer.initializeDashboardPipeline(viewModelScope, this)
        // The same customer and link sync loop is started again by startLiveMonitoringPipeline
        // with the same organization and scope.
        monitoringRepository.startCustomerAndLinkSyncLoop(getCurrentOrgId(), viewModelScope)
    }

    private var shiftRestored = false
    /**
     * Block 1 restarts the shift lookup whenever the branch or terminal selection changes, and
     * block 2 refreshes the duration text once a minute from shiftOpenedAtMillis, which block 1
     * sets.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeActiveShiftMetrics(initialBranchId: Int) {
        // --- LOGIC BLOCK 1: Pipeline Tracker (Streams user choices into queries) ---
        viewModelScope.launch {
            // flatMapLatest drops the previous Room query whenever the branch or terminal changes,
            // so only the latest selection's receipt count reaches collect.
            combine(_selectedBranchId, _activeTerminalId) { branch, term -> Pair(branch, term) }
                .flatMapLatest { pair -> flow { collectActiveShiftMetrics(pair) } }
                .collect { value ->
                    Log.d("POS_SHIFT_DEBUG", "🧾 REACTIVE STREAM UPDATE -> Live Count: $value Tx")
                    // Each value is the live receipt count of the matched shift, or 0 when no
                    // shift matched or the lookup failed.
                    _localReceiptCount.value = value
                }
        }

        // --- LOGIC BLOCK 2: The Active Runtime Ticker Loop ---
        tickerJob?.cancel()
        // The first pass runs immediately, then every 60 seconds; between ticks the text can lag
        // by up to a minute, except when collectActiveShiftMetrics recomputes it right after
        // finding a shift.
        tickerJob = viewModelScope.launch {
            Log.d("POS_SHIFT_DEBUG", "⏱️ Active runtime ticker loop running...")
            while (isActive) {
                if (shiftOpenedAtMillis > 0L) {
                    val currentDuration = calculateShiftDuration(shiftOpenedAtMillis)
                    _shiftDurationString.value = currentDuration
                    Log.v("POS_SHIFT_DEBUG", "🔄 TICKER UPDATE: $currentDuration")
                }
                delay(60_000)
            }
        }
    }

    /**
     * Runs inside flow {} as an extension on its collector so it can emitAll the chosen receipt
     * flow; flatMapLatest cancels it when the selection changes. Besides emitting, it sets
     * shiftOpenedAtMillis, the duration text and, on the no-shift and error paths,
     * _localReceiptCount directly.
     */
    private suspend fun FlowCollector<Int>.collectActiveShiftMetrics(pair: Pair<Int, Int?>) {
        val dynamicBranchId = pair.first
        val dynamicTerminalId = pair.second

        // Get dynamic tracking parameters

        val currentUserId = userId
        val currentOrgId = orgId

        Log.d(
            "POS_SHIFT_DEBUG",
            "🚀 RE-EVALUATING METRICS -> Branch: $dynamicBranchId, Terminal: $dynamicTerminalId, User: $currentUserId, Org: $currentOrgId"
        )

        // 1. Build core reactive getting logic
        val receiptFlow = try {
            // 2. Perform direct fallback check with proper condition matching

            val activeShift = if (dynamicTerminalId != null) {
                Log.d(
                    "POS_SHIFT_DEBUG",
                    "🔍 Querying via Terminal: $dynamicTerminalId, Branch: $dynamicBranchId"
                )
                // The terminal id is passed as text because shift rows keep terminal_id as a
                // string, the same key _loadedShifts uses.
                db.shiftDao().getActiveShift(dynamicTerminalId.toString(), dynamicBranchId)
            } else {
                Log.d(
                    "POS_SHIFT_DEBUG",
                    "🔍 Terminal null. Falling back to active shift by User ID: ${userId}"
                )
                // Without a terminal the lookup ignores the selected branch and takes the user's
                // active shift on any branch.
                db.shiftDao().getActiveShiftForUser(userId)
            }


            if (activeShift != null) {
                Log.d(
                    "POS_SHIFT_DEBUG",
                    "✅ SUCCESS: Active Shift Found! ID: ${activeShift.id}"
                )
                // Set opening point
                shiftOpenedAtMillis =
                    parseIsoTimestampToMillis(activeShift.opened_at)
                // A zero result from parsing leaves the previous duration text on screen; the
                // ticker also skips zero.
                if (shiftOpenedAtMillis > 0) {
                    _shiftDurationString.value =
                        calculateShiftDuration(shiftOpenedAtMillis)
                }

                // The count is keyed by the found shift's own terminal, branch, org and user, not
                // the selection values, so the user-only fallback still counts receipts for the
                // terminal the shift runs on.
                db.shiftDao().getReceiptCountForActiveShiftLive(

                    terminalId = activeShift.terminal_id,
                    branchId = activeShift.branch_id,
                    orgId = activeShift.org_id,
                    userId = activeShift.user_id
                )
            } else {
                // Resets the timer state together with the count, so the screen shows no duration
                // and 0 transactions when no open shift matches.
                shiftOpenedAtMillis = 0L
                _shiftDurationString.value = "00h 00m"
                Log.w(
                    "POS_SHIFT_DEBUG",
                    "⚠️ WARNING: No open shift matches context conditions."
                )
                _localReceiptCount.value = 0
                flowOf(0)
            }
        } catch (e: Exception) {
            Log.e(
                "POS_SHIFT_DEBUG",
                "❌ ERROR: Failed inside shift metric pipeline selector step",
                e
            )
            _localReceiptCount.value = 0
            flowOf(0)
        }

        // 3. Bind logic safely back to downstream receivers
        emitAll(receiptFlow)
    }

    /**
     * Expects text in the form "yyyy-MM-dd HH:mm:ss" read in the device's default time zone. A
     * value using a "T" between date and time fails and gives 0, while trailing text after the
     * seconds, such as fractional digits, is ignored because parse does not need to consume the
     * whole string.
     */
    private fun parseIsoTimestampToMillis(isoString: String): Long {
        if (isoString.isBlank()) return 0L

        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            sdf.timeZone = TimeZone.getDefault()
            val date = sdf.parse(isoString.trim())
            val parsedMillis = date?.time ?: 0L

            Log.d("POS_SHIFT_TIME", "🕒 PARSING DETAILS -> Raw DB String: '$isoString' -> Parsed Millis: $parsedMillis")
            parsedMillis
        } catch (e: Exception) {
            Log.e("POS_SHIFT_TIME", "❌ TIME PARSE ERROR for string '$isoString'", e)
            0L
        }
    }

    /**
     * Hours are not wrapped at 24 and minutes are taken modulo 60: a difference of 97,500,000 ms
     * gives 27 hours and 1625 minutes, so the result is "27h 05m". A start time in the future is
     * clamped to a zero difference.
     */
    private fun calculateShiftDuration(openedAtTimestamp: Long): String {
        if (openedAtTimestamp <= 0L) return "00h 00m"

        val currentTime = System.currentTimeMillis()
        val differenceMillis = currentTime - openedAtTimestamp

        val safeDiff = if (differenceMillis < 0) 0L else differenceMillis

        val hours = TimeUnit.MILLISECONDS.toHours(safeDiff)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(safeDiff) % 60

        return String.format(Locale.US, "%02dh %02dm", hours, minutes)
    }

    // --- Function to cast/replace votes in local database ---
    fun castFeatureVote(featureName: String) {
        // The preference row is saved under one fixed key, so each vote replaces the previous one
        // and votedFeature emits the new name.
        viewModelScope.launch {
            try {
                db.preferenceDao().savePreference(AppPreferenceEntity("voted_feature", featureName))
                Log.d("POS_POLL", "✅ Vote saved locally for: $featureName")
            } catch (e: Exception) {
                Log.e("POS_POLL", "❌ Failed saving vote to Room database", e)
            }
        }
    }

    // --- Restores the user's open shifts into the loaded shifts map ---
    private fun restoreActiveShifts() {

        viewModelScope.launch {
            // Rebuilds the whole map on each emission, so shifts that close drop out and newly
            // opened ones appear without separate removal.
            db.shiftDao().getAllOpenShiftsForUser(userId).collect { openShifts ->
                _loadedShifts.value = openShifts.associateBy { it.terminal_id }
            }
        }
    }

    private fun observeActiveCampaigns() {
        viewModelScope.launch {
            // Keeps activeCampaigns in the picker state in step with the database for the
            // ViewModel's lifetime.
            db.campaignDao().getActiveCampaignsWithPrizes(orgId).collect { active ->
                _uiState.update { it.copy(activeCampaigns = active) }
            }
        }
    }

    // --- SHIFT HISTORY ---
    private fun observeShiftsHistory() {
        viewModelScope.launch {
            // Collects every shift returned by getAllShiftsFlow into allShiftsHistory for the
            // ViewModel's lifetime.
            db.shiftDao().getAllShiftsFlow().collect { historicalShifts ->
                _allShiftsHistory.value = historicalShifts
                Log.d("POS_VM", "🔄 Shifts history flow updated: ${historicalShifts.size} records.")
            }
        }
    }

    /**
     * Called once from init and may be called again; the terminal to match comes from the user's
     * open shift, so with no open shift nothing can match and any lockdown is cleared.
     */
    fun checkPersistedLockdownStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            val activeLocks = db.systemNotificationDao().getUnprocessedRemoteCommands(orgId)
            // Only a lock naming the terminal this user's open shift runs on applies to this device.
            val deviceTerminal = db.shiftDao().getActiveShiftForUser(userId)?.terminal_id
            // The first unprocessed command whose target terminal, as text, equals the open
            // shift's terminal_id and whose payload action is LOCKDOWN_DEVICE is used; a null
            // payload is read as an empty object and a malformed one counts as not matching.
            val lockdownCommand = activeLocks.find { entity ->
                try {
                    val rawPayload = entity.payload ?: "{}"
                    val json = JSONObject(rawPayload)
                    "${entity.targetTerminalId}" == deviceTerminal && json.optString("action") == "LOCKDOWN_DEVICE"
                } catch (e: Exception) { false }
            }

            // The reason comes from the payload, with a fixed default when it has none. When no
            // command matches, the else clears the lockdown, including one set earlier through
            // activateTerminalLockdown.
            if (lockdownCommand != null) {
                try {
                    val rawPayload = lockdownCommand.payload ?: "{}"
                    val json = JSONObject(rawPayload)
                    val msg = json.optString("reason", "Administrative Intervention")

                    withContext(Dispatchers.Main) {
                        activateTerminalLockdown(msg)
                    }
                } catch (e: Exception) {
                    Log.e("SECURITY_VM_BOOSTER", "Failed to parse stored lockdown payload: ${e.message}")
                }
            } else withContext(Dispatchers.Main) { clearTerminalLockdown() }
        }
    }

    /**
     * Looks up an open shift for this user. If one exists, binds its branch and terminal
     * and starts monitoring in the given scope.
     */
    fun autoHydrateAndStartMonitoring(scope: CoroutineScope) {
        // firstOrNull takes only the first list the open-shift query emits and stops collecting,
        // then takes the first shift in that list, so later shift changes are not followed here.
        scope.launch {
            val openShift = (db.shiftDao()
                .getAllOpenShiftsForUser(userId)
                .firstOrNull() ?: emptyList())
                .firstOrNull()

            if (openShift != null) {
                // Shift is active: bind its branch and terminal
                val bId = openShift.branch_id
                // A terminal_id that is not numeric text becomes 0, which currentTerminal treats
                // as no terminal.
                val tId = openShift.terminal_id.toIntOrNull() ?: 0

                _selectedBranchId.value = bId
                _activeTerminalId.value = tId

                Log.d("MONITOR_AUTO_RECOVERY", "🟢 Found active session! Binding Branch: $bId, Terminal: $tId")

                // Start local observers and the monitoring sync loop
                monitoringRepository.startLocalObservers(scope)
                // The job returned here is not stored in activeMonitoringJob, so
                // stopLiveMonitoringPipeline does not end it; it runs as long as the given scope.
                monitoringRepository.startMonitoringSyncLoop(
                    orgId = getCurrentOrgId(),
                    userId = getLoggedInUserId(),
                    branchId = bId,
                    terminalId = tId,
                    appScope = scope,
                    salesRepository = getSalesRepository(),
                    viewModel = this@PosViewModel
                )
            } else {
                // No active shift: watch the user's branches and default to the first one
                db.branchDao().getBranchesForUserDynamic(userId, orgId).collect { value ->
                    val defaultBranch = value.firstOrNull()
                    if (defaultBranch != null) {
                        val resolvedRemoteId = defaultBranch.branch_id
                        _selectedBranchId.value = resolvedRemoteId

                        // Terminal fallback: the active terminal id, or 0 when none is set
                        val resolvedTermId = _activeTerminalId.value ?: 0

                        Log.d("MONITOR_AUTO_RECOVERY", "🟡 No active shift. Defaulting to first assigned Branch: $resolvedRemoteId")

                        // Start the local observers and the monitoring sync loop
                        monitoringRepository.startLocalObservers(scope)
                        monitoringRepository.startMonitoringSyncLoop(
                            currentOrgId,
                            loggedInUserId,
                            resolvedRemoteId,
                            resolvedTermId,
                            scope,
                            repository,
                            this@PosViewModel
                        )
                    } else {
                        Log.w("MONITOR_AUTO_RECOVERY", "🔴 Critical: No branches or terminals assigned to this operator resource profile.")
                    }
                }
            }
        }
    }

    // --- MONITORING ENGINE METHODS ---
    fun stopLiveMonitoringPipeline() {
        // Cancels only the job kept by startLiveMonitoringPipeline; local observers, the customer
        // and link loop, and loops started by autoHydrateAndStartMonitoring keep running.
        Log.d("POS_VM_TRACE", "Forcefully terminating active sync loop channels.")
        activeMonitoringJob?.cancel()
        activeMonitoringJob = null
    }

    /**
     * The terminal and branch are set before the loops start, so the combine-driven flows above
     * re-query for the new selection at once. The previous monitoring job is cancelled first, so
     * repeated calls leave one job in activeMonitoringJob.
     */
    fun startLiveMonitoringPipeline(branchId: Int, terminalId: Int) {
        _activeTerminalId.value = terminalId
        _selectedBranchId.value = branchId

        Log.d("POS_VM_TRACE", "Initializing background loops for Terminal: $terminalId under Branch: $branchId")

        // 0. Start local observers
        monitoringRepository.startLocalObservers(viewModelScope)

        // 1. Start the monitoring sync loop; its job is kept so stopLiveMonitoringPipeline can end it
        activeMonitoringJob?.cancel()
        activeMonitoringJob = monitoringRepository.startMonitoringSyncLoop(
            orgId = getCurrentOrgId(),
            userId = getLoggedInUserId(),
            branchId = branchId,
            terminalId = terminalId,
            appScope = viewModelScope,
            salesRepository = getSalesRepository(),
            viewModel = this
        )

        // 2. Start the customer and link sync loop
        monitoringRepository.startCustomerAndLinkSyncLoop(
            orgId = getCurrentOrgId(),
            appScope = viewModelScope
        )
    }

    // --- LIFECYCLE ---
    override fun onCleared() {
        // viewModelScope is cancelled when the ViewModel is cleared, which ends every collector
        // and loop launched in it; work started in a scope passed to autoHydrateAndStartMonitoring
        // is not affected.
        super.onCleared()
    }

    // --- ACCESSORS ---
    fun getLoadedShiftForTerminal(terminalId: String): PosShiftEntity? {
        // The key must match terminal_id text exactly, so "3" finds a shift stored under "3" but
        // not under "03".
        return _loadedShifts.value[terminalId]
    }

    // --- Flow-based reactive profile queries ---
    val currentOrganization = userDao.getOrganizationLive()
    /**
     * These queries are created once; currentUser keeps the constructor's userId and orgId for the
     * ViewModel's lifetime.
     */
    val currentUser = userDao.getUserLive(userId, orgId)

    @OptIn(ExperimentalCoroutinesApi::class)
    val currentBranch = _selectedBranchId.flatMapLatest { branchId ->
        flow {
            if (branchId == 0) {
                emit(null)
            } else {
                emitAll(userDao.getBranchLive(branchId))
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    val currentTerminal = _activeTerminalId.flatMapLatest { terminalId ->
        flow {
            if (terminalId == null || terminalId == 0) {
                emit(null)
            } else {
                emitAll(db.terminalDao().getTerminalByIdFlow(terminalId, orgId))
            }
        }
    }

    // --- Assigned Branches for UI Selector ---
    val assignedBranches = db.branchDao().getBranchesForUserDynamic(userId, orgId)
        .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), emptyList())

    // --- Products Search ---
    private val searchQuery = MutableStateFlow("")
    /**
     * Each new value restarts the 250 ms debounce below, so typing quickly triggers one paged
     * query after the pause.
     */
    fun updateSearchQuery(query: String) { searchQuery.value = query }

    @OptIn(ExperimentalCoroutinesApi::class)
    val productsPagingState: Flow<PagingData<FullProduct>> =
        combine(_selectedBranchId, searchQuery.debounce(250)) { branchId, query -> Pair(branchId, query) }
            .flatMapLatest { (branchId, query) ->
                if (branchId != 0) {
                    // Loads 30 per page, 10 ahead; the query is trimmed, so outer spaces do not matter.
                    Pager(PagingConfig(pageSize = 30, prefetchDistance = 10, enablePlaceholders = false)) {
                        db.productDao().getBranchInventoryPaged(branchId, query.trim())
                    }.flow
                } else {
                    flowOf(PagingData.empty())
                }
            }
            .cachedIn(viewModelScope)

    // --- Quick Sales ---
    private val _currentTerminalId = _activeTerminalId
    /**
     * _currentTerminalId is the same MutableStateFlow object as _activeTerminalId, not a copy, so
     * this exposes the active terminal under another name and every terminal setter updates both.
     */
    val currentTerminalId: StateFlow<Int?> = _currentTerminalId.asStateFlow()

    @OptIn(ExperimentalCoroutinesApi::class)
    val quickSalesGroupedState: StateFlow<Map<String, List<FullQuickSaleProduct>>> =
        combine(selectedBranchId, _currentTerminalId) { branchId, tId -> Pair(branchId, tId) }
            .flatMapLatest { (branchId, tId) ->
                if (branchId != 0 && tId != null) {
                    db.productDao().getTerminalQuickSales(branchId, tId)
                } else {
                    flowOf(emptyList<FullQuickSaleProduct>())
                }
            }
            .map { quickSales ->
                quickSales.groupBy { it.groupName }
            }
            .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), emptyMap())

    // --- Cart State ---
    private val _cartItems = mutableStateListOf<CartItem>()

    /**
     * The same snapshot list typed as a read-only List, so composables reading it recompose on
     * change while only this class can modify it.
     */
    val cartItems: List<CartItem> = _cartItems

    private var activeBranch: BranchEntity? = null

    /**
     * Free text from the tender field; processCheckout reads anything that is not a number as 0.0.
     */
    var amountTendered by mutableStateOf("")
    var selectedPayment by mutableStateOf("CASH")
    var showReceiptOverlay by mutableStateOf(false)
    var currentReceipt by mutableStateOf<ReceiptData?>(null)
    /**
     * Applied by handleAddToCart, including barcode scans, and reset to 1 after each add.
     */
    var itemMultiplier by mutableStateOf(1) // For 1x, 10x, 100x buttons

    // --- Scan Feedback (Visual pulse) ---
    private val _scanEvents = MutableSharedFlow<PosEvent>()

    /**
     * Created with the default settings, no replay and no extra buffer, so an event emitted while
     * nothing is collecting is lost, and emit waits until current collectors have taken it.
     */
    val scanEvents = _scanEvents.asSharedFlow()

    @OptIn(ExperimentalCoroutinesApi::class)
    val parkedCount = _selectedBranchId.flatMapLatest { bId ->
        if (bId != 0) {
            db.posDao().getParkedCount(bId)
        } else {
            flowOf(0)
        }
    }

    val allUsers = db.userDao().getAllStaff(orgId)

    @OptIn(ExperimentalCoroutinesApi::class)
    val parkedCarts = _selectedBranchId.flatMapLatest { bId ->
        if (bId != 0) {
            db.posDao().getParkedSalesFlow(bId)
        } else {
            flowOf(emptyList<ParkedSale>())
        }
    }

    val unsyncedCount = db.receiptDao().getUnsyncedCount()

    /**
     * Only createStaffUserOnServer changes this; it is true for the whole server call and reset in
     * its finally block.
     */
    var isSavingUser by mutableStateOf(false)
        private set
    /**
     * "WALK-IN" is the sentinel for no chosen customer; processCheckout treats it as ineligible
     * for a campaign entry and restores it after each sale.
     */
    var selectedCustomerName by mutableStateOf("WALK-IN")
    var selectedCustomerId by mutableStateOf<Int?>(null)

    /**
     * Both are recomputed at the start of every checkout and copied onto the printed receipt.
     */
    var attachedCampaignName by mutableStateOf<String?>(null)
    var hasEarnedEntry by mutableStateOf(false)

    private val _syncProgress = MutableStateFlow(0f)
    /**
     * Moves from 0.1 to 1.0 in ten steps during triggerManualSync and goes back to 0 when the
     * upload call returns.
     */
    val syncProgress: StateFlow<Float> = _syncProgress.asStateFlow()

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    fun getSalesRepository(): SalesRepository {
        return repository
    }

    fun getActiveBranch(): BranchEntity? {
        return activeBranch
    }

    // --- QUICK SALE SHORTCUTS ---
    // Removes the shortcut if the product is already in the group, otherwise adds it.
    fun toggleQuickSale(product: ProductItem, groupName: String = "Quick") {
        viewModelScope.launch(Dispatchers.IO) {
            val terminalId = _currentTerminalId.value ?: 0
            val branchId = selectedBranchId.value

            val currentLibraryList = db.productDao().getTerminalQuickSales(branchId, terminalId).first()

            val existingQuickSaleRow = currentLibraryList.find {
                it.product.item.item_id == product.id.toInt() && it.groupName == groupName
            }

            if (existingQuickSaleRow != null) {
                db.productDao().deleteQuickSaleShortcut(existingQuickSaleRow.quickId)
            } else {
                val newQuickSale = QuickSaleItem(
                    0,
                    org_id = getCurrentOrgId(),
                    terminal_id = terminalId,
                    group_name = groupName,
                    item_id = product.id.toInt(),
                    item_type = "product",
                    display_order = 0,
                    created_at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                )
                db.productDao().syncQuickSaleShortcuts(listOf(newQuickSale))
            }
        }
    }

    // Returns the new row id, or -1 when the insert fails
    suspend fun insertUser(user: User): Long = withContext(Dispatchers.IO) {
        try {
            userDao.insertUser(user)
        } catch (e: Exception) {
            Log.e("PosViewModel", "Failed to register new system user", e)
            -1L
        }
    }

    /**
     * Deletes only the local row; unlike deleteUserFromServer, the server is not told.
     */
    fun deleteUser(user: User) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                db.userDao().deleteUser(user)
            } catch (e: Exception) {
                Log.e("PosViewModel", "Failed to delete user profile record", e)
            }
        }
    }

    /**
     * Changes only the local status flag; nothing is sent to the server.
     */
    fun updateUserStatus(userId: Int, isActive: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                db.userDao().updateUserStatus(userId, isActive)
            } catch (e: Exception) {
                Log.e("PosViewModel", "Failed to update user system access status flag", e)
            }
        }
    }

    fun removeQuickSaleShortcut(quickId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            db.productDao().deleteQuickSaleShortcut(quickId)
        }
    }

    /**
     * Recomputed from every cart line on each read, so it always reflects the lines as they are
     * now.
     */
    val cartTotal: Double
        get() = _cartItems.sumOf { it.totalLinePrice }

    /**
     * Counts units, not lines: two lines with quantities 3 and 10 give 13.
     */
    val cartCount: Int
        get() = _cartItems.sumOf { it.quantity }

    // Adds the current multiplier to an existing line, or opens a new line; the multiplier resets to 1 afterwards
    fun handleAddToCart(product: ProductItem) {
        // Lines are matched by product id, so adding a product already in the cart grows that
        // line: quantity 2 with the multiplier at 10 becomes 12.
        val index = _cartItems.indexOfFirst { it.product.id == product.id }
        val qtyToAdd = itemMultiplier
        if (index != -1) {
            _cartItems[index] = _cartItems[index].copy(quantity = _cartItems[index].quantity + qtyToAdd)
        } else {
            // A product id that is not numeric text gets item id 0, and the stock id is always 0;
            // applyDiscountToItem matches lines on these two values.
            val resolvedItemId = product.id.toIntOrNull() ?: 0
            val resolvedStockId = 0
            _cartItems.add(CartItem(product, qtyToAdd, resolvedItemId, resolvedStockId))
        }
        itemMultiplier = 1
    }

    fun updateQuantity(productId: String, change: Int) {
        val index = _cartItems.indexOfFirst { it.product.id == productId }
        if (index != -1) {
            // A result of zero or below removes the line: quantity 3 with change -3 or -5 drops
            // it, while -2 leaves 1.
            val newQty = _cartItems[index].quantity + change
            if (newQty > 0) _cartItems[index] = _cartItems[index].copy(quantity = newQty)
            else _cartItems.removeAt(index)
        }
    }

    fun applyDiscountToItem(itemId: Int, stockId: Int, value: Double, isPercent: Boolean) {
        // Only the first line with this item and stock id is changed, and its previous discount is
        // replaced; no match changes nothing.
        val index = _cartItems.indexOfFirst { it.itemId == itemId && it.stockId == stockId }
        if (index != -1) {
            _cartItems[index] = _cartItems[index].copy(discountValue = value, isPercentage = isPercent)
        }
    }

    fun applyDiscountToAll(value: Double, isPercent: Boolean) {
        // Every line gets the same discount, replacing any per-item one; clearing and re-adding
        // the whole list makes the snapshot list notify its readers once per step.
        val updatedList = _cartItems.map { it.copy(discountValue = value, isPercentage = isPercent) }
        _cartItems.clear()
        _cartItems.addAll(updatedList)
    }

    fun removeItem(productId: String) {
        // Removes every line with this product id, though handleAddToCart keeps at most one such
        // line.
        _cartItems.removeAll { it.product.id == productId }
    }

    fun updateSelectedBranchContext(branchId: Int) {
        _selectedBranchId.value = branchId
    }

    fun setActiveTerminalContext(terminalId: Int?) {
        _activeTerminalId.value = terminalId
    }

    /**
     * Unlike selectBranch, this also empties the cart before the inventory for the new branch is
     * fetched, so no line priced for the old branch carries over.
     */
    fun switchBranch(branch: BranchEntity) {
        viewModelScope.launch {
            _selectedBranchId.value = branch.branch_id
            // Clean any floating baskets when entering a new business location tab
            _cartItems.clear()

            InventorySyncManager.fetchInventoryFromApi(
                api = RetrofitClient.instance,
                db = db,
                branchId = branch.branch_id,
                orgId = orgId,
                userId = userId,
                context = context
            )
        }
    }

    fun parkCart(customerName: String) {
        // An empty cart is never parked.
        if (_cartItems.isEmpty()) return
        viewModelScope.launch {
            try {
                val branchId = _selectedBranchId.value
                // The cart is serialized with Gson as it is now, and the total stored with it is
                // cartTotal at this moment; an empty customer name is saved as "Guest".
                val cartJson = Gson().toJson(_cartItems.toList())
                db.posDao().parkSale(ParkedSale(
                    0,
                    orgId,
                    0,
                    userId,
                    branchId,
                    customerName.ifEmpty { "Guest" },
                    cartJson,
                    cartTotal
                ))

                val syncRequest = OneTimeWorkRequestBuilder<BackupWorker>()
                    .addTag("ManualBackup")
                    .build()
                // REPLACE keeps at most one pending "ParkedSaleBackup" request: parking again
                // before it runs replaces the earlier request with this one.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "ParkedSaleBackup",
                    ExistingWorkPolicy.REPLACE,
                    syncRequest
                )

                // The cart is cleared only after the insert and the work request both succeeded;
                // on an exception the lines stay so the cashier can retry.
                _cartItems.clear()
                _scanEvents.emit(PosEvent.Success)
            } catch (e: Exception) {
                Log.e("PosViewModel", "Failed to park sale", e)
                _scanEvents.emit(PosEvent.Error(e.message ?: "Failed to park sale"))
            }
        }
    }

    fun restoreCart(cart: ParkedSale) {
        viewModelScope.launch {
            try {
                val itemType = CartItemListType().type
                // If the stored JSON cannot be read, the exception is caught before the cart is
                // touched, so the current cart and the parked row both stay.
                val items: List<CartItem> = Gson().fromJson(cart.cart_data, itemType)
                // Restoring replaces the current cart instead of merging; the parked row is
                // deleted only after its items are in the cart.
                _cartItems.clear()
                _cartItems.addAll(items)
                db.posDao().deleteParkedSale(cart.park_id)
                _scanEvents.emit(PosEvent.Success)
            } catch (e: Exception) {
                Log.e("PosViewModel", "Failed to restore cart", e)
                _scanEvents.emit(PosEvent.Error(e.message ?: "Failed to restore cart"))
            }
        }
    }

    fun deleteParkedCart(cart: ParkedSale) {
        viewModelScope.launch {
            db.posDao().deleteParkedSale(cart.park_id)
        }
    }

    // ── Staff Account Management ──────────────────────────────────────────

    /**
     * Creates the staff account on the server and, on success, stores a matching user
     * in the local database. Returns the server response, or null on failure.
     */
    suspend fun createStaffUserOnServer(
        fullName: String,
        emailOrPhone: String,
        selectedRole: String,
        selectedBranchId: Int?,
        selectedFeaturesList: List<Int>,
        screenPin: String
    ): com.example.test.CreateUserResponse? {
        // Set before the try so the finally block resets it on every path, including the early
        // return when the body is missing.
        isSavingUser = true
        return try {
            // Feature ids are sent as one comma-joined string, so [3, 7, 9] becomes "3,7,9" and an
            // empty list becomes an empty string.
            val rolesString = selectedFeaturesList.joinToString(",")

            val response = com.example.test.RetrofitClient.getInstance().createStaffUser(
                orgId = orgId,
                branchId = selectedBranchId,
                fullName = fullName,
                emailOrPhone = emailOrPhone,
                roleName = selectedRole,
                featureIds = rolesString
            )

            // Success requires both an HTTP success and a body whose status is exactly "success";
            // anything else returns null without writing locally.
            if (response.isSuccessful && response.body()?.status == "success") {
                val body = response.body() ?: return null
                // Mirror the created account into the local database
                val cloudId = body.user_id
                val orgFkId = orgId
                // Input containing "@" is kept as the email and the phone is null; any other input
                // becomes the phone, and the email is built from the full name lowercased with
                // spaces removed, followed by the fixed staff domain.
                val cleanEmail = if (emailOrPhone.contains("@")) emailOrPhone else "${fullName.lowercase().replace(" ", "")}@staff.example"
                val cleanPhone = if (!emailOrPhone.contains("@")) emailOrPhone else null

                // Map the role name to its numeric code
                val roleInt = when(selectedRole) {
                    "Super Admin" -> 1
                    "Shop Manager" -> 2
                    else -> 0
                }

                val localUserEntity = com.example.test.User(
                    cloudId,
                    orgFkId,
                    selectedBranchId,
                    fullName,
                    cleanEmail,
                    body.temp_password,
                    screenPin,
                    cleanPhone,
                    null,
                    1,
                    roleId = roleInt
                )

                db.userDao().insertUser(localUserEntity)
                return body
            }
            null
        } catch (e: Exception) {
            Log.e("StaffSync", "Network failed to provision account", e)
            null
        } finally {
            isSavingUser = false
        }
    }

    fun initializeWithContext(appContext: Context) {
        Log.d("POS_VM", "ViewModel initialized with Org: $orgId, User: $userId")
    }

    private val _currentFilter = MutableStateFlow("all")

    private val _currentRoute = MutableStateFlow("")
    fun updateCurrentRoute(route: String) { _currentRoute.value = route }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun processCheckout(terminalId: Int) {
        viewModelScope.launch {
            // Without a local user record the sale stops here with an error event, leaving the
            // cart and tender untouched.
            val currentUser = repository.getUserById(userId)
            if (currentUser == null) {
                _scanEvents.emit(PosEvent.Error("User session lost. Please re-login."))
                return@launch
            }

            val activeOrgEntity = currentOrganization.firstOrNull()
            val activeBranchId = _selectedBranchId.value
            // Looked up in the assignedBranches snapshot; if that flow has not been collected yet
            // the receipt carries no branch.
            val activeBranchEntity = assignedBranches.value.find { it.branch_id == activeBranchId }

            val totalVal = cartTotal
            val tenderedVal = amountTendered.toDoubleOrNull() ?: 0.0
            // Change is never negative: total 850 with 1000 tendered gives 150, and with 500
            // tendered gives 0.
            val changeVal = if (tenderedVal > totalVal) tenderedVal - totalVal else 0.0

            // The terminal id and the full time, for example terminal 3 at 1700000123456 gives
            // "INV-3-1700000123456". The offline reference keeps the full value plus the user id.
            val newReceiptNo = "INV-$terminalId-${System.currentTimeMillis()}"
            // A second clock read, so it can differ by a millisecond or so from the time in the
            // receipt number.
            val offlineReference = "OFF-${userId}-${System.currentTimeMillis()}"

            attachedCampaignName = if (selectedCampaignId != null) selectedCampaignName else null
            // All three must hold: a campaign attached, a customer id set and a customer name
            // other than "WALK-IN".
            hasEarnedEntry = selectedCampaignId != null && selectedCustomerId != null && selectedCustomerName != "WALK-IN" && totalVal >= 0
            val currentDatamarkTimestamp = System.currentTimeMillis()

            // Amounts are stored as Double text, so 150.0 becomes "150.0"; local shift and session
            // ids are 0 and the hash and signature fields start empty.
            val newReceipt = ReceiptEntity(
                receiptNumber = newReceiptNo,
                offlineRef = offlineReference,
                orgId = orgId,
                branchId = activeBranchId,
                userId = userId,
                terminalId = terminalId,
                localShiftId = 0,
                sessionId = 0,
                amount = totalVal.toString(),
                cashTendered = tenderedVal.toString(),
                changeDue = changeVal.toString(),
                paymentMethod = selectedPayment,
                prevHash = null, txHash = null, internalNote = null, terminalSig = null, confirmationToken = null, mraSig = null,
                createdAt = currentDatamarkTimestamp
            )

            try {
                // Everything after this call runs only if recordTransaction returns; on an
                // exception the catch below emits an error and the cart, tender, customer and
                // campaign stay as they were for a retry.
                val serverEchoReceipt = repository.recordTransaction(
                    context = context,
                    orgId = orgId,
                    receipt = newReceipt,
                    cartItems = _cartItems.toList(),
                    currentUser = currentUser,
                    selectedCustomerId = selectedCustomerId,
                    selectedCustomerName = selectedCustomerName,
                    campaignId = selectedCampaignId
                )
                updateNotificationBadgeCount(1)

                val serverGeneratedFiscalSign = serverEchoReceipt.offlineRef
                val validVerificationRef = currentUser.fullName
                // toList() copies the lines, so the receipt keeps its items after the cart is
                // cleared below.
                val trueFiscalDeviceId = _cartItems.toList()

                // An organization whose isVerified is 1 gets the first verification address; any
                // other value, including a missing organization, gets the second.
                val dynamicVerificationUrl = if (activeOrgEntity?.isVerified == 1) {
                    "https://receipts.example/verify?org=$orgId&receipt=$newReceiptNo"
                } else {
                    "https://mra.mw/verify/$newReceiptNo"
                }

                currentReceipt = ReceiptData(
                    invoiceNo = newReceiptNo,
                    offlineRef = serverGeneratedFiscalSign,
                    cashierName = validVerificationRef,
                    paymentMethod = selectedPayment,
                    tenderedAmount = tenderedVal,
                    finalTotal = totalVal,
                    changeDue = changeVal,
                    items = trueFiscalDeviceId,
                    vsdc = "YOUR_VSDC_DEVICE_ID",
                    qrUrl = dynamicVerificationUrl,
                    branch = activeBranchEntity,
                    organization = activeOrgEntity,
                    customerName = selectedCustomerName,
                    attachedCampaignName = attachedCampaignName,
                    hasEarnedEntry = hasEarnedEntry
                )

                // Tender, customer and campaign are reset with the cart; selectedPayment and
                // itemMultiplier keep their values for the next sale.
                showReceiptOverlay = true
                _cartItems.clear()
                amountTendered = ""
                selectedCustomerName = "WALK-IN"
                selectedCustomerId = null
                selectedCampaignId = null
                selectedCampaignName = "None"

                _scanEvents.emit(PosEvent.Success)

            } catch (e: Exception) {
                Log.e("PosViewModel", "Checkout transaction failed", e)
                _scanEvents.emit(PosEvent.Error(e.message ?: "Checkout failed"))
            }
        }
    }

    fun searchByBarcode(code: String) {
        viewModelScope.launch {
            // Looked up in the selected branch only; a hit goes through handleAddToCart, so the
            // current multiplier applies and then resets to 1.
            val foundProduct = db.productDao().findProductByCode(code, _selectedBranchId.value)
            if (foundProduct != null) {
                handleAddToCart(foundProduct.toProductItem())
                _scanEvents.emit(PosEvent.Success)
            } else {
                _scanEvents.emit(PosEvent.Error("Product not found: $code"))
            }
        }
    }

    fun handleNotificationClick(notification: TransactionNotificationEntity) {

    }

    fun triggerStaffRefresh() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.d("POS_VM", "👥 Triggering on-demand staff/user synchronization workflow...")

                // Errors from the repository are only logged; nothing is reported to the caller or
                // the screen.
                monitoringRepository.syncStaffNow(currentOrgId, loggedInUserId)

                Log.d("POS_VM", "👥 Staff synchronization complete and SQLite records updated successfully.")
            } catch (e: Exception) {
                Log.e("POS_VM", "Error executing staff network sync loop: ${e.message}", e)
            }
        }
    }

    // --- LIVE CASHIER SESSIONS (CASH DRAWERS) ---

    fun triggerSessionsRefresh() {

        // The lambda passed to syncSessionsNow only logs; the sessions list on screen changes
        // through the database flow, not through this callback.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.d("POS_VM", "\u23f3 Triggering on-demand cashier session synchronization workflow...")
                // Trigger Repository refresh
                monitoringRepository.syncSessionsNow(
                    org_id = getCurrentOrgId(),
                    branch_id = _selectedBranchId.value,
                    caller_user_id = getLoggedInUserId(),
                ) {
                    Log.d("POS_VM", "\u2705 Sessions synced. Flow will update UI automatically.")
                }
                Log.d("POS_VM", "\u23f3 Cashier session synchronization complete and SQLite records updated successfully.")
            } catch (e: Exception) {
                Log.e("POS_VM", "Error executing session network sync loop: ${e.message}", e)
            }
        }
    }

    /**
     * Any failure, whether a non-success response, a null body or an exception, gives an empty
     * list, which looks the same as a shift with no remote receipts.
     */
    suspend fun fetchRemoteReceiptsForShift(shiftToken: String): List<ReceiptEntity> = withContext(
        Dispatchers.IO) {
        try {
            val response = RetrofitClient.instance.fetchRemoteShiftReceipts(
                getCurrentOrgId(),
                shiftToken
            )

            if (response.isSuccessful) {
                response.body() ?: emptyList()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun processCashDropHandoverConfirm(dropId: Int) {
        // Snapshot taken before the optimistic removal below, so a rejection or failure can put
        // the drop back with the list exactly as it was.
        val originalDropsList = liveMetricsState.value.pendingCashDrops

        // Strike card instantly via local filter helper function
        monitoringRepository.filterOutConfirmedDropLocally(dropId)

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val responseStatus = monitoringRepository.confirmCashDropHandover(
                    org_id = getCurrentOrgId(),
                    dropId = dropId,
                    callerUserId = getLoggedInUserId()
                )

                withContext(Dispatchers.Main) {
                    onCashDropConfirmed(responseStatus, originalDropsList)
                }
            } catch (e: Exception) {
                Log.e("POS_VM", "Exception during drop ledger sync processing loop", e)
                withContext(Dispatchers.Main) {
                    onCashDropConfirmFailed(originalDropsList)
                }
            }
        }
    }

    private suspend fun onCashDropConfirmed(responseStatus: String, originalDropsList: List<PendingCashDropUI>) {
        // Only the exact status "success" keeps the removal; any other status shows the server
        // text and restores the saved list.
        if (responseStatus == "success") {
            ToastManager.success("Handover confirmed successfully.")
        } else {
            ToastManager.error("Server rejected transaction verification: $responseStatus")
            monitoringRepository.restorePendingDropsListLocally(originalDropsList)
        }
    }

    private suspend fun onCashDropConfirmFailed(originalDropsList: List<PendingCashDropUI>) {
        ToastManager.error("Network error. Ledger synchronization failed.")
        monitoringRepository.restorePendingDropsListLocally(originalDropsList)
    }

    // --- ADMIN APPROVAL ENGINE ---
    fun processAdminCashDropFinalize(dropId: Int) {
        // Same optimistic pattern as the handover confirm: remember the list, remove the drop at
        // once, and restore it if finalization is rejected or throws.
        val originalDropsList = liveMetricsState.value.pendingCashDrops

        monitoringRepository.filterOutConfirmedDropLocally(dropId)

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val responseStatus = monitoringRepository.finalizeCashDropApproval(getCurrentOrgId(), dropId)
                withContext(Dispatchers.Main) {
                    onCashDropFinalized(responseStatus, originalDropsList)
                }
            } catch (e: Exception) {
                Log.e("POS_VM", "Finalization breakdown", e)
                withContext(Dispatchers.Main) {
                    onCashDropFinalizeFailed(originalDropsList)
                }
            }
        }
    }

    private suspend fun onCashDropFinalized(responseStatus: String, originalDropsList: List<PendingCashDropUI>) {
        if (responseStatus == "success") {
            ToastManager.success("Cash drop finalized and audited.")
        } else {
            ToastManager.error("Finalization failed: $responseStatus")
            monitoringRepository.restorePendingDropsListLocally(originalDropsList)
        }
    }

    private suspend fun onCashDropFinalizeFailed(originalDropsList: List<PendingCashDropUI>) {
        ToastManager.error("Sync error during finalization.")
        monitoringRepository.restorePendingDropsListLocally(originalDropsList)
    }

    fun submitShiftHandoverAuditVerification(shiftItem: PosShiftEntity, status: String, disputeFlag: Int, note: String) {
        // The audit is written locally first, so it is kept even when the server cannot be
        // reached; the sync status then records the outcome.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Commit the audit locally first
                db.shiftDao().updateShiftHandoverStatus(
                    shiftItem.id,
                    orgId,
                    status,
                    disputeFlag,
                    userId,
                    System.currentTimeMillis(),
                    note
                )
                Log.d("POS_VM", "Handover audit committed locally for Local Shift Row ID: ${shiftItem.id}")

                // Prefer the server session id when known, otherwise fall back to the local row id
                val targetServerId = shiftItem.server_session_id?.takeIf { it > 0 } ?: shiftItem.id
                Log.d(
                    "POS_VM",
                    "📡 Dispatching payload to server using Remote Server ID: $targetServerId (Local ID was: ${shiftItem.id})"
                )

                val response = RetrofitClient.instance.submitShiftHandoverAudit(
                    orgId,
                    targetServerId,
                    status,
                    disputeFlag,
                    note,
                    userId
                )
                if (response.isSuccessful && response.body()?.success == true) {
                    Log.d("POS_VM", "Handover audit synced successfully to server context row for Remote ID #$targetServerId")
                    db.shiftDao().updateShiftSyncStatus(shiftItem.id, "synced")
                } else {
                    // Reading errorBody() consumes it, so the text is available only once.
                    val errorMessage = response.errorBody()?.string() ?: "Unknown API Error"
                    Log.e("POS_VM", "Server rejected sync: $errorMessage")
                    // A server rejection only marks the row "fallback_synced"; HandoverSyncManager
                    // is run straight away only on the exception path below.
                    db.shiftDao().updateShiftSyncStatus(shiftItem.id, "fallback_synced")
                }
            } catch (e: Exception) {
                Log.e("POS_VM", "Failed to mirror handover data to backend. Moving to fallback sync state. Msg: ${e.message}")
                db.shiftDao().updateShiftSyncStatus(shiftItem.id, "fallback_synced")
                // Also reached when the local update itself throws, in which case the row is still
                // marked "fallback_synced" and the fallback sync runs.
                HandoverSyncManager.syncFallbackHandovers(RetrofitClient.instance, db, context)
            }
        }
    }

    fun forceTerminalStatusUpdateLocally(terminalId: Int, newStatus: String) {
        monitoringRepository.updateTerminalStatusLocally(terminalId, newStatus)
    }

    fun triggerManualSync() {
        // The progress is timed, not measured: ten 200 ms steps take it to 1.0 in about two
        // seconds, and only then does the upload start.
        viewModelScope.launch {
            _isSyncing.value = true
            for (i in 1..10) {
                delay(200)
                _syncProgress.value = i / 10f
            }
            repository.uploadSalesToServer(orgId, _selectedBranchId.value)
            _isSyncing.value = false
            _syncProgress.value = 0f
        }
    }

    fun setActiveTerminalId(terminalId: Int?) {
        _activeTerminalId.value = terminalId
    }

    fun setSelectedBranchId(branchId: Int) {
        _selectedBranchId.value = branchId
    }

    fun executeShiftClosePassthrough(terminalId: Int, branchId: Int, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The terminal and the shift are closed only when an open shift exists for this
            // terminal and branch; the shift's closing cash is set to its opening balance and its
            // handover is left pending.
            try {
                val currentTimestamp = ISO_Timestamp_Now()

                // Retrieve current live active shift
                val activeShift = db.shiftDao().getActiveShift(terminalId.toString(), branchId)
                if (activeShift != null) {
                    // Close the terminal session
                    db.terminalDao().closeTerminal(terminalId, currentTimestamp)

                    // Close the shift locally with a pending handover
                    db.shiftDao().closeShift(
                        localShiftId = activeShift.id,
                        closedCash = activeShift.opening_balance,
                        closedAt = currentTimestamp,
                        handoverStatus = "pending",
                        disputeFlag = 0
                    )

                    // Mark the closed shift for upload
                    db.shiftDao().updateSyncStatus(activeShift.id, "pending")
                }

                // onSuccess is called whether or not an open shift was found, but not when an
                // exception was thrown.
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                Log.e("PayZathu_Passthrough", "Failed executing crash recovery shift release routines", e)
            }
        }
    }

    // Maps a currency code to its display symbol; unknown codes are shown as-is.
    private fun getCurrencySymbolForCode(
        currencyCode: String
    ): String {

        // The code is uppercased before matching, so "mwk" gives "MK", but an unknown code is
        // returned as given, so "abc" stays "abc".
        return when (currencyCode.uppercase()) {
            "USD" -> "$"
            "EUR" -> "€"
            "GBP" -> "£"
            "ZMW" -> "K"
            "ZAR" -> "R"
            "USH" -> "USh"
            "KSH" -> "KSh"
            "MWK" -> "MK"
            else -> currencyCode
        }
    }

    fun saveCampaignWithPrizes(
        name: String,
        type: String,
        drawMethod: String,
        ruleValue: Double,
        prizes: List<PrizeEntity>
    ) {

        viewModelScope.launch(Dispatchers.IO) {

            try {

                // The campaign belongs to the branch selected at save time and is saved as active.
                val currentBranchId = selectedBranchId.value

                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val calendar = Calendar.getInstance()
                val startDateText = dateFormat.format(calendar.time)
                // Calendar.add clamps to the last day of a shorter month, so a start on day 31
                // ends on the last day of the following month.
                calendar.add(Calendar.MONTH, 1)
                val endDateText = dateFormat.format(calendar.time)

                val newCampaign =
                    CampaignEntity(
                        orgId = currentOrgId,
                        branchId = currentBranchId,

                        name = name,
                        type = type,
                        drawMethod = drawMethod,

                        ruleValue = ruleValue,

                        startDate = startDateText,
                        endDate = endDateText,

                        isActive = 1
                    )

                val generatedCampaignId =
                    db.campaignDao()
                        .insertCampaign(
                            newCampaign
                        )
                        .toInt()

                // Prizes are written only when the insert returned a positive id, each copied with
                // that id; if insertPrizes throws, the campaign row already written stays and the
                // error is only printed.
                if (generatedCampaignId > 0) {

                    // Link every prize to the newly inserted campaign
                    val finalizedPrizes =
                        prizes.map {

                            it.copy(
                                campaignId =
                                    generatedCampaignId
                            )
                        }

                    db.prizeDao()
                        .insertPrizes(
                            finalizedPrizes
                        )
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds the constructor arguments so the ViewModel provider can build PosViewModel; each
     * create call builds a new SessionManager from the stored context.
     */
    class Factory(
        private val db: AppDatabase,
        private val context: Context,
        private val orgId: Int,
        private val branchId: Int,
        private val userId: Int
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>
        ): T {

            // isAssignableFrom accepts PosViewModel itself or any of its supertypes; any other
            // requested class reaches the exception below.
            if (
                modelClass.isAssignableFrom(
                    PosViewModel::class.java
                )
            ) {

                return PosViewModel(
                    db,
                    orgId,
                    branchId,
                    userId,
                    SessionManager(context),
                    context
                ) as T
            }

            throw IllegalArgumentException(
                "Unknown ViewModel class"
            )
        }
    }
}
