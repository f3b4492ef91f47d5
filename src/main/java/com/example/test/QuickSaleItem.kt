/*
 * Quick-sale entry; org_id, terminal_id and item_id have no defaults, so callers must pass them.
 */
package com.example.test

data class QuickSaleItem(
    val quick_id: Int = 0,
    val org_id: Int,
    val terminal_id: Int,
    val group_name: String? = "Quick",
    val item_id: Int,
    val item_type: String? = "product",
    val display_order: Int? = 0,
    val created_at: String? = null
)
