/*
 * Holds aggregate totals for all staff; each field defaults to zero.
 */
package com.example.test

data class StaffSummary(
    val totalRevenue: Double = 0.0,
    val totalCost: Double = 0.0,
    val netProfit: Double = 0.0,
    val profitMargin: Double = 0.0,
    val totalTransactions: Int = 0,
    val totalQuantitySold: Double = 0.0
)
