package com.example.test

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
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

class PosViewModel(
    private val db: AppDatabase,
    private val orgId: Int,
    initialBranchId: Int,
    private val userId: Int,
    private val sessionManager: SessionManager,
    private val context: Context
) : ViewModel() {
    fun getDatabase(): AppDatabase = db
    fun getCurrentOrgId(): Int = orgId
    fun getLoggedInUserId(): Int = userId
    fun performLogout() {
        sessionManager.logout()
    }

    val pinDao = db.managerPinDao()

    val currentPlanName = "Pro"

    fun isSyncingEnabled(): Boolean = true

    private val repository: SalesRepository = SalesRepository(db, context)
    val userDao: UserDao = db.userDao()

    private val monitoringRepository: MonitoringRepository = MonitoringRepository(
        RetrofitClient.getInstance(),
        db,
        context
    )

    private val systemRepository = SystemRepository(
        policyDao = db.systempolicyDao(),
        api = RetrofitClient.getInstance()
    )

    /**
     * Each flow is taken once at construction; the getters below always return these same
     * instances.
     */
    private val liveMetricsState: StateFlow<MonitoringDataState> = monitoringRepository.getMetricsState()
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

    private var trackedRangeType: String = ""

    // --- PROMOTIONS ---
    var selectedCampaignId by mutableStateOf<String?>(null)
        private set

    var selectedCampaignName by mutableStateOf("None")
        private set

    private val _uiState = MutableStateFlow(PromotionPickerUiState())

    val uiState = _uiState.asStateFlow()

    private val _localReceiptCount = MutableStateFlow(0)

    val localReceiptCount = _localReceiptCount.asStateFlow()

    /**
     * java.time.LocalDate needs API 26 (O).
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun refreshReceiptCount() {
        // LocalDate.toString() gives ISO year-month-day. It is read before launch, so the count is
        // for the day of the call even if the query runs later.
        val datePrefix = LocalDate.now().toString() // yyyy-MM-dd
        viewModelScope.launch {
            val count = db.receiptDao().getDailyReceiptCount(datePrefix)
            _localReceiptCount.value = count
        }
    }

    /**
     * Placeholder shown until the shift timer first updates it.
     */
    private val _shiftDurationString = MutableStateFlow("00h 00m")
    val shiftDurationString = _shiftDurationString.asStateFlow()

    private var tickerJob: Job? = null

    var isAdminProcessingRequest by mutableStateOf(false)

    /**
     * WhileSubscribed(5000) keeps the query alive for 5 s after the last collector leaves, so a
     * configuration change does not restart it. "MWK" is shown before the first row arrives and
     * whenever the organization is null.
     */
    val organizationCurrency = db.orgDao().getOrganizationFlow(orgId)
        .map { it?.currency ?: "MWK" }
        .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), "MWK")

    val organizationCurrencySymbol = db.orgDao().getOrganizationFlow(orgId)
        .map { it?.currencySymbol ?: "MK" }
        .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), "MK")

    private val _lockdownReason = MutableStateFlow<String?>(null)
    val lockdownReason: StateFlow<String?> = _lockdownReason.asStateFlow()

    private val _isPolicySyncing = mutableStateOf(false)
    val isPolicySyncing: androidx.compose.runtime.State<Boolean> = _isPolicySyncing

    private val observablePolicies: Flow<List<PolicyEntity>> = systemRepository.getLocalPoliciesFlow()

    private val _allowedFeatures = MutableStateFlow<Set<String>>(emptySet())
    val allowedFeatures = _allowedFeatures.asStateFlow()

    private val organizationFeatures: Flow<List<Feature>> = db.orgDao().getAllFeaturesFlow()

    // --- Branch & Shift States ---
    private val _selectedBranchId = MutableStateFlow<Int>(initialBranchId)
    val selectedBranchId = _selectedBranchId.asStateFlow()

    // Keeps track of active hardware ID for the selected branch context
    private val _activeTerminalId = MutableStateFlow<Int?>(null)
    val activeTerminalId = _activeTerminalId.asStateFlow()

    // Real-time reactive record of currently opened shifts
    private val _loadedShifts = MutableStateFlow<Map<String, PosShiftEntity>>(emptyMap())
    val loadedShifts = _loadedShifts.asStateFlow()

    private val _allShiftsHistory = MutableStateFlow<List<PosShiftEntity>>(emptyList())
    private val allShiftsHistory: StateFlow<List<PosShiftEntity>> = _allShiftsHistory.asStateFlow()

    private var activeMonitoringJob: kotlinx.coroutines.Job? = null

    // Timestamp setup
    private var shiftOpenedAtMillis: Long = 0L
    /**
     * Null until the stored preference is read, or when none is stored.
     */
    val votedFeature: StateFlow<String?> = db.preferenceDao()
        .getPreferenceFlow("voted_feature")
        .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), null)

    /**
     * Runs before every property declared below this block is initialized. Anything called from
     * here, or from the initializer that receives `this`, must touch only members declared above,
     * or it will see null.
     */
    init {
        // Load the feature keys this user may access
        viewModelScope.launch {
            val keys = db.orgDao().getAllowedFeatureKeys(userId)
            _allowedFeatures.value = keys.toSet()
        }
        viewModelScope.launch {
            db.branchDao().getBranchesForUserDynamic(userId, orgId).collect { }
        }
        observeActiveShiftMetrics(initialBranchId)
        observeActiveCampaigns()
        restoreActiveShifts()
        observeShiftsHistory()
        checkPersistedLockdownStatus()

        monitoringRepository.startLocalObservers(viewModelScope)
        val initializer = AppInitializer(
            context = context,
            db = db,
            sessionManager = sessionManager,
            monitoringRepository = monitoringRepository,
            salesRepository = repository
        )

        // Run the dashboard initialization pipeline
        initializer.initializeDashboardPipeline(viewModelScope, this)
        monitoringRepository.startCustomerAndLinkSyncLoop(getCurrentOrgId(), viewModelScope)
    }

    // --- Flow-based reactive profile queries ---
    val currentOrganization = userDao.getOrganizationLive()
    val currentUser = userDao.getUserLive(userId, orgId)

    @OptIn(ExperimentalCoroutinesApi::class)
    val currentBranch = _selectedBranchId.flatMapLatest { branchId ->
        flow {
            // Id 0 means no branch is selected; null is emitted without a database call.
            if (branchId == 0) {
                emit(null)
            } else {
                emit(db.terminalDao().getBranchById(branchId))
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    val currentTerminal = _activeTerminalId.flatMapLatest { terminalId ->
        flow {
            // Both null and 0 mean no terminal, and both give null.
            if (terminalId == null || terminalId == 0) {
                emit(null)
            } else {
                emit(db.terminalDao().getTerminalById(terminalId))
            }
        }
    }

    // --- Assigned Branches for UI Selector ---
    val assignedBranches = db.branchDao().getBranchesForUserDynamic(userId, orgId)
        .stateIn(viewModelScope, SharingStarted.Companion.WhileSubscribed(5000), emptyList())

    // --- Products Search ---
    private val searchQuery = MutableStateFlow("")

    /**
     * Only the query is debounced by 250 ms; a branch change applies at once. Typing "ab" quickly
     * issues one lookup for "ab", not one for "a" first.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val productsPagingState: Flow<PagingData<FullProduct>> =
        combine(_selectedBranchId, searchQuery.debounce(250)) { branchId, query -> Pair(branchId, query) }
            .flatMapLatest { (branchId, query) ->
                if (branchId != 0) {
                    db.productDao().getProductsWithStock(
                        branchId = branchId,
                        searchQuery = query.ifEmpty { null }
                    )
                } else {
                    flowOf(PagingData.empty())
                }
            }
            .cachedIn(viewModelScope)

    // --- Quick Sales ---
    private val _currentTerminalId = MutableStateFlow<Int?>(38)
    val currentTerminalId: StateFlow<Int?> = _currentTerminalId.asStateFlow()

    @OptIn(ExperimentalCoroutinesApi::class)
    private val quickSalesGroupedState: StateFlow<Map<String, List<FullQuickSaleProduct>>> =
        combine(selectedBranchId, _currentTerminalId) { branchId, tId -> Pair(branchId, tId) }
            .flatMapLatest { (branchId, tId) ->
                if (branchId != 0 && tId != null) {
                    db.quickSaleDao().getQuickSales(branchId, tId)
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
     * Exposed as List, so callers get no mutating methods. Compose still sees changes because the
     * backing list is a snapshot state list.
     */
    val cartItems: List<CartItem> = _cartItems

    private var activeBranch: BranchEntity? = null

    var amountTendered by mutableStateOf("")
    var selectedPayment by mutableStateOf("CASH")
    var showReceiptOverlay by mutableStateOf(false)
    var currentReceipt by mutableStateOf<ReceiptData?>(null)
    /**
     * Quantity factor applied per tap; 1 means single units.
     */
    var itemMultiplier by mutableStateOf(1) // For 1x, 10x, 100x buttons

    // --- Scan Feedback (Visual pulse) ---
    private val _scanEvents = MutableSharedFlow<PosEvent>()

    val scanEvents = _scanEvents.asSharedFlow()

    @OptIn(ExperimentalCoroutinesApi::class)
    val parkedCount = _selectedBranchId.flatMapLatest { bId ->
        if (bId != 0) {
            db.parkedSaleDao().getParkedCount(bId)
        } else {
            flowOf(0)
        }
    }

    val allUsers = db.userDao().getAllStaff(orgId)

    @OptIn(ExperimentalCoroutinesApi::class)
    val parkedCarts = _selectedBranchId.flatMapLatest { bId ->
        if (bId != 0) {
            db.parkedSaleDao().getParkedCartsForBranch(bId)
        } else {
            flowOf(emptyList<ParkedSale>())
        }
    }

    val unsyncedCount = db.receiptDao().getUnsyncedCount()

    var isSavingUser by mutableStateOf(false)
    /**
     * The walk-in default goes with a null customer id.
     */
    var selectedCustomerName by mutableStateOf("WALK-IN")
    var selectedCustomerId by mutableStateOf<Int?>(null)

    var attachedCampaignName by mutableStateOf<String?>(null)
    var hasEarnedEntry by mutableStateOf(false)

    private val _syncProgress = MutableStateFlow(0f)
    val syncProgress: StateFlow<Float> = _syncProgress.asStateFlow()

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    fun getSalesRepository(): SalesRepository {
        return repository
    }

    fun getActiveBranch(): BranchEntity? {
        return activeBranch
    }
}
