/*
 * Flat row of an item's name, codes, branch, sell price, quantity and pinned flag; either code may
 * be null.
 */
package com.example.test

data class StorefrontProductView(
    val item_id: Int,
    val item_name: String,
    val identifier_code: String?,
    val mra_product_code: String?,
    val branch_id: Int,
    val sell_price: Double,
    val quantity: Double,
    val is_pinned: Int
)
