/*
 * Pairs branch stock details with a remaining balance and product display fields.
 */
package com.example.test

data class BranchStockWithBalance(
    val branchDetails: ItemBranchDetails,
    val remainingBalance: Double,
    val productName: String,
    val batchNumber: String?,
    val itemCode: String?,
    val productImg: String?
)
