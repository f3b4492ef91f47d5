package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Inserting a prize whose key already exists replaces it; deleting a campaign's prizes makes its
 * flow emit an empty list.
 */
@Dao
interface PrizeDao {
    // 1. Prizes of one campaign, observed as a Flow
    @Query("SELECT * FROM promotional_prizes WHERE campaign_id = :campaignId")
    fun getPrizesForCampaign(campaignId: Int): Flow<List<PrizeEntity>>

    // 2. Stores the given prizes
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPrizes(prizes: List<PrizeEntity>)

    // 3. Removes all prizes of one campaign
    @Query("DELETE FROM promotional_prizes WHERE campaign_id = :campaignId")
    suspend fun deletePrizesForCampaign(campaignId: Int)
}
