package com.example.test

import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PosViewModel(
    application: PayZathuApp
) : ViewModel() {
    private val context = application.applicationContext

    private val db = AppDatabase.getDatabase(context)
    /**
     * Resolved once, blocking until the query returns. It falls back to 1 when no user is logged
     * in, and a later login is not picked up by this instance.
     */
    private val orgId: Int = runBlocking {
        val userDao = db.userDao()
        val currentUser = userDao.getCurrentLoggedInUser()
        currentUser?.organizationId ?: 1
    }
    /**
     * Same one-time lookup as orgId, also falling back to 1.
     */
    private val userId: Int = runBlocking {
        val userDao = db.userDao()
        userDao.getCurrentLoggedInUser()?.id ?: 1
    }

    val userDao = db.userDao()
    fun getUserByEmail(email: String) = liveData {
        // Any network or parsing exception emits null, the same as when no user matches.
        val user = try { RetrofitClient.getInstance().getCloudUserInfo(email).body()?.firstOrNull() } catch (e: Exception) { null }
        emit(user)
    }

    // Branch Filtering
    private val _selectedBranchId = MutableStateFlow<Int?>(null)
    val selectedBranchId = _selectedBranchId.asStateFlow()

    /**
     * The list is never empty. An org with no branches gets a single placeholder branch with id 0,
     * which is also shown before the first query result. WhileSubscribed(5000) keeps the query
     * running for 5 seconds after the last collector leaves.
     */
    val branches: StateFlow<List<Branch>> = db.branchDao().getBranchesByOrg(orgId)
        .map { list -> 
            if (list.isEmpty()) listOf(Branch(0, orgId, "Default Shop", false, "0")) else list 
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), listOf(Branch(0, orgId, "Default Shop", false, "0")))

    fun selectBranch(branchId: Int?) {
        _selectedBranchId.value = branchId
    }

    // ── Shop Config (currency) ─────────────────────────────────────────────
    val shopCurrency: StateFlow<String> = db.posDao()
        .getShopConfig()
        .map { it?.currency ?: "¥,-" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "¥,-")

    /**
     * Does nothing when the cart is empty. The stored total is the cart total at the moment of
     * parking.
     */
    fun parkCart(customerName: String) {
        if (_cartItems.isEmpty()) return
        viewModelScope.launch {
            try {
                // With no branch selected, this throws. The catch below reports it as an Error
                // event and the cart is left intact.
                val branchId = _selectedBranchId.value!!
                val cartJson = Gson().toJson(_cartItems.toList())
                db.posDao().parkSale(ParkedSale(
                    0,
                    orgId,
                    0,
                    userId,
                    branchId,
                    customerName.ifEmpty { "Guest" },
                    cartJson,
                    getCartTotal()
                ))
                
                val syncRequest = OneTimeWorkRequestBuilder<BackupWorker>()
                    .addTag("ManualBackup")
                    .build()
                // REPLACE cancels any backup still pending from an earlier park, so only the
                // newest one runs.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "ParkedSaleBackup",
                    ExistingWorkPolicy.REPLACE,
                    syncRequest
                )
                
                // The cart is cleared only after the save and the enqueue succeed, so a failure
                // keeps the items.
                _cartItems.clear()
                _scanEvents.emit(PosEvent.Success)
            } catch (e: Exception) {
                Log.e("PosViewModel", "Failed to park sale", e)
                _scanEvents.emit(PosEvent.Error(e.message ?: "Failed to park sale"))
            }
        }
    }

    fun restoreCart(cart: ParkedSale) {
        viewModelScope.launch {
            // Load the parked items back into the cart and drop the parked entry
            val type = object : TypeToken<List<CartItem>>() {}.type
            val items: List<CartItem> = Gson().fromJson(cart.cartDataJson, type)
            _cartItems.clear()
            _cartItems.addAll(items)
            // The parked entry is deleted only after its JSON has been parsed into the cart, so a
            // parse failure leaves it stored.
            db.posDao().deleteParkedSale(cart)
        }
    }

    fun deleteParkedCart(cart: ParkedSale) {
        viewModelScope.launch {
            db.posDao().deleteParkedSale(cart)
        }
    }

    // ── Staff Account Management ──────────────────────────────────────────
    
    // Using Compose state to update the UI reactively when saving starts/stops
    var isSavingUser by mutableStateOf(false)
        private set

    /**
     * Creates the staff account on the server and, on success, stores a matching user
     * in the local database. Returns the server response, or null on failure.
     */
    suspend fun createStaffUserOnServer(
        fullName: String,
        emailOrPhone: String,
        selectedRole: String,
        selectedBranchId: Int?,
        selectedFeaturesList: List<Int>,
        screenPin: String
    ): com.example.test.CreateUserResponse? {
        // Reset in finally on every path, including early returns and exceptions.
        isSavingUser = true
        return try {
            // For example, [3, 7] becomes "3,7", and an empty list becomes "".
            val rolesString = selectedFeaturesList.joinToString(",")
            
            val response = com.example.test.RetrofitClient.getInstance().createStaffUser(
                organizationId = orgId,
                shopId = selectedBranchId,
                name = fullName,
                email = emailOrPhone,
                role = selectedRole,
                roleIds = rolesString
            )

            // Requires both an HTTP success and a "success" status. Otherwise nothing is written
            // locally.
            if (response.isSuccessful && response.body()?.status == "success") {
                val body = response.body() ?: return null
                // Mirror the created account into the local database
                val cloudId = body.user_id
                val orgFkId = orgId
                val cleanEmail = if (emailOrPhone.contains("@")) emailOrPhone else "${fullName.lowercase().replace(" ", "")}@staff.example"
                val cleanPhone = if (!emailOrPhone.contains("@")) emailOrPhone else null
                
                // Map the role name to its numeric code
                val roleInt = when(selectedRole) {
                    "Super Admin" -> 1
                    "Shop Manager" -> 2
                    else -> 0
                }

                val localUserEntity = com.example.test.User(
                    cloudId,
                    orgFkId,
                    selectedBranchId,
                    fullName,
                    cleanEmail,
                    body.temp_password,
                    screenPin,
                    cleanPhone,
                    null,
                    1,
                    role = roleInt
                )

                // The local user is stored only after server confirmation and reuses the server's
                // user_id.
                db.userDao().insertUser(localUserEntity)
                return body
            }
            null
        } catch (e: Exception) {
            Log.e("StaffSync", "Network failed to provision account", e)
            null
        } finally {
            isSavingUser = false
        }
    }

    // Selected customer
    var selectedCustomerName by mutableStateOf("")
    var selectedCustomerId by mutableStateOf<Int?>(null)

    // Campaign Attachment State
    var attachedCampaignName by mutableStateOf<String?>(null)
    var hasEarnedEntry by mutableStateOf(false)

}
