/*
 * Holds one item record as an immutable value: catalog identity, scan codes, batch and expiry,
 * stock quantity, buy and sell prices with tax split, and return-policy fields.
 */
package com.example.test

/**
 * Nullable fields such as stock_id and payload may be absent, and equality compares every field.
 */
data class RemoteItem(
    val item_id: Int,
    val stock_id: Int?,
    val item_name: String,
    val category_id: Int,
    val category_name: String,
    val identifier_code: String?,
    val barcode: String?,
    val qr_code: String?,    val batch_number: String?,
    val expiry_date: String?,
    val mra_product_code: String?,
    val quantity: Double,
    val sell_price: Double,
    val buy_price: Double,
    val is_pinned: Boolean,
    val tax_type: String,
    val exclusive_price: Double,
    val vat_amount: Double,
    val return_days: Int,
    val policy_label: String,
    val can_be_returned: Boolean,
    val payload: String?
)
