/*
 * Restores globalUser from the saved session's user ID when sessionManager reports a login.
 */
package com.example.test

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun restoreSessionUser(
    sessionManager: SessionManager,
    userDao: UserDao,
    globalUser: MutableState<User?>
) {
    if (sessionManager.isLoggedIn()) {
        val savedUserId = sessionManager.getUserId()
        // The DAO lookup runs on Dispatchers.IO.
        val user = withContext(Dispatchers.IO) {
            userDao.getUserById(savedUserId)
        }
        // If no user matches, globalUser keeps its old value.
        if (user != null) {
            globalUser.value = user
        }
    }
}
