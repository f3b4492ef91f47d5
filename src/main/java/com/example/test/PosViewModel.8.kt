package com.example.test

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PosViewModel(
    context: Context,
    private val dataSynchronizer: DataSynchronizer,
    private val sessionManager: SessionManager,
    appContext: Context
) : ViewModel() {

    /**
     * dailyEarnings combines with this, so a new value pushes the latest earnings downstream
     * again.
     */
    private val _headerReloadTick = MutableStateFlow(0)

    private val db = AppDatabase.getDatabase(context)
    /**
     * Keeps the application context, so this ViewModel holds no reference to a shorter-lived
     * context.
     */
    private val context = context.applicationContext

    private val repository = SalesRepository(db.productDao(), db.receiptDao(), db.userDao(), db.customerDao(), db.savingsRuleDao(), db.organizationsDao(),db.attendanceDao())
    private val monitoringRepository = MonitoringRepository(db.terminalIntegrityDao())
    val orgId = sessionManager.getOrgId()
    val userId = sessionManager.getUserId()
    val tillSyncManager = TillSyncManager(db.tillSessionDao(),db.tillTransactionDao(),dataSynchronizer)

    fun getDb() = db

    fun openTillSession(openingAmount: Double) {
        viewModelScope.launch {
            // The CancellationException catch must stay ahead of the Exception catch, because
            // CancellationException is an Exception and would otherwise be turned into an error
            // event instead of ending the coroutine.
            try {
                tillSyncManager.openSession(
                    terminalId = currentTerminalId.value,
                    organizationId = orgId,
                    branchId = _selectedBranchId.value,
                    userId = userId,
                    amount = openingAmount
                )
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e // 🔥 Crucial for viewModelScope
            } catch (e: Exception) {
                _scanEvents.emit(PosEvent.Error("Failed to open till: ${e.message}"))
            }
        }
    }

    fun closeTillSession() {
        viewModelScope.launch {
            try {
                val activeSession = db.tillSessionDao()
                    .getOpenSessionForTerminal(currentTerminalId.value)

                // With no open session for this terminal, nothing happens and no event is emitted.
                if (activeSession != null) {
                    tillSyncManager.closeSession(
                        session = activeSession,
                        closingAmount = activeSession.expected_closing?.toDoubleOrNull() ?: 0.0,
                        notes = "Manual close from UI",
                        closedBy = userId
                    )
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e // 🔥 Crucial for viewModelScope
            } catch (e: Exception) {
                _scanEvents.emit(PosEvent.Error("Failed to close till: ${e.message}"))
            }
        }
    }

    fun applyCampaignToCartItem(productName: String, campaignLabel: String) {
        viewModelScope.launch {
            // 1. Find the cart entry
            val cartItem = _cartItems.find { it.productName == productName }

            // find takes the first item with this name, so with duplicate names only the first
            // changes. With no match, nothing happens.
            if (cartItem != null) {
                try {
                    // 2. A. UI STATE: Update the in-memory Compose list so the Cart UI updates immediately
                    val index = _cartItems.indexOf(cartItem)
                    if (index != -1) {
                        // campaignLabel is already formatted like "Summer Sale - 15%"
                        _cartItems[index] = cartItem.copy(appliedCampaign = campaignLabel)
                    }

                    // 3. B. DATABASE: Persist the selected campaign for this cart entry
                    db.cartCampaignDao().setSelectedCampaign(
                        branchId = currentBranchId,
                        userId = currentUserId,
                        productId = cartItem.productId,
                        campaignRaw = campaignLabel
                    )

                } catch (e: Exception) {
                    // The list is updated before the write, so a failed write leaves the label
                    // shown with no stored row, and it is only logged.
                    android.util.Log.e("POS_CAMPAIGN", "Failed to save campaign to DB: ${e.message}")
                }
            }
        }
    }

    fun clearCampaignFromCartItem(productName: String) {
        viewModelScope.launch {
            val cartItem = _cartItems.find { it.productName == productName }

            if (cartItem != null) {
                try {
                    // 1. A. UI UPDATE: Remove label from cart and repost instantly
                    val index = _cartItems.indexOf(cartItem)
                    if (index != -1) {
                        // Force explicitly to null
                        _cartItems[index] = cartItem.copy(appliedCampaign = null)
                    }

                    // 2. B. DATABASE DELETE: Explicitly remove the tracking row
                    db.cartCampaignDao().removeCartMetadata(
                        branchId = currentBranchId,
                        userId = currentUserId,
                        productId = cartItem.productId
                    )

                } catch (e: Exception) {
                    android.util.Log.e("POS_CAMPAIGN", "Failed to clear campaign: ${e.message}")
                }
            }
        }
    }

    fun initializeWithContext(appContext: Context) {
        Log.d("POS_VM", "ViewModel initialized with Org: $orgId, User: $userId")
    }

    private val _selectedBranchId = MutableStateFlow(0)

    /**
     * No replay and no buffer, so emit suspends until every current collector takes the event, and
     * events emitted with no collector are lost.
     */
    private val _scanEvents = MutableSharedFlow<PosEvent>()

    private val _currentFilter = MutableStateFlow("all")

    val currentOrgId = orgId
    val loggedInUserId = userId

    val currentOrganization: Flow<Organization> = repository.getOrganization(currentOrgId)

    @RequiresApi(Build.VERSION_CODES.Q)
    private val currentUser = repository.currentUser

    private val _cartItems: SnapshotStateList<CartItem> = mutableStateListOf()

    var selectedPayment by mutableStateOf("Cash")
    var amountTendered by mutableStateOf("")

    /**
     * Properties initialise top to bottom, so _selectedBranchId, _headerReloadTick and repository
     * must stay declared above this. flatMapLatest cancels the previous branch's query when the
     * branch changes. WhileSubscribed(5000) keeps the upstream alive for 5 s after the last
     * collector leaves.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @RequiresApi(Build.VERSION_CODES.Q)
    val dailyEarnings = _selectedBranchId
        .flatMapLatest { branchId ->
            repository.getAmountEarned(loggedInUserId, branchId)
        }.combine(_headerReloadTick) { earnings, _ ->
            earnings
        }.flowOn(Dispatchers.IO).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = EarnedSummary(0.0, 0.0, 0)
        )


    @RequiresApi(Build.VERSION_CODES.Q)
    fun processCheckout(terminalId: Int) {
        viewModelScope.launch {
            val currentUser = repository.getUserById(userId)
            if (currentUser == null) {
                _scanEvents.emit(PosEvent.Error("User session lost. Please re-login."))
                return@launch
            }

            // Waits for the first organization emission and gives null if the flow completes
            // empty.
            val activeOrgEntity = currentOrganization.firstOrNull()
            val activeBranchId = _selectedBranchId.value
            // Null when the selected branch is not among the assigned branches.
            val activeBranchEntity = assignedBranches.value.find { it.branch_id == activeBranchId }

            val totalVal = cartTotal
            // A blank or non-numeric tender counts as 0.0.
            val tenderedVal = amountTendered.toDoubleOrNull() ?: 0.0
            // Change never goes negative. With total 120.0, tendering 150.0 gives 30.0 and
            // tendering 100.0 gives 0.0.
            val changeVal = if (tenderedVal > totalVal) tenderedVal - totalVal else 0.0

            // Only the last six digits of the time are kept, for example 1700000123456 gives
            // "INV-123456". The offline reference keeps the full value plus the user id.
            val newReceiptNo = "INV-${System.currentTimeMillis().toString().takeLast(6)}"
            val offlineReference = "OFF-${userId}-${System.currentTimeMillis()}"

            // Read before the campaign and customer selections are reset after the sale. A reward
            // also needs a customer id and a name other than "WALK-IN".
            attachedCampaignName = if (selectedCampaignId != null) selectedCampaignName else null
            hasEarnedEntry = selectedCampaignId != null && selectedCustomerId != null && selectedCustomerName != "WALK-IN" && totalVal >= 0
            // Each currentTimeMillis() call is separate, so receipt_no, offline_ref and created_at
            // may come from different milliseconds.
            val currentDatamarkTimestamp = System.currentTimeMillis()

            val newReceipt = ReceiptEntity(
                receipt_no = newReceiptNo,
                offline_ref = offlineReference,
                organization_id = orgId,
                branch_id = activeBranchId,
                user_id = userId,
                terminal_id = terminalId,
                total_amount = totalVal.toString(),
                amount_tendered = tenderedVal.toString(),
                change_amount = changeVal.toString(),
                payment_method = selectedPayment,
                created_at = currentDatamarkTimestamp
            )

            // The cart and selections are reset only after recordTransaction returns, so on
            // failure the sale can be retried unchanged.
            try {
                val serverEchoReceipt = repository.recordTransaction(
                    context = context,
                    currentOrgId = orgId,
                    receipt = newReceipt,
                    cartItems = _cartItems.toList(),
                    currentUser = currentUser,
                    attachedCustomerId = selectedCustomerId,
                    attachedCustomerName = selectedCustomerName,
                    activeCampaignId = selectedCampaignId
                )

                val serverGeneratedFiscalSign = serverEchoReceipt.offlineRef
                val validVerificationRef = currentUser.fullName
                // Copied before _cartItems.clear() below, so the receipt keeps its items after the
                // cart empties.
                val trueFiscalDeviceId = _cartItems.toList()

                // Only isVerified == 1 selects the org-scoped link. A null organization takes the
                // other branch.
                val dynamicVerificationUrl = if (activeOrgEntity?.isVerified == 1) {
                    "https://receipts.example/verify?org=$orgId&receipt=$newReceiptNo"
                } else {
                    "https://mra.mw/verify/$newReceiptNo"
                }

                currentReceipt = ReceiptData(
                    receiptNo = newReceiptNo,
                    offlineRef = serverGeneratedFiscalSign,
                    cashierName = validVerificationRef,
                    paymentMethod = selectedPayment,
                    tenderedAmount = tenderedVal,
                    totalDue = totalVal,
                    changeAmount = changeVal,
                    items = trueFiscalDeviceId,
                    deviceId = "YOUR_VSDC_DEVICE_ID",
                    verificationUrl = dynamicVerificationUrl,
                    selectedBranch = activeBranchEntity,
                    selectedOrganization = activeOrgEntity,
                    selectedCustomerName = selectedCustomerName,
                    appliedCampaign = attachedCampaignName,
                    hasEarnedReward = hasEarnedEntry
                )

                showReceiptOverlay = true
                _cartItems.clear()
                amountTendered = ""
                // These defaults match the "WALK-IN" and null checks used for hasEarnedEntry.
                selectedCustomerName = "WALK-IN"
                selectedCustomerId = null
                selectedCampaignId = null
                selectedCampaignName = "None"

                _scanEvents.emit(PosEvent.Success)

            } catch (e: Exception) {
                Log.e("PosViewModel", "Checkout transaction failed", e)
                _scanEvents.emit(PosEvent.Error(e.message ?: "Checkout failed"))
            }
        }
    }

    fun searchByBarcode(code: String) {
        viewModelScope.launch {
            // The lookup is scoped to the selected branch, which starts at 0 until set.
            val foundProduct = db.productDao().findProductByCode(code, _selectedBranchId.value)
            if (foundProduct != null) {
                handleAddToCart(foundProduct.toProductItem())
                _scanEvents.emit(PosEvent.Success)
            } else {
                _scanEvents.emit(PosEvent.Error("Product not found: $code"))
            }
        }
    }

    fun handleNotificationClick(notification: TransactionNotificationEntity) {

    }

    fun triggerStaffRefresh() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.d("POS_VM", "👥 Triggering on-demand staff/user synchronization workflow...")

                monitoringRepository.syncStaffNow(currentOrgId, loggedInUserId)

                Log.d("POS_VM", "👥 Staff synchronization complete and SQLite records updated successfully.")
            } catch (e: Exception) {
                Log.e("POS_VM", "Error executing staff network sync loop: ${e.message}", e)
            }
        }
    }
}
