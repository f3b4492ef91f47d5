/*
 * Forwards the login inputs unchanged to performLogin. Named arguments map each value by name, so
 * this function's parameter order can differ from performLogin's without mixing up values.
 */
package com.example.test

import android.content.Context

suspend fun runLogin(
    email: String,
    pass: String,
    onResult: (Boolean) -> Unit,
    userDao: UserDao,
    sessionManager: SessionManager,
    context: Context,
    onUserChange: (User?) -> Unit,
    onStepChange: (Int) -> Unit,
    db: AppDatabase,
    productDao: ProductDao
) {
    performLogin(
        userDao = userDao,
        sessionManager = sessionManager,
        context = context,
        onUserChange = onUserChange,
        onStepChange = onStepChange,
        db = db,
        productDao = productDao,
        email = email,
        pass = pass,
        onResult = onResult
    )
}
