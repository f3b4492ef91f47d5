/*
 * Acts as the click handler for choosing a branch. It records the branch and moves the setup flow
 * on to terminal selection. It then refreshes that branch's inventory in the given scope on the IO
 * dispatcher. Both state writes happen on the caller's thread before the background refresh is
 * launched.
 */
package com.example.test

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BranchSelectedAction(
    private val branch: BranchEntity,
    private val scope: CoroutineScope,
    private val selectedBranchState: MutableState<BranchEntity?>,
    private val currentStepState: MutableState<PosInitStep>,
    private val currentUser: User?,
    private val inventoryRepository: InventoryRepository
) : () -> Unit {
    override fun invoke() {
        selectedBranchState.value = branch
        currentStepState.value = PosInitStep.SELECT_TERMINAL

        scope.launch(Dispatchers.IO) {
            loadBranchInventory(currentUser, branch, inventoryRepository)
        }
    }
}

/**
 * Pulls the chosen branch's items into the local catalogue; nothing is loaded without a user.
 */
private suspend fun loadBranchInventory(user: User?, branch: BranchEntity, repo: InventoryRepository) {
    if (user == null) return
    // A user whose orgId is null is refreshed under org 0.
    repo.refreshInventory(user.orgId ?: 0, branch.branch_id, user.userId)
}
