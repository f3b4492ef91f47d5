/*
 * Holds the sales history list for the UI and keeps it in step with the repository. On creation
 * and after each note edit, refund or cleared search, loadInitialHistory replaces historyItems
 * with recent sales, while a non-empty query replaces it with search results. Search input is
 * debounced through one searchJob, and isSearching is raised while that job waits and runs. Every
 * coroutine runs in viewModelScope, so work stops when the ViewModel is cleared.
 */
package com.example.test

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val repository: SalesRepository
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")

    /**
     * Holds only the latest debounced search and is replaced on every query change.
     */
    private var searchJob: Job? = null

    /**
     * Replaced as a whole list and never edited in place; it stays empty until the first load
     * finishes.
     */
    private val _historyItems = MutableStateFlow<List<ReceiptEntity>>(emptyList())
    val historyItems: StateFlow<List<ReceiptEntity>> = _historyItems.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    init {
        loadInitialHistory()
    }

    // Saves an internal note for the receipt and reloads the history
    fun updateReceiptInternalNote(db: AppDatabase, receipt: ReceiptEntity, note: String) {
        // The DAO write runs on the IO dispatcher; any exception is logged and swallowed, so the
        // list stays as it was.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Persist the note in the Room database
                db.receiptDao().updateInternalNote(receipt.receiptNumber, note)
                // Refresh history to show UI changes
                loadInitialHistory()
            } catch (e: Exception) {
                Log.e("HISTORY_VM", "Failed to update audit note in database", e)
            }
        }
    }

    fun onSearchQueryChanged(query: String) {
        _searchQuery.value = query

        // Each call cancels the previous search coroutine, so only the latest query typed
        // runs after its 500 ms pause.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _isSearching.value = true
            delay(500) // Short pause before running the search

            // An empty query, such as after clearing the box, restores recent sales instead of
            // searching for an empty string.
            if (query.isEmpty()) {
                loadInitialHistory()
            } else {
                performSearch(query)
            }

            // For an empty query this clears before the reload completes, because
            // loadInitialHistory starts its own coroutine; for a search it clears after the
            // results are set.
            _isSearching.value = false
        }
    }

    /**
     * Callers get no result and cannot wait for the list to update.
     */
    private fun loadInitialHistory() {
        viewModelScope.launch {
            _historyItems.value = repository.getRecentSales()
        }
    }

    private suspend fun performSearch(query: String) {
        val results = repository.searchSales(query)
        if (results.isEmpty() && query.length > 5) {
        }
        _historyItems.value = results
    }

    /**
     * handles refund logic via repository.
     */
    fun processRefund(receipt: ReceiptEntity, method: String, orgId: Int) {
        // The refund is awaited before the reload, so the refreshed list includes it; if it
        // throws, the reload is skipped.
        viewModelScope.launch {
            repository.processRefund(receipt, method)
            loadInitialHistory() // Refresh UI
        }
    }

    class Factory(
        private val db: AppDatabase,
        private val context: Context
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts HistoryViewModel or any supertype of it; every other class throws.
            if (modelClass.isAssignableFrom(HistoryViewModel::class.java)) {
                return HistoryViewModel(SalesRepository(db, context)) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
