/*
 * Room row for mra_invoice_logs: a logId of 0 lets the database assign the key, and createdAt
 * defaults to construction time in epoch milliseconds.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "mra_invoice_logs")
data class MraInvoiceLogEntity(
    @PrimaryKey(autoGenerate = true) val logId: Int = 0,
    val orgId: Int,
    val saleId: Long,
    val branchId: Int,
    val mraInvoiceNumber: String,
    val fiscalSignature: String?,
    val submissionStatus: String = "PENDING",
    val createdAt: Long = System.currentTimeMillis()
)
