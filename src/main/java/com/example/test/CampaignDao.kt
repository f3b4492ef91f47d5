/*
 * Room access to cached campaigns: insert, lookup and update by ID, plus two live-updating lists
 * of an organization's LIVE campaigns, newest ID first, one with prizes attached.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

@Dao
interface CampaignDao {
    /**
     * REPLACE deletes any row with a clashing key before inserting, so re-caching a campaign
     * overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCampaign(campaign: CampaignEntity): Long // Returns the inserted row ID

    @Query("SELECT * FROM campaigns WHERE campaignId = :campaignId LIMIT 1")
    suspend fun getCampaignById(campaignId: Int): CampaignEntity? // Fetch a cached campaign by ID

    @Update
    suspend fun updateCampaign(campaign: CampaignEntity) // Update a cached campaign

    @Transaction
    @Query("SELECT * FROM campaigns WHERE organizationId = :orgId AND status = 'LIVE' ORDER BY campaignId DESC")
    fun getActiveCampaignsWithPrizes(orgId: Int): Flow<List<CampaignWithPrizes>>

    @Query("SELECT * FROM campaigns WHERE organizationId = :orgId AND status = 'LIVE' ORDER BY campaignId DESC")
    fun getActiveCampaignsByOrg(orgId: Int): Flow<List<CampaignEntity>>
}
