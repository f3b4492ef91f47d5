/*
 * Holds one sold item as a row in org_sales, linking a receipt, seller, session, customer and item
 * to quantity, prices, discount and payment.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "org_sales",
    indices = [Index(value = ["offlineRef"], unique = true)]
)
data class SaleEntity(
    @PrimaryKey(autoGenerate = true)
    val saleId: Long = 0,
    val receiptLocalId: Long,
    val orgId: Int,
    val sellerId: Int,
    val sessionId: Int,
    val customerId: Int = 0,
    val itemId: Int,
    val qtySold: Double,
    val totalPrice: Double,
    val originalPrice: Double,
    val discountValue: Double,
    val isPercentage: Boolean,
    val paymentMethod: String,
    val transactionRef: String,
    val offlineRef: String?
)
