package com.example.test

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class PosViewModel(
    private val db: AppDatabase,
    private val orgId: Int,
    private val repository: SalesRepository
) : ViewModel() {
    // Monitoring metrics are loaded and held by this repository.
    private val monitoringRepository = MonitoringRepository(db)

    val staffMetricsState: StateFlow<StaffMetricsDataState> = monitoringRepository.staffMetricsState

    val refundMetricsState: StateFlow<RefundMetricsDataState> = monitoringRepository.refundMetricsState

    private val _unreadNotificationCount = MutableStateFlow(0)
    val unreadNotificationCount: StateFlow<Int> = _unreadNotificationCount

    fun updateNotificationBadgeCount(count: Int) {
        // This adds to the current count rather than replacing it, so a negative count lowers the
        // badge.
        _unreadNotificationCount.value += count
    }

    fun clearNotificationBadge() {
        _unreadNotificationCount.value = 0
    }

    fun fetchShiftReceipts(shiftToken: String) {
        // Fetches run on the IO dispatcher and are cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            monitoringRepository.fetchShiftReceipts(orgId, shiftToken)
        }
    }

    fun fetchWeeklyBranchAnalysisMetrics() {
        viewModelScope.launch(Dispatchers.IO) {
            monitoringRepository.fetchWeeklyBranchAnalysisMetrics(orgId)
        }
    }

    private var trackedRangeType: String? = null

    fun fetchRefundPerformanceMetrics(rangeType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The first call always forces a refresh because nothing is tracked yet; after that,
            // only a change of range type forces one, so repeating the same range lets the
            // repository decide whether to reload.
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



    /**
     * These are Compose state, so composables that read them recompose when a campaign is attached
     * or removed.
     */
    private val _selectedCampaignId = mutableStateOf<Int?>(null)
    var selectedCampaignId: Int?
        get() = _selectedCampaignId.value
        set(value) { _selectedCampaignId.value = value }

    private val _selectedCampaignName = mutableStateOf<String>("None")
    var selectedCampaignName: String
        get() = _selectedCampaignName.value
        set(value) { _selectedCampaignName.value = value }

    /**
     * Id and name are set together so the displayed name always matches the attached id.
     */
    fun attachCampaignToOrder(campaignId: Int, campaignName: String) {
        selectedCampaignId = campaignId
        selectedCampaignName = campaignName
    }

    fun removeAttachedCampaign() {
        selectedCampaignId = null
        selectedCampaignName = "None"
    }

    private val _uiState = MutableStateFlow(PromotionPickerUiState())
    val uiState: StateFlow<PromotionPickerUiState> = _uiState

    fun selectPromotion(campaignWithPrizes: CampaignWithPrizes) {
        // Participants, index and selected participant are reset before reloading so the previous
        // campaign's list is never shown against the new one.
        _uiState.update { it.copy(
            selectedCampaign = campaignWithPrizes,
            participants = emptyList(),
            currentIndex = 0,
            searchQuery = "---",
            selectedParticipant = null
        )}
        // The collector runs until viewModelScope is cancelled, so participants follow later
        // database changes.
        viewModelScope.launch {
            db.promoEntryDao().getParticipantsForCampaign(campaignWithPrizes.campaign.campaignId).collect { participants ->
                _uiState.update { it.copy(participants = participants) }
            }
        }
    }

    fun deselectPromotion() {
        // Only the campaign is cleared; the other picker fields stay until the next
        // selectPromotion resets them.
        _uiState.update { it.copy(selectedCampaign = null) }
    }

}
