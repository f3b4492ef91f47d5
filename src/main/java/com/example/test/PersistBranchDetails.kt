/*
 * Passes the given branch details to the product DAO's sync routine in one suspend call.
 */
package com.example.test

internal suspend fun persistBranchDetails(db: AppDatabase, branchDetails: List<ItemBranchDetails>) {
    db.productDao().syncItemBranchDetails(branchDetails)
}
