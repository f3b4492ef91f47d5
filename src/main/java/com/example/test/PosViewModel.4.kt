package com.example.test

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PosViewModel(application: Application) : ViewModel() {
    private val repository: SalesRepository
    private val db = AppDatabase.getDatabase(application)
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
                        // The cache is refreshed only when the server returns at least one policy,
                        // so an empty list keeps the existing entries.
                        systemRepository.refreshPolicyCache(roomEntities)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Clears the flag on success, failure or exception.
                _isPolicySyncing.value = false
            }
        }
    }
    private val systemRepository: SystemRepository
    private val _isPolicySyncing = mutableStateOf(false)
    val allowedFeatures: StateFlow<Set<String>>
    val organizationFeatures: Flow<List<Feature>>
    private val userId: Int

    // --- 3. REACTIVE TERMINAL TRACKING STATE ---
    private val _selectedBranchId = MutableStateFlow(1)
    val selectedBranchId = _selectedBranchId.asStateFlow()

    private val _activeTerminalId = MutableStateFlow(1)
    val activeTerminalId = _activeTerminalId.asStateFlow()

    // --- WHITEBOARD COLLECTION PIPELINE FLOWS ---
    private val _loadedShifts = MutableStateFlow<Map<String, PosShiftEntity>>(emptyMap())
    val loadedShifts = _loadedShifts.asStateFlow()

    val allShiftsHistory: StateFlow<List<PosShiftEntity>>

    // --- ACTIVE TERMINAL SHIFT TRACKING STATE ---
    val activeShift: StateFlow<PosShiftEntity?>
    var shiftOpenedAtMillis: Long = 0L
        private set
    private val _shiftDurationString = MutableStateFlow("00h 00m")
    private var tickerJob: Job? = null

    // Writes the current terminal id back into its state flow
    fun triggerMetricsPipelineNudge() {
        val currentTerminal = _activeTerminalId.value
        _activeTerminalId.value = currentTerminal
    }

    private var shiftRestored = false
    private fun observeActiveShiftMetrics(initialBranchId: Int) {
        // --- LOGIC BLOCK 1: Pipeline Tracker (Streams user choices into queries) ---
        viewModelScope.launch {
            // flatMapLatest drops the previous Room query whenever the branch or terminal changes,
            // so only the latest selection's shift reaches collect.
            combine(_selectedBranchId, _activeTerminalId) { branch, term -> Pair(branch, term) }
                .flatMapLatest { (branch, term) ->
                    Log.d("POS_SHIFT_DEBUG", "🔄 Pipeline Updated -> Fetching Branch: $branch | Terminal: $term")
                    db.shiftDao().observeAnyOpenShiftForTerminal(branch, term)
                }
                .collect { foundShift ->
                    if (foundShift != null && foundShift.status.equals("OPEN", ignoreCase = true)) {
                        Log.d("POS_SHIFT_DEBUG", "✅ ACTIVE SHIFT MAPPED: ID ${foundShift.shiftId}")
                        // Copies the map and assigns a new instance so the StateFlow sees a
                        // changed value and emits it.
                        val currentMap = _loadedShifts.value.toMutableMap()
                        // Entries are keyed by terminal id as a string.
                        currentMap[foundShift.terminalId.toString()] = foundShift
                        _loadedShifts.value = currentMap

                        // 🚀 LOCK DURATION TIMESTAMP
                        shiftOpenedAtMillis = parseIsoTimestampToMillis(foundShift.openedAt)
                        _shiftDurationString.value = calculateShiftDuration(shiftOpenedAtMillis)

                    } else {
                        Log.d("POS_SHIFT_DEBUG", "⚠️ No open shift found in Room for current selection.")
                        // Zero stops the ticker from updating until another open shift is found.
                        shiftOpenedAtMillis = 0L

                        // Reset the whiteboard cache so it empties when switching branches
                        _loadedShifts.value = emptyMap()
                        _shiftDurationString.value = "00h 00m"
                    }
                }
        }

        // --- LOGIC BLOCK 2: The Active Runtime Ticker Loop ---
        tickerJob?.cancel()
        tickerJob = viewModelScope.launch {
            Log.d("POS_SHIFT_DEBUG", "⏱️ Active runtime ticker loop running...")
            while (isActive) {
                // Skips updates while no shift is tracked, leaving the last written duration in
                // place.
                if (shiftOpenedAtMillis > 0L) {
                    val currentDuration = calculateShiftDuration(shiftOpenedAtMillis)
                    _shiftDurationString.value = currentDuration
                    Log.v("POS_SHIFT_DEBUG", "🔄 TICKER UPDATE: $currentDuration")
                }
                // Ticks once a minute because the display shows no finer unit than minutes.
                delay(60_000)
            }
        }
    }

    private fun parseIsoTimestampToMillis(isoString: String): Long {
        if (isoString.isBlank()) return 0L

        return try {
            // Expects a space-separated "yyyy-MM-dd HH:mm:ss" string read in the device's default
            // time zone. A new formatter is built on each call, so no instance is shared between
            // coroutines.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            sdf.timeZone = TimeZone.getDefault()
            val date = sdf.parse(isoString.trim())
            val parsedMillis = date?.time ?: 0L

            Log.d("POS_SHIFT_TIME", "🕒 PARSING DETAILS -> Raw DB String: '$isoString' -> Parsed Millis: $parsedMillis")
            parsedMillis
        } catch (e: Exception) {
            Log.e("POS_SHIFT_TIME", "❌ TIME PARSE ERROR for string '$isoString'", e)
            // Failure yields zero, which the caller treats the same as having no open shift.
            0L
        }
    }

    private fun calculateShiftDuration(openedAtTimestamp: Long): String {
        if (openedAtTimestamp <= 0L) return "00h 00m"

        val currentTime = System.currentTimeMillis()
        val differenceMillis = currentTime - openedAtTimestamp

        // Clamps a future opening time to zero rather than showing a negative duration.
        val safeDiff = if (differenceMillis < 0) 0L else differenceMillis

        // Hours are not capped at 24. For example, 3,720,000 ms gives "01h 02m" and 90,000,000 ms
        // gives "25h 00m".
        val hours = TimeUnit.MILLISECONDS.toHours(safeDiff)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(safeDiff) % 60

        return String.format(Locale.US, "%02dh %02dm", hours, minutes)
    }

    // --- FEATURE VOTE TRACKER ---
    val votedFeature: StateFlow<String?>

    // --- Function to cast/replace votes in local database ---
    fun castFeatureVote(featureName: String) {
        viewModelScope.launch {
            try {
                // The vote is stored under one fixed key, so only a single feature name is kept.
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
            // Merges into the current map and never removes entries, so shifts the query no longer
            // returns stay listed.
            db.shiftDao().getAllOpenShiftsForUser(userId).collect { openShifts ->
                val currentMap = _loadedShifts.value.toMutableMap()
                for (foundShift in openShifts) {
                    if (foundShift.status == "OPEN") {
                        currentMap[foundShift.terminalId.toString()] = foundShift
                    }
                }
                _loadedShifts.value = currentMap
            }
        }
    }
}
