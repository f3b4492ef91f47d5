package com.example.test

import android.app.Application
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PosViewModel(application: Application) : ViewModel() {
    private val db = AppDatabase.getDatabase(application)
    private val orgId = 1
    private val _uiState = MutableStateFlow(PromotionPickerUiState())
    fun drawNextPrize() {
        val currentState = _uiState.value
        val selectedCampaign = currentState.selectedCampaign ?: return
        val prizes = selectedCampaign.prizes
        // Once every prize has been drawn, the index is past the end and the call does nothing.
        val currentPrize = prizes.getOrNull(currentState.currentPrizeIndex) ?: return
        val shuffledParticipants = currentState.participants
        if (shuffledParticipants.isEmpty()) {
            _uiState.update { it.copy(latestWinnerMessage = "No eligible participants in pool!") }
            return
        }

        // The rest of the draw works from the state read above, so the prize index advances from
        // its value when the draw started.
        viewModelScope.launch {
            _uiState.update { it.copy(isDrawing = true, latestWinnerMessage = null) }
            val steps = 40
            // With 40 steps, steps 31 to 39 wait 150 ms and the first 31 wait 70 ms, about 3.5 s
            // in all.
            for (i in 0 until steps) {
                val randomName = shuffledParticipants.random().name
                _uiState.update { it.copy(highlightedParticipantName = randomName) }
                // Slower animation flow at the end
                val delayMs = if (i > (steps - 10)) 150L else 70L
                delay(delayMs)
            }
            // The winner is picked on its own and may differ from the last highlighted name. The
            // winner stays in the pool, so the same participant can win again.
            val finalWinner = shuffledParticipants.random()
            _uiState.update { state ->
                state.copy(
                    isDrawing = false,
                    highlightedParticipantName = finalWinner.name,
                    currentPrizeIndex = currentState.currentPrizeIndex + 1,
                    latestWinnerMessage = "WINNER: ${finalWinner.name} wins ${currentPrize.prizeLabel} ${currentPrize.prizeAmount ?: ""}!"
                )
            }
        }
    }

    val localReceiptCount: StateFlow<Int> = MutableStateFlow(0)

    val shiftDurationString: StateFlow<String> = MutableStateFlow("")

    var shiftOpenedAtMillis: Long = 0L

    private val _isAdminProcessingRequest = mutableStateOf(false)
    val isAdminProcessingRequest: Boolean get() = _isAdminProcessingRequest.value

    internal fun setAdminProcessingRequest(value: Boolean) {
        _isAdminProcessingRequest.value = value
    }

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
                    requestedPhoneChange
                )
                // Settings are saved locally only after the server confirms success.
                if (response.isSuccessful && response.body()?.success == true) {
                    withContext(Dispatchers.IO) {
                        saveOrganizationSettingsLocally(currency, requestedPhoneChange, orgName)
                    }
                    // This runs back on the main dispatcher after the IO save finishes.
                    onResult(true, "Settings updated successfully")
                } else {
                    // Retrofit gives a null body for an error status, so those fall back to the
                    // default message.
                    onResult(false, response.body()?.message ?: "Failed to update settings")
                }
            } catch (e: Exception) {
                Log.e("POS_VM", "Error updating org settings: ${e.message}")
                onResult(false, "Connection error: ${e.message}")
            }
        }
    }

    val organizationCurrency: StateFlow<String> = MutableStateFlow("")

    val organizationCurrencySymbol: StateFlow<String> = MutableStateFlow("")

    fun updateUserStatusOnServer(user: User, newStatus: Int, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            performUserStatusUpdate(user, this@PosViewModel, newStatus, onSuccess)
        }
    }

    fun deleteUserFromServer(user: User, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            performUserDelete(user, this@PosViewModel, onSuccess)
        }
    }


    // Lockdown handling
    private val _lockdownReason = MutableStateFlow<String?>(null)

    val lockdownReason: StateFlow<String?> = _lockdownReason.asStateFlow()
    /**
     * A null reason means no lockdown. A new reason replaces the previous one.
     */
    fun activateTerminalLockdown(reason: String) { _lockdownReason.value = reason }
    fun clearTerminalLockdown() { _lockdownReason.value = null }

    val isPolicySyncing: State<Boolean> = mutableStateOf(false)

    val observablePolicies: Flow<List<PolicyEntity>> = MutableStateFlow<List<PolicyEntity>>(emptyList())

    private fun observeActiveCampaigns() {
        viewModelScope.launch {
            // Each emission replaces the whole active campaign list. Collection lasts until the
            // ViewModel is cleared.
            db.campaignDao().getActiveCampaignsWithPrizes(orgId).collect { active ->
                _uiState.update { it.copy(activeCampaigns = active) }
            }
        }
    }

}
