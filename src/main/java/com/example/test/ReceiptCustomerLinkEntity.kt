package com.example.test

import androidx.room.Entity

// 📄 ReceiptCustomerLinkEntity.kt — stores which customer was attached to a receipt
@Entity(tableName = "receipt_customer_links")
data class ReceiptCustomerLinkEntity(
    @androidx.room.PrimaryKey(autoGenerate = true) val linkId: Long = 0,
    val orgId: Int,
    val receiptLocalId: Long,
    val customerId: Int,
    val customerName: String,
    val is_synced: Int = 0
)
