package com.example.test

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun PosViewModel.updateUserStatusOnServer() = viewModelScope.launch {
    // The flag is set when the coroutine runs; the call returns its Job.
    adminProcessingRequest = true
}
