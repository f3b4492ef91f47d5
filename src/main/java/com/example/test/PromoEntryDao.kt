/*
 * Declares the Room access to the promotional_entries table: one insert that replaces the row on a
 * key conflict, and three reads returned as Flows that emit again when the tables they read
 * change.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PromoEntryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEntry(entry: PromoEntryEntity): Long

    /**
     * SUM gives null rather than zero when the customer has no rows in that campaign.
     */
    @Query("SELECT SUM(entries_earned) FROM promotional_entries WHERE customer_id = :customerId AND campaign_id = :campaignId")
    fun getTotalEntriesForCustomer(customerId: Int, campaignId: Int): Flow<Int?>

    @Query("SELECT * FROM promotional_entries WHERE org_id = :orgId ORDER BY created_at DESC")
    fun getAllEntriesForOrg(orgId: Int): Flow<List<PromoEntryEntity>>

    /**
     * DISTINCT folds a customer with several entries in the campaign into a single participant
     * row.
     */
    @Query("""
        SELECT DISTINCT c.customer_id as id, c.name as name, c.phone as phone 
        FROM customers c
        JOIN promotional_entries e ON c.customer_id = e.customer_id
        WHERE e.campaign_id = :campaignId
    """)
    fun getParticipantsForCampaign(campaignId: Int): Flow<List<Participant>>
}
