/*
 * Holds one stock movement as an immutable value: who moved how much of which item and batch,
 * between which locations, and when.
 */
package com.example.test

data class RemoteStockMovement(
    val movement_id: Int,
    val org_id: Int,
    val performed_by: Int,
    val stock_id: Int,
    val item_id: Int,
    val batch_number: String?,
    val type: String,
    val quantity: Double,
    val from_location: String,
    val to_location: Int,
    val created_at: String
)
