/*
 * Click callback that writes the clicked warehouse stock entry into shared selection state,
 * replacing any earlier one.
 */
package com.example.test

import androidx.compose.runtime.MutableState

class SelectedItemSetter(private val selectedItemForAction: MutableState<StockWithBalance?>) :
    Function1<StockWithBalance, Unit> {
    override fun invoke(clickedItem: StockWithBalance) {
        selectedItemForAction.value = clickedItem
    }
}
