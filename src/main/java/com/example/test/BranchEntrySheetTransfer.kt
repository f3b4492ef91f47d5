/*
 * Submits a warehouse-to-branch stock transfer built from the entry sheet's state holders, then
 * reacts to the outcome. On success it resyncs the chosen branch and dismisses the sheet; on
 * failure it toasts the error.
 */
package com.example.test

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun branchEntrySheetTransfer(viewModel: WarehouseViewModel,currentUser: User, onDismiss: () -> Unit, context: Context, availableBranches: State<List<BranchEntity>>, selectedBranch: MutableState<String>, selectedWarehouseItem: MutableState<WarehouseItem?>, transferQty: MutableState<String>, sellingPrice: MutableState<String>, branchMinAlert: MutableState<String>, isLoading: MutableState<Boolean>) {
    // The branch is matched by name, so the first branch with that name wins; if none matches,
    // branch id 0 is sent.
    val selectedBranchEntity = availableBranches.value.find { it.branch_name == selectedBranch.value }

    val result = viewModel.finalizeBranchTransfer(
        currentUser = currentUser,
        warehouseStockId = selectedWarehouseItem.value?.id ?: 0,
        branchId = selectedBranchEntity?.branch_id ?: 0,
        itemId = selectedWarehouseItem.value?.itemId ?: 0,
        batchNumber = selectedWarehouseItem.value?.batch,
        qty = transferQty.value,
        sellingPrice = sellingPrice.value,
        minAlert = branchMinAlert.value
    )

    // Loading is cleared before the result check, so it stops on both success and failure.
    isLoading.value = false
    if (result.isSuccess) {
        selectedBranchEntity?.let { viewModel.syncBranchData(currentUser, it.branch_id) }
        onDismiss()
    } else {
        Toast.makeText(context, result.exceptionOrNull()?.message ?: "Transfer failed", Toast.LENGTH_SHORT).show()
    }
}
