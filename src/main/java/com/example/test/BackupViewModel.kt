/*
 * Keeps Compose-observable state for backup recipients read through the database's recipient DAO.
 * The row marked primary supplies accountEmail, and every other row goes into linkedRecipients. A
 * caller sets pendingSlotIndex before starting a Google sign-in and then passes the finished task
 * to handleSignInResult. That method labels the account by its slot and stores it. Each write
 * reloads the list in the same coroutine, so the UI state follows the database.
 */
package com.example.test

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch

class BackupViewModel(
    private val db: AppDatabase,
    private val repository: SalesRepository
) : ViewModel() {

    var accountEmail by mutableStateOf("")
    var linkedRecipients by mutableStateOf<List<BackupRecipientEntity>>(emptyList())
    var autoBackup by mutableStateOf(false)
    var cellularData by mutableStateOf(false)
    var isSyncing by mutableStateOf(false)

    // Slot whose sign-in is currently pending
    var pendingSlotIndex by mutableIntStateOf(0)

    init {
        loadRecipients()
    }

    fun loadRecipients() {
        viewModelScope.launch {
            // Both state fields are rebuilt from this one read, so they always come from the same
            // snapshot.
            val allFromDb = db.backupRecipientDao().getAllRecipients()

            // Email of the primary recipient
            accountEmail = allFromDb.find { it.is_Primary }?.email ?: ""

            // Update the list of secondary slots
            linkedRecipients = allFromDb.filter { !it.is_Primary }
        }
    }

    private fun saveAuthenticatedAccount(email: String, label: String, isPrimary: Boolean) {
        viewModelScope.launch {
            // Slot 0 is the only path with isPrimary true.
            if (isPrimary) {
                // If they authenticated Slot 0, remove the old primary
                db.backupRecipientDao().deletePrimary()
            }

            val newRecipient = BackupRecipientEntity(
                email = email,
                label = label,
                is_Primary = isPrimary,
                is_Active = true
            )

            db.backupRecipientDao().addRecipient(newRecipient)
            // The reload runs after the insert in this same coroutine, so the new row is already
            // visible.
            loadRecipients()
        }
    }

    fun removeRecipient(recipient: BackupRecipientEntity) {
        viewModelScope.launch {
            db.backupRecipientDao().removeRecipient(recipient.email)
            loadRecipients()
        }
    }

    fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)
            // A missing email is still saved, as an empty string.
            val email = account?.email ?: ""

            if (pendingSlotIndex == 0) {
                saveAuthenticatedAccount(email, "Primary Admin", isPrimary = true)
            } else {
                // Slots 1 and 2 get fixed names, and higher slots get a numbered one; for example,
                // slot 3 becomes "Manager 3".
                val defaultLabel = when (pendingSlotIndex) {
                    1 -> "Manager"
                    2 -> "Accountant"
                    else -> "Manager $pendingSlotIndex"
                }
                saveAuthenticatedAccount(email, defaultLabel, isPrimary = false)
            }
        } catch (e: ApiException) {
            Log.e("PayZathu_Backup", "Sign-in failed: ${e.statusCode}")
        }
    }

    class Factory(
        private val db: AppDatabase,
        private val repository: SalesRepository
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only BackupViewModel or a supertype of it can be requested; any other class throws.
            if (modelClass.isAssignableFrom(BackupViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return BackupViewModel(db, repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
