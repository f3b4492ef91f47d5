/*
 * Records a loss against one warehouse stock batch through the view model and reports the outcome
 * in a toast, keeping the targeted item set if the call fails.
 */
package com.example.test

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun logStockDamage(viewModel: WarehouseViewModel, loggedInUser: User, targetedItem: StockWithBalance, qty: String, reason: String, context: Context, itemToLogDamage: MutableState<StockWithBalance?>) {
    val result = viewModel.logDamagedProduct(
        currentUser = loggedInUser,
        warehouseStockId = targetedItem.stock.stockId,
        itemId = targetedItem.stock.itemId ?: 0,
        batchNumber = targetedItem.stock.batchNumber,
        qty = qty,
        reason = reason
    )
    if (result.isSuccess) {
        Toast.makeText(context, "Loss logged successfully", Toast.LENGTH_SHORT).show()
        // Clearing the target only here means a failed attempt leaves the item selected.
        itemToLogDamage.value = null
    } else {
        Toast.makeText(context, result.exceptionOrNull()?.message ?: "Failed to log damage", Toast.LENGTH_LONG).show()
    }
}
