package com.example.test

import android.app.Application
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import org.json.JSONObject

class PosViewModel(application: Application) : ViewModel() {
    private var activeMonitoringJob: Job? = null
    private val db: AppDatabase = AppDatabase.getDatabase(application)
    private val orgId: Int
    private val userId: Int
    private val _selectedBranchId: MutableStateFlow<Int>
    private val _activeTerminalId: MutableStateFlow<Int>
    private val _loadedShifts = MutableStateFlow<Map<String, PosShiftEntity>>(emptyMap())
    private val monitoringRepository: MonitoringRepository = MonitoringRepository(
        application,
        db
    )
    val currentOrganization: Flow<Organization>
    val currentUser: Flow<UserWithRoleDetails>
    val currentBranch: Flow<BranchEntity>
    val currentTerminal: Flow<TerminalEntity>
    val assignedBranches: StateFlow<List<BranchEntity>>
    val searchQuery: MutableStateFlow<String>
    val productsPagingState: Flow<PagingData<FullProduct>>
    private val _currentTerminalId: MutableStateFlow<Int>
    val currentTerminalId: StateFlow<Int>
    val quickSalesGroupedState: StateFlow<Map<String, List<FullQuickSaleProduct>>>

    // --- QUICK SALE SHORTCUTS ---
    // Removes the shortcut if the product is already in the group, otherwise adds it.
    fun toggleQuickSale(product: ProductItem, groupName: String = "Quick") {
        viewModelScope.launch(Dispatchers.IO) {
            val terminalId = _currentTerminalId.value
            val branchId = selectedBranchId.value

            // Reads a single snapshot of the terminal's shortcuts. Deciding between add and remove
            // is based on that snapshot only.
            val currentLibraryList = db.productDao().getTerminalQuickSales(branchId, terminalId).first()

            val existingQuickSaleRow = currentLibraryList.find {
                // A match needs both the item id and the group, so the same product can have a
                // shortcut in several groups.
                it.product.item.item_id == product.id.toInt() && it.groupName == groupName
            }

            if (existingQuickSaleRow != null) {
                db.productDao().deleteQuickSaleShortcut(existingQuickSaleRow.quickId)
            } else {
                val newQuickSale = QuickSaleItem(
                    0,
                    organization_id = getCurrentOrgId(),
                    terminal_id = terminalId,
                    group_name = groupName,
                    item_id = product.id.toInt(),
                    item_type = "product",
                    item_order = 0,
                    creation_date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
                    is_active = 1,
                    null
                )
                db.productDao().syncQuickSaleShortcuts(listOf(newQuickSale))
            }
        }
    }

    // --- SHIFT HISTORY ---
    private fun observeShiftsHistory() {
        viewModelScope.launch {
            db.shiftDao().getAllShiftsFlow().collect { historicalShifts ->
                val latestMap = mutableMapOf<String, PosShiftEntity>()
                historicalShifts.forEach { shift ->
                    if (!latestMap.containsKey(shift.terminal_id) || shift.start_time > (latestMap[shift.terminal_id]?.start_time ?: "")) {
                        latestMap[shift.terminal_id] = shift
                    }
                }
                // The whole map is replaced on each emission, so a terminal whose shifts are gone
                // from the table also drops out here.
                _loadedShifts.value = latestMap
            }
        }
    }

    private fun checkPersistedLockdownStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            val activeLocks = db.systemNotificationDao().getUnprocessedRemoteCommands(orgId)
            val lockdownCommand = activeLocks.find { entity ->
                try {
                    val rawPayload = entity.payload ?: "{}"
                    val json = JSONObject(rawPayload)
                    json.optString("action") == "LOCKDOWN_DEVICE"
                } catch (e: Exception) { false }
            }

            if (lockdownCommand != null) {
                try {
                    val rawPayload = lockdownCommand.payload ?: "{}"
                    val json = JSONObject(rawPayload)
                    // Falls back to a generic reason when the payload has no "reason" field.
                    val msg = json.optString("reason", "Administrative Intervention")

                    // Device control is invoked on the main thread. The database read above runs
                    // on IO.
                    withContext(Dispatchers.Main) {
                        handleDynamicDeviceControl("LOCKDOWN_DEVICE", msg)
                    }
                } catch (e: Exception) {
                    Log.e("SECURITY_VM_BOOSTER", "Failed to parse stored lockdown payload: ${e.message}")
                }
            }
        }
    }

    /**
     * Looks up an open shift for this user. If one exists, binds its branch and terminal
     * and starts monitoring in the given scope.
     */
    fun autoHydrateAndStartMonitoring(scope: CoroutineScope) {
        scope.launch {
            val openShift = (db.shiftDao()
                .getAllOpenShiftsForUser(userId)
                .firstOrNull() ?: emptyList())
                .firstOrNull()

            if (openShift != null) {
                // Shift is active: bind its branch and terminal
                val bId = openShift.branch_id
                // terminal_id is stored as a String. A value that is not numeric binds terminal 0.
                val tId = openShift.terminal_id.toIntOrNull() ?: 0

                _selectedBranchId.value = bId
                _activeTerminalId.value = tId

                android.util.Log.d("MONITOR_AUTO_RECOVERY", "🟢 Found active session! Binding Branch: $bId, Terminal: $tId")

                // Start local observers and the monitoring sync loop
                monitoringRepository.startLocalObservers(scope)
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
                // No active shift: watch the user's branches and preselect one
                db.branchDao().getBranchesForUserDynamic(userId, orgId).collect { availableBranches ->
                    if (_selectedBranchId.value == 0 && availableBranches.isNotEmpty()) {
                        _selectedBranchId.value = availableBranches.first().branch_id
                    }
                }
            }
        }
    }

    // --- MONITORING ENGINE METHODS ---
    fun stopLiveMonitoringPipeline() {
        android.util.Log.d("POS_VM_TRACE", "Forcefully terminating active sync loop channels.")
        // Calling this when no job is running does nothing.
        activeMonitoringJob?.cancel()
        activeMonitoringJob = null
    }

    fun startLiveMonitoringPipeline(branchId: Int, terminalId: Int) {
        _activeTerminalId.value = terminalId
        _selectedBranchId.value = branchId

        android.util.Log.d("POS_VM_TRACE", "Initializing background loops for Terminal: $terminalId under Branch: $branchId")

        // 0. Start local observers
        monitoringRepository.startLocalObservers(viewModelScope)

        // 1. Start the monitoring sync loop
        monitoringRepository.startMonitoringSyncLoop(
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
        super.onCleared()
    }

    // --- ACCESSORS ---
    fun getLoadedShiftForTerminal(terminalId: String): PosShiftEntity? {
        // Returns null until the shift flow has emitted, and for terminals that have no recorded
        // shift.
        return _loadedShifts.value[terminalId]
    }

}
