package com.example.test

import android.util.Log
import com.google.gson.Gson

suspend fun PosViewModel.restoreCart(cart: ParkedSale) {
    try {
        val itemType = CartItemListType().type
        val items: List<CartItem> = Gson().fromJson(cart.cart_data, itemType)
        // Cleared only after parsing, so bad cart_data leaves the current cart intact.
        _cartItems.clear()
        _cartItems.addAll(items)
        // The parked copy is removed only once restored.
        db.posDao().deleteParkedSale(cart.park_id)
        _scanEvents.emit(PosEvent.Success)
    } catch (e: Exception) {
        Log.e("PosViewModel", "Failed to restore cart", e)
        _scanEvents.emit(PosEvent.Error(e.message ?: "Failed to restore cart"))
    }
}
