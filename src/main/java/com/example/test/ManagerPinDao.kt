/*
 * Room access to the PIN cache: find an unexpired PIN in an org, fetch a cached manager_exec or
 * hr_admin row, upsert rows, and purge expired ones.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ManagerPinDao {
    @Query("""
        SELECT * FROM manager_pin_cache
        WHERE pin = :inputPin
        AND org_id = :orgId
        AND expires_at > :currentTime
        LIMIT 1
    """)
    /**
     * Returns null when no row matches. A row whose expires_at equals the current time is already
     * rejected.
     */
    suspend fun verifyValidManager(
        inputPin: String,
        orgId: Int,
        currentTime: Long = System.currentTimeMillis()
    ): ManagerPinCache?
    @Query("SELECT * FROM manager_pin_cache WHERE org_id = :orgId AND role IN ('manager_exec', 'hr_admin') LIMIT 1")
    suspend fun getPinByOrg(orgId: Int): ManagerPinCache?
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePin(cache: ManagerPinCache)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveManagerPins(pins: List<ManagerPinCache>)

    /**
     * The strict less-than keeps a row expiring exactly now, even though verifyValidManager no
     * longer accepts it.
     */
    @Query("DELETE FROM manager_pin_cache WHERE expires_at < :currentTime")
    suspend fun cleanupExpiredPins(currentTime: Long = System.currentTimeMillis())
}
