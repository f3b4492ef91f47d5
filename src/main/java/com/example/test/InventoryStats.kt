package com.example.test

/**
 * Stock figures shown on the warehouse and branch KPI cards.
 */
data class InventoryStats(
    val totalItems: Int,
    val totalValue: Double,
    val lowStockCount: Int,
    val topStockItem: String
)
