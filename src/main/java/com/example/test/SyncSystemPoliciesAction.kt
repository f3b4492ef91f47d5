package com.example.test

import kotlinx.coroutines.CoroutineScope

// Coroutine body that asks the view model to pull the system policies from the server.
internal fun syncSystemPoliciesTask(posViewModel: PosViewModel): suspend CoroutineScope.() -> Unit = {
    posViewModel.syncSystemPoliciesFromServer()
}
