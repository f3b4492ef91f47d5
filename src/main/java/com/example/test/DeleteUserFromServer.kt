package com.example.test

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PosViewModel.deleteUserFromServer(user: User, onSuccess: () -> Unit) {
        try {
            // The flag is set on the main dispatcher, and finally clears it after success, denial
            // or exception.
            withContext(Dispatchers.Main) { adminProcessingRequest = true }
            val response = RetrofitClient.instance.deleteUser(user.userId, orgId, userId)
            // A 2xx response with a null body or success false counts as denied, so the local row
            // is kept.
            val isValidAdminMutation = response.isSuccessful && response.body()?.success == true
            if (isValidAdminMutation) {
                db.userDao().deleteUser(user.userId)
                withContext(Dispatchers.Main) { onSuccess() }
            } else {
                Log.e("PosViewModel", "Server denied structural user profile deletion.")
            }
        } catch (e: Exception) {
            Log.e("PosViewModel", "API connection drop. Permanent deletion aborted.", e)
        } finally {
            withContext(Dispatchers.Main) { adminProcessingRequest = false }
        }
    }
