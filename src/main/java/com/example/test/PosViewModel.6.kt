package com.example.test

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PosViewModel(
    private val db: AppDatabase,
    private val orgId: Int,
    private val userId: Int,
    private val context: Context
) : ViewModel() {
    private val userDao: UserDao = db.userDao()

    val allUsers: Flow<List<User>> = userDao.getAllUsers()

    // Returns the new row id, or -1 when the insert fails
    suspend fun insertUser(user: User): Long = withContext(Dispatchers.IO) {
        try {
            userDao.insertUser(user)
        } catch (e: Exception) {
            Log.e("PosViewModel", "Failed to register new system user", e)
            -1L
        }
    }

    fun deleteUser(user: User) {
        // Failures are only logged; the caller is not told.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                db.userDao().deleteUser(user)
            } catch (e: Exception) {
                Log.e("PosViewModel", "Failed to delete user profile record", e)
            }
        }
    }

    fun updateUserStatus(userId: Int, isActive: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                db.userDao().updateUserStatus(userId, isActive)
            } catch (e: Exception) {
                Log.e("PosViewModel", "Failed to update user system access status flag", e)
            }
        }
    }

    fun removeQuickSaleShortcut(quickId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            db.productDao().deleteQuickSaleShortcut(quickId)
        }
    }
    
    private val _cartItems = androidx.compose.runtime.mutableStateListOf<CartItem>()
    /**
     * A read-only view; the cart changes only through the methods below.
     */
    val cartItems: List<CartItem> = _cartItems

    var amountTendered by mutableStateOf("")
    var selectedPayment by mutableStateOf("")
    var showReceiptOverlay by mutableStateOf(false)
    var currentReceipt by mutableStateOf<ReceiptData?>(null)
    var itemMultiplier by mutableStateOf(1)

    private val _scanEvents = MutableSharedFlow<PosEvent>()
    val scanEvents: SharedFlow<PosEvent> = _scanEvents.asSharedFlow()

    /**
     * Recomputed on each read; an empty cart gives 0.0.
     */
    val cartTotal: Double
        get() = _cartItems.sumOf { it.totalLinePrice }

    val cartCount: Int
        get() = _cartItems.sumOf { it.quantity }

    // Adds the current multiplier to an existing line, or opens a new line; the multiplier resets to 1 afterwards
    fun handleAddToCart(product: ProductItem) {
        val index = _cartItems.indexOfFirst { it.product.id == product.id }
        val qtyToAdd = itemMultiplier
        if (index != -1) {
            // Adds the multiplier to the line's quantity; for example, a line at 2 with a
            // multiplier of 3 becomes 5.
            _cartItems[index] = _cartItems[index].copy(quantity = _cartItems[index].quantity + qtyToAdd)
        } else {
            // A product id that is not numeric gives item id 0, and new lines always get stock id
            // 0, so discounts by item id see these lines as equal.
            val resolvedItemId = product.id.toIntOrNull() ?: 0
            val resolvedStockId = 0
            _cartItems.add(CartItem(product, qtyToAdd, resolvedItemId, resolvedStockId))
        }
        // The reset means a multiplier applies to one add only.
        itemMultiplier = 1
    }
    
    fun updateQuantity(productId: String, change: Int) {
        val index = _cartItems.indexOfFirst { it.product.id == productId }
        if (index != -1) {
            // The change may be negative; a result of zero or less drops the line, so 2 with -3
            // removes it.
            val newQty = _cartItems[index].quantity + change
            if (newQty > 0) _cartItems[index] = _cartItems[index].copy(quantity = newQty)
            else _cartItems.removeAt(index)
        }
    }

    fun applyDiscountToItem(itemId: Int, stockId: Int, value: Double, isPercent: Boolean) {
        // Matches on item id and stock id, not product id; only the first matching line is
        // changed.
        val index = _cartItems.indexOfFirst { it.itemId == itemId && it.stockId == stockId }
        if (index != -1) {
            _cartItems[index] = _cartItems[index].copy(discount = value, isPercent = isPercent)
        }
    }

    fun applyDiscountToAll(value: Double, isPercent: Boolean) {
        // Every line takes the new value and mode, replacing any per-item discount already set.
        val updatedList = _cartItems.map { it.copy(discount = value, isPercent = isPercent) }
        _cartItems.clear()
        _cartItems.addAll(updatedList)
    }

    fun removeItem(productId: String) {
        _cartItems.removeAll { it.product.id == productId }
    }
    
    val parkedCarts: Flow<List<ParkedSale>> = mobileMoneyDao.getAllParkedCarts() 

    val parkedCount: Flow<Int> = mobileMoneyDao.getParkedCartsCount()

    val unsyncedCount: Flow<Int> = pendingSalesDao.getUnsyncedCount()

    // Currently selected branch and active terminal
    private val _selectedBranchId = MutableStateFlow<Int?>(null)
    private val _activeTerminalId = MutableStateFlow<Int?>(null)

    fun updateSelectedBranchContext(branchId: Int) {
        _selectedBranchId.value = branchId
    }

    fun setActiveTerminalContext(terminalId: Int?) {
        _activeTerminalId.value = terminalId
    }

    fun switchBranch(branch: BranchEntity) {
        viewModelScope.launch {
            _selectedBranchId.value = branch.branch_id
            // Clean any floating baskets when entering a new business location tab
            _cartItems.clear()
            
            InventorySyncManager.fetchInventoryFromApi(
                apiService = RetrofitClient.instance,
                db = db,
                branchId = branch.branch_id,
                orgId = orgId,
                sessionUserId = userId,
                context = context
            )
        }
    }
}
