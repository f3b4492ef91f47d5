/*
 * One ranked row of per-branch sales totals, with every value defaulting to zero.
 */
package com.example.test

/**
 * profitAmount and profitMargin are stored as given, not derived here from totalRevenue and
 * totalCost.
 */
data class BranchPerformanceLine(
    val rank: Int = 0,
    val branchId: Int = 0,
    val transactions: Int = 0,
    val quantitySold: Double = 0.0,
    val totalRevenue: Double = 0.0,
    val totalCost: Double = 0.0,
    val profitAmount: Double = 0.0,
    val profitMargin: Double = 0.0
)
