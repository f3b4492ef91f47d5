/*
 * Room entity storing one row per item and branch pair, carrying that branch's prices, stock
 * quantity, tax split, return policy, cost figures and expiry. Unset columns fall back to the
 * declared defaults.
 */
package com.example.test

import androidx.room.Entity

/**
 * The composite key lets an item appear once per branch, so the same item_id with two branch_ids
 * gives two rows.
 */
@Entity(tableName = "item_branch_details", primaryKeys = ["item_id", "branch_id"])
data class ItemBranchDetails(
    val item_id: Int,
    val stock_id: Int?,
    val branch_id: Int,
    val sell_price: Double?,
    val buy_price: Double?,
    val product_img: String?,
    val quantity: Double = 0.0,
    val min_threshold: Int = 5,
    val is_pinned: Int = 0,            // 0=False, 1=True
    val tax_type: String?,
    val exclusive_price: Double = 0.0,
    val vat_amount: Double = 0.0,
    val return_days: Int = 0,
    val policy_label: String?,
    val can_be_returned: Int = 0,      // 0=False, 1=True
    val extra_cost_total: Double = 0.0,
    val cost_per_unit: Double = 0.0,
    val profit_percent: Double = 0.0,
    val total_cost_value: Double = 0.0,
    val expiry_date: String?,
    val qr_code: String?,
    val is_active: Int = 1             // 0=False, 1=True
)
