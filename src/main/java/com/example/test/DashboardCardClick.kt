/*
 * Acts as the click callback for one dashboard card. The card with id "pos" opens its setup and
 * starts a server sync, and any other card passes its id to onModuleClick.
 */
package com.example.test

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DashboardCardClick(
    private val card: DashboardCard,
    private val onShowPosSetup: (Boolean) -> Unit,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val onModuleClick: (String) -> Unit,
    private val apiService: PayZathuApi,
    private val currentUser: User,
    private val lastSyncTimestamp: String,
    private val onNetworkStatusChange: (Boolean) -> Unit,
    private val db: AppDatabase
) : () -> Unit {
    override fun invoke() {
        if (card.id == "pos") {
            onShowPosSetup(true)
            // The sync runs on the IO dispatcher, so the click returns at once, and it is
            // cancelled along with scope.
            scope.launch(Dispatchers.IO) {
                syncOrgDataWithServer(apiService, currentUser, lastSyncTimestamp, onNetworkStatusChange, db)
            }
        } else {
            onModuleClick(card.id)
        }
    }
}
