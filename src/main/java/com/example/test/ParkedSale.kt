/*
 * Room table row for a parked sale, with the cart serialized to JSON in cart_data and the row
 * findable by organization or terminal.
 */
package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Separate single-column indices on org_id and terminal_id support queries that filter on either
 * column.
 */
@Entity(
    tableName = "parked_sales",
    indices = [Index(value = ["org_id"]), Index(value = ["terminal_id"])]
)
/**
 * A park_id of 0 lets Room assign the key on insert, and created_at defaults to construction time
 * in milliseconds.
 */
data class ParkedSale(
    @PrimaryKey(autoGenerate = true)
    val park_id: Int = 0,

    @ColumnInfo(name = "org_id")
    val org_id: Int,

    @ColumnInfo(name = "terminal_id")
    val terminal_id: Int,

    @ColumnInfo(name = "user_id")
    val user_id: Int,

    @ColumnInfo(name = "branch_id")
    val branch_id: Int,

    @ColumnInfo(name = "customer_name")
    val customer_name: String? = "Guest",

    @ColumnInfo(name = "cart_data")
    val cart_data: String, // JSON

    @ColumnInfo(name = "total_amount")
    val total_amount: Double = 0.0,

    @ColumnInfo(name = "created_at")
    val created_at: Long = System.currentTimeMillis()
)
