/*
 * Weekly totals for revenue, cost, profit, margin, transactions and quantity; all default to zero.
 */
package com.example.test

data class WeeklySummary(
    val totalRevenue: Double = 0.0,
    val totalCost: Double = 0.0,
    val netProfit: Double = 0.0,
    val profitMargin: Double = 0.0,
    val totalTransactions: Int = 0,
    val totalQuantitySold: Double = 0.0
)
