/*
 * Records a damaged or lost quantity for a branch stock entry through the view model and reports
 * the result in a toast. The target state is cleared to null only on success and stays set after a
 * failure.
 */
package com.example.test

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun logBranchShrinkage(viewModel: WarehouseViewModel, loggedInUser: User, targetedBranchStock: BranchStockWithBalance, qty: String, reason: String, context: Context, branchItemToLogDamage: MutableState<BranchStockWithBalance?>) {
    val result = viewModel.logBranchDamagedProduct(loggedInUser, targetedBranchStock, qty, reason)
    if (result.isSuccess) {
        Toast.makeText(context, "Branch shrinkage logged", Toast.LENGTH_SHORT).show()
        branchItemToLogDamage.value = null
    } else {
        Toast.makeText(context, result.exceptionOrNull()?.message ?: "Failed to record loss", Toast.LENGTH_LONG).show()
    }
}
