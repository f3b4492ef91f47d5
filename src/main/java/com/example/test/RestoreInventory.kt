package com.example.test

suspend fun restoreInventory(
    posData: PosDataResponse,
    productDao: ProductDao,
    orgId: Int,
    branchId: Int
) {
    // Check if the list is empty
    if (posData.items.isEmpty()) return

    // 1. Map API items to Org Entities using the provided list
    val orgEntities = posData.items.map { apiItem -> apiItem.toOrgItem(orgId) }

    // 2. Map API items to Branch Entities using the provided list
    val branchEntities = posData.items.map { apiItem -> apiItem.toBranchDetails(branchId) }

    // 3. Sync to Database
    productDao.syncOrgItems(orgEntities)
    // Both lists come from the same items in the same order, and org items are synced first.
    productDao.syncBranchDetails(branchEntities)
}
