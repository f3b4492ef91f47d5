/*
 * Describes one promotional_prizes row; the default prizeId of 0 makes inserts generate a key, and
 * only prizeAmount may be null.
 */
package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "promotional_prizes")
data class PrizeEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "prize_id")
    val prizeId: Int = 0,
    
    @ColumnInfo(name = "campaign_id")
    val campaignId: Int,
    
    @ColumnInfo(name = "prize_label")
    val prizeLabel: String,
    
    @ColumnInfo(name = "prize_amount")
    val prizeAmount: String? = null
)
