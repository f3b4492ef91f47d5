/*
 * Holds one staff member's ranked sales and profit figures; every field has a default, so Kotlin
 * adds a no-argument constructor.
 */
package com.example.test

data class StaffPerformanceLine(
    val rank: Int = 0,
    val userId: Int = 0,
    val staffName: String = "",
    val transactions: Int = 0,
    val quantitySold: Double = 0.0,
    val totalRevenue: Double = 0.0,
    val totalCost: Double = 0.0,
    val profitAmount: Double = 0.0,
    val profitMargin: Double = 0.0
)
