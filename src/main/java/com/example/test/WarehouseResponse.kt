/*
 * Carries a warehouse server reply's status, message and optional stock figures.
 */
package com.example.test

data class WarehouseResponse(
    val status: String,
    val success: Boolean,
    val message: String,
    val product_id: Int? = null,
    val current_stock: Int? = null
)
