/*
 * Gson-mapped warehouse stock record; JSON item_id maps to itemId, while quantity, cost and expiry
 * stay strings.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class WarehouseItem(
    val id: Int,
    @SerializedName("item_id")
    val itemId: Int = 0,
    val name: String,
    val availableQty: String,
    val uom: String,
    val batch: String,
    val costPrice: String,
    val expiryDate: String? = null
)
