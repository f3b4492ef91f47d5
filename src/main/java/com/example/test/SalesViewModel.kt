/*
 * Looks up a product by barcode within a branch in the local database and broadcasts each match as
 * a ProductItem through a shared flow, and the nested Factory builds it with the database.
 */
package com.example.test

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * يدير حالة المبيعات؛ يجلب المنتج عبر الباركود ويبثه للواجهة.
 */
class SalesViewModel(
    private val db: AppDatabase
) : ViewModel() {

    /**
     * Without replay, an item emitted while nothing collects is dropped.
     */
    private val _scannedProduct = MutableSharedFlow<ProductItem>()
    val scannedProduct: SharedFlow<ProductItem> = _scannedProduct.asSharedFlow()

    fun searchByBarcode(code: String, branchId: Int) {
        viewModelScope.launch {
            val product = db.productDao().findProductByCode(code, branchId)
            // An unknown code emits nothing, so a miss gives collectors no signal.
            product?.let {
                _scannedProduct.emit(it.toProductItem())
            }
        }
    }

    class Factory(private val db: AppDatabase) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Rejects any requested class that a SalesViewModel cannot be assigned to.
            if (!modelClass.isAssignableFrom(SalesViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            @Suppress("UNCHECKED_CAST")
            return SalesViewModel(db) as T
        }
    }
}
