/*
 * Upserts a branch response's staff, branches, terminals, receipts and parked sales into local
 * tables, in that order, and skips any list that is null.
 */
package com.example.test

suspend fun restoreOrgData(
    data: BranchResponse,
    userDao: UserDao,
    currentUserId: Int,
    receiptDao: ReceiptDao
) {
    data.staff?.let { staffList ->
        // 1. Fetch the existing active user from the database
        val existingActiveUser = userDao.getUserById(currentUserId)

        val entities = staffList.map { apiUser ->
            val entity = apiUser.toEntity()

            // The current user's password, screen PIN and PIN-changed flag are kept from the
            // stored row. If no stored row exists, the server entity is written unchanged.
            if (entity.userId == currentUserId && existingActiveUser != null) {
                entity.copy(
                    password = existingActiveUser.password,
                    screen_pin = existingActiveUser.screen_pin,
                    isPinChanged = existingActiveUser.isPinChanged
                )
            } else {
                entity
            }
        }
        userDao.upsertUsers(entities)
    }

    data.branches?.map { it.toEntity() }?.let {
        userDao.upsertBranches(it)
    }
    data.terminals?.map{it.toEntity()}?.let {
        userDao.upsertTerminals(it)
    }
    data.receipts?.map { it.toEntity() }?. let {
        receiptDao.upsertReceipts(it)
    }
    data.parkedSales?.map {it.toEntity()}?.let {
        receiptDao.upsertParkedSales(it)
    }
}
