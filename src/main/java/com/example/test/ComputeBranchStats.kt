/*
 * Summarises branch stock balances into inventory totals, optionally limited to the active branch.
 */
package com.example.test

internal fun computeBranchStats(allAllocations: List<BranchStockWithBalance>, activeBranch: BranchEntity?): InventoryStats {
    val branchItems = if (activeBranch != null) {
        allAllocations.filter { it.branchDetails.branch_id == activeBranch.branch_id }
    } else {
        allAllocations
    }

    // Only positive balances count, so zero or negative stock is left out of every figure, and low
    // stock means at or below min_threshold.
    val activeStock = branchItems.filter { it.remainingBalance > 0 }
    val totalValue = activeStock.sumOf { (it.branchDetails.sell_price ?: 0.0) * it.remainingBalance }
    val lowStockCount = activeStock.count { it.remainingBalance <= it.branchDetails.min_threshold }
    val topItem = activeStock.maxByOrNull { it.remainingBalance }?.productName ?: "N/A"

    return InventoryStats(
        totalItems = activeStock.size,
        totalValue = totalValue,
        lowStockCount = lowStockCount,
        topStockItem = topItem
    )
}
