/*
 * Stores a branch response's security flags for the user, defaulting missing active, suspended and
 * deleted values to 1, 0 and 0.
 */
package com.example.test

suspend fun updateUserSecurityFlags(
    userDao: UserDao,
    currentUserId: Int,
    orgId: Int,
    data: BranchResponse
) {
    userDao.updateSecurityFlags(
        currentUserId,
        orgId,
        data.isActive ?: 1,
        data.isSuspended ?: 0,
        data.isDeleted ?: 0
    )
}
