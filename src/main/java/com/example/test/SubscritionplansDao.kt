/*
 * Room DAO for the subscription_plans table, offering one-shot suspend reads and writes plus a
 * Flow that re-emits whenever the table changes.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SubscritionplansDao {
    // REPLACE overwrites an existing plan with the same key
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlan(plan: SubscritonPlanEntity)

    // All stored plans
    @Query("SELECT * FROM subscription_plans")
    suspend fun getAllPlans(): List<SubscritonPlanEntity>

    // A specific plan by its ID
    @Query("SELECT * FROM subscription_plans WHERE plan_id = :planId LIMIT 1")
    suspend fun getPlanById(planId: Int): SubscritonPlanEntity?

    @Query("DELETE FROM subscription_plans")
    suspend fun deleteAll()

    /**
     * Runs the same SQL as deleteAll, so the two are interchangeable.
     */
    @Query("DELETE FROM subscription_plans")
    suspend fun deleteAllPlans()

    /**
     * Rows whose key already exists are overwritten one by one. Calling deleteAllPlans first lets
     * the list replace the whole table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(plans: List<SubscritonPlanEntity>)

    /**
     * Emits null when no row matches. A null planId makes the SQL comparison match nothing, so the
     * Flow emits null.
     */
    @Query("SELECT * FROM subscription_plans WHERE plan_id = :planId LIMIT 1")
    fun getPlanByIdFlow(planId: Int?): Flow<SubscritonPlanEntity?>
}
