/*
 * Holds one recorded movement of an item quantity between locations; movementId defaults to 0 and
 * isSynced to 1 unless given.
 */
package com.example.test

data class StockMovementEntity(
    val movementId: Int = 0,
    val orgId: Int,
    val stockId: Int,
    val itemId: Int,
    val batchNumber: String?,
    val type: String,
    val quantity: Double,
    val fromLocation: String,
    val toLocation: Int,
    val performedBy: Int,
    val notes: String?,
    val isSynced: Int = 1,
    val createdAt: String
)
