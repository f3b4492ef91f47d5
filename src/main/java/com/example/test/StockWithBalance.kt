/*
 * Pairs a WarehouseStockEntity with its remaining balance, kept as a separate Double.
 */
package com.example.test

data class StockWithBalance(
    val stock: WarehouseStockEntity,
    val remainingBalance: Double
)
