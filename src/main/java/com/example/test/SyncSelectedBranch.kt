/*
 * Resyncs data for the given branch and does nothing when no branch is selected.
 */
package com.example.test

fun syncSelectedBranch(selectedBranch: BranchEntity?, warehouseViewModel: WarehouseViewModel, loggedInUser: User) {
    selectedBranch?.let {
        warehouseViewModel.syncBranchData(loggedInUser, it.branch_id)
    }
}
