/*
 * Ignores modelClass and always returns a RegistrationViewModel built on
 * RetrofitClient.getInstance(), cast unchecked to T.
 */
package com.example.test

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RegistrationViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RegistrationViewModel(RetrofitClient.getInstance()) as T
    }
}
