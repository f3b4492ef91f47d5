package com.example.test

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PosViewModel.updateUserStatusOnServer(user: User, newStatus: Int, onSuccess: () -> Unit) {
    try {
        try {
            withContext(Dispatchers.Main) { 
                setAdminProcessingRequest(true) 
            }

            val api = RetrofitClient.getInstance()
            val response = api.updateUserStatus(
                user.userId,
                userId,
                orgId,
                user.isActive,
                newStatus
            )

            // The body must also report success; a missing body counts as failure.
            if (response.isSuccessful && response.body()?.success == true) {
                // Local data changes only after the server accepts.
                db.userDao().updateUserSuspensionStatus(user.userId, newStatus)
                withContext(Dispatchers.Main) { onSuccess() }
            } else {
                Log.e("PosViewModel", "Server denied status update for user record.")
            }
        } catch (e: Exception) {
            Log.e("PosViewModel", "Network communication breakdown", e)
        }
    } finally {
        // Clears the flag set above after success, denial or a caught error.
        withContext(Dispatchers.Main) {
            setAdminProcessingRequest(false)
        }
    }
}
