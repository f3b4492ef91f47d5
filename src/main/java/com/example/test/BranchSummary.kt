/*
 * Holds revenue, cost, profit, margin, transaction and quantity totals, each defaulting to zero.
 */
package com.example.test

data class BranchSummary(
    val totalRevenue: Double = 0.0,
    val totalCost: Double = 0.0,
    val netProfit: Double = 0.0,
    val profitMargin: Double = 0.0,
    val totalTransactions: Int = 0,
    val totalQuantitySold: Double = 0.0
)
