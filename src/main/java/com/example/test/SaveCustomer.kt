package com.example.test

import android.content.Context
import android.util.Base64
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns with nothing saved and no callback when no device identity is stored, or after showing a
 * toast when the phone or email is already taken.
 */
suspend fun saveCustomer(
    db: AppDatabase,
    orgId: Int,
    branchId: Int,
    posDao: PosDao,
    phone: MutableState<String>,
    email: MutableState<String>,
    context: Context,
    address: MutableState<String>,
    code: MutableState<String>,
    name: MutableState<String>,
    onCustomerSaved: (Customer) -> Unit
) {
    // 1. Retrieve the device identity
    val identity = db.deviceIdentityDao().getIdentity() ?: return

    // 2. Derive the standardized Stable AES Key
    val stableKey = SecurityManager.deriveStableOfflineKey(
        deviceSecret = identity.device_secret,
        orgId = orgId.toString(),
        branchId = branchId.toString()
    )

    // 3. Convert the key to a Base64 String
    val base64SyncKey = Base64.encodeToString(stableKey.encoded, Base64.NO_WRAP)

    // 4. Generate the phone search hash
    val phoneSearchHash = SecurityManager.generateHash(phone.value)

    // 5. DUPLICATE CHECK: Check if Phone OR Email exists
    val emailEncryptedForCheck = if (email.value.isNotBlank()) {
        // Each encryption takes a fresh IV, so this never equals a stored email's text; stored
        // emails are also decrypted with their own IV and compared below.
        SecurityManager.encryptPayload(email.value, stableKey)?.first
    } else null

    val existsCount = posDao.checkCustomerExists(phoneSearchHash, emailEncryptedForCheck).toInt() +
        if (email.value.isBlank()) 0 else posDao.getAllLocalCustomers(orgId).count { c -> c.email_iv != null && SecurityManager.decryptPayload(c.email ?: "", c.email_iv, stableKey) == email.value }

    if (existsCount > 0) {
        // Show Error Toast on Main Thread
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "Error: Customer with this Phone or Email already exists!", Toast.LENGTH_LONG).show()
        }
        return // Stop execution
    }

    // 6. Encrypt using the exact same Stable Key
    val encryptedPhoneData = SecurityManager.encryptPayload(phone.value, stableKey)
    // A blank email or address is stored as null, with a null IV.
    val encryptedEmailData = if (email.value.isNotBlank()) SecurityManager.encryptPayload(email.value, stableKey) else null
    val encryptedAddressData = if (address.value.isNotBlank()) SecurityManager.encryptPayload(address.value, stableKey) else null

    // A blank code becomes "CUS-" plus the last five digits of the clock, e.g. 1700000012345 gives
    // "CUS-12345".
    val finalCustomerCode = code.value.ifBlank { "CUS-${System.currentTimeMillis().toString().takeLast(5)}" }

    // 7. Create Secure Customer Record
    val newCustomer = Customer(
        org_id = orgId,
        home_branch_id = branchId,
        customer_code = finalCustomerCode,
        name = name.value,
        phone = encryptedPhoneData?.first ?: phone.value,
        phone_iv = encryptedPhoneData?.second,
        phone_hash = phoneSearchHash,
        email = encryptedEmailData?.first ?: if(email.value.isNotBlank()) email.value else null,
        email_iv = encryptedEmailData?.second,
        address = encryptedAddressData?.first ?: if(address.value.isNotBlank()) address.value else null,
        address_iv = encryptedAddressData?.second,
        is_loyalty = 0,
        amount_to_add = 0.0,
        usedSyncKey = base64SyncKey
    )

    // 8. Save to the database
    posDao.insertCustomer(newCustomer)

    // Callback on Main Thread
    withContext(Dispatchers.Main) {
        // Runs on Main so the callback can update Compose state, and only after the insert has
        // returned.
        onCustomerSaved(newCustomer)
    }
}
