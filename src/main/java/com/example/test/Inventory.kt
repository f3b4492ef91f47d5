/*
 * Sends the stock form to the view model as an edit of an existing record or as a new entry,
 * reading every field from the given Compose states. After the view model returns a Result, it
 * clears the loading flag. On success it refreshes warehouse inventory and closes the form,
 * otherwise it shows a short toast.
 */
package com.example.test

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun submitStockEntry(
    isEditMode: Boolean,
    viewModel: WarehouseViewModel,
    itemToEdit: StockWithBalance?,
    currentUser: User,
    onDismiss: () -> Unit,
    context: Context,
    siteIdState: MutableState<String>,
    productNameState: MutableState<String>,
    productCodeState: MutableState<String>,
    localCategoryState: MutableState<String>,
    selectedUnitState: MutableState<String>,
    totalQtyState: MutableState<String>,
    buyingPriceState: MutableState<String>,
    barcodeState: MutableState<String>,
    batchCodeState: MutableState<String>,
    expiryDateState: MutableState<String>,
    isLoadingState: MutableState<Boolean>
) {
    // Edit mode also sends the stock id, category and unit, while a new entry sends none of these.
    val finalizationResult = if (isEditMode) {
        // In edit mode itemToEdit must be non-null, or the !! throws a NullPointerException.
        val stockId = itemToEdit!!.stock.stockId
        viewModel.finalizeStockEdit(
            stockId = stockId,
            currentUser = currentUser,
            siteId = siteIdState.value,
            name = productNameState.value,
            code = productCodeState.value,
            category = localCategoryState.value,
            unit = selectedUnitState.value,
            qty = totalQtyState.value,
            buying = buyingPriceState.value,
            barcode = barcodeState.value,
            batch = batchCodeState.value,
            expiry = expiryDateState.value
        )
    } else {
        viewModel.finalizeStockEntry(
            currentUser = currentUser,
            siteId = siteIdState.value,
            name = productNameState.value,
            code = productCodeState.value,
            qty = totalQtyState.value,
            buying = buyingPriceState.value,
            barcode = barcodeState.value,
            batch = batchCodeState.value,
            expiry = expiryDateState.value
        )
    }
    
    // The flag is cleared before branching, so the loading state ends on both success and failure.
    isLoadingState.value = false
    if (finalizationResult.isSuccess) {
        // The refresh runs before onDismiss and uses a fixed timestamp string.
        viewModel.pullWarehouseInventoryReflection(currentUser, "2000-01-01 00:00:00")
        onDismiss()
    } else {
        // Falls back to generic text when the failure carries no exception message.
        Toast.makeText(context, finalizationResult.exceptionOrNull()?.message ?: "Operation processing failed", Toast.LENGTH_SHORT).show()
    }
}
