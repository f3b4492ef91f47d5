/*
 * Monthly totals for revenue, cost, profit, margin, transactions and quantity, all zero by
 * default.
 */
package com.example.test

data class MonthlySummary(
    val totalRevenue: Double = 0.0,
    val totalCost: Double = 0.0,
    val netProfit: Double = 0.0,
    val profitMargin: Double = 0.0,
    val totalTransactions: Int = 0,
    val totalQuantitySold: Double = 0.0
)
