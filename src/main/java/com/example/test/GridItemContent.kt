/*
 * Draws one lazy-grid cell. It takes the item at index, treats it as a DashboardCard and renders
 * it with MenuCard, using a DashboardCardClick built from the constructor's callbacks and
 * services.
 */
package com.example.test

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class GridItemContent(
    private val items: List<Any>,
    private val onShowPosSetup: (Boolean) -> Unit,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val apiService: PayZathuApi,
    private val currentUser: User,
    private val lastSyncTimestamp: String,
    private val onNetworkStatusChange: (Boolean) -> Unit,
    private val db: AppDatabase,
    private val onModuleClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(lazyGridItemScope: LazyGridItemScope, index: Int) {
        // The cast throws ClassCastException if the item at this index is not a DashboardCard.
        val card = items[index] as DashboardCard
        // Every input is a remember key, so the click handler is rebuilt only when one of them
        // changes between recompositions.
        val onClick = remember(card, onShowPosSetup, scope, apiService, currentUser, lastSyncTimestamp, onNetworkStatusChange, db, onModuleClick) {
            DashboardCardClick(card, onShowPosSetup, scope, onModuleClick, apiService, currentUser, lastSyncTimestamp, onNetworkStatusChange, db)
        }
        MenuCard(card, onClick)
    }
}
