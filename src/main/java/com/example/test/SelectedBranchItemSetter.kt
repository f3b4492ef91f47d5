/*
 * Click callback that stores the clicked branch stock entry in shared state, replacing any earlier
 * selection.
 */
package com.example.test

import androidx.compose.runtime.MutableState

class SelectedBranchItemSetter(private val selectedBranchItemForAction: MutableState<BranchStockWithBalance?>) :
    Function1<BranchStockWithBalance, Unit> {
    override fun invoke(clickedBranchStock: BranchStockWithBalance) {
        selectedBranchItemForAction.value = clickedBranchStock
    }
}
