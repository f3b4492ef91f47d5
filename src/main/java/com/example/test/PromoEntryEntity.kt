/*
 * Defines one row of promotional_entries: entries a customer earned in a campaign at a branch,
 * optionally tied to a sale. An entryId of 0 lets the database assign the key, entriesEarned
 * defaults to 1, and createdAt defaults to the current epoch milliseconds.
 */
package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "promotional_entries")
data class PromoEntryEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "entry_id")
    val entryId: Int = 0,
    @ColumnInfo(name = "org_id")
    val orgId: Int,
    @ColumnInfo(name = "branch_id")
    val branchId: Int,
    @ColumnInfo(name = "customer_id")
    val customerId: Int,
    @ColumnInfo(name = "campaign_id")
    val campaignId: Int,
    @ColumnInfo(name = "sale_id")
    val saleId: Int? = null,
    @ColumnInfo(name = "entries_earned")
    val entriesEarned: Int = 1,
    @ColumnInfo(name = "created_at")
    val createdAt: Long = System.currentTimeMillis()
)
