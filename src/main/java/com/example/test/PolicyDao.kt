/*
 * Room DAO for refund_policies: inserting replaces a row on primary-key conflict, and clearing
 * deletes every row.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PolicyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPolicy(policy: RefundPolicy)

    @Query("DELETE FROM refund_policies")
    suspend fun clearPolicies()

    /**
     * is_active = 1 matches a stored true flag; with no ORDER BY, LIMIT 1 returns any one active
     * row if several match, or null if none.
     */
    @Query("SELECT * FROM refund_policies WHERE organization_id = :orgId AND is_active = 1 LIMIT 1")
    suspend fun getActivePolicy(orgId: Int): RefundPolicy?
}
