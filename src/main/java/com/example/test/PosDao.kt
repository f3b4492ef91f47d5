/*
 * Room data access for parked sales, filtered by branchId, and for customers. Methods returning
 * Flow emit again whenever their table changes, while suspend methods run once and must be called
 * from a coroutine.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PosDao {
    @Query("SELECT * FROM parked_sales WHERE branchId = :branchId")
    fun getParkedSalesFlow(branchId: Int): Flow<List<ParkedSale>>

    @Query("SELECT COUNT(*) FROM parked_sales WHERE branchId = :branchId")
    fun getParkedCount(branchId: Int): Flow<Int>

    /**
     * Same count as getParkedCount, but read once for when the current value is needed rather than
     * a stream.
     */
    @Query("SELECT COUNT(*) FROM parked_sales WHERE branchId = :branchId")
    suspend fun getParkedCountValue(branchId: Int): Int

    /**
     * REPLACE overwrites a row with the same primary key, so parking under an existing id updates
     * that sale.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun parkSale(sale: ParkedSale)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertParkedSales(parkedSales: List<ParkedSale>)

    @Query("DELETE FROM parked_sales WHERE id = :parkId")
    suspend fun deleteParkedSale(parkId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomer(customer: Customer)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertOrIgnoreCustomer(customer: Customer)

    /**
     * query goes to LIKE unchanged, so the caller must add % wildcards for partial matches;
     * hashedQuery matches only exactly.
     */
    @Query("SELECT DISTINCT * FROM customers WHERE (name LIKE :query OR searchHash = :hashedQuery OR nrc LIKE :query OR vrn LIKE :query)")
    suspend fun searchCustomers(query: String, hashedQuery: String): List<Customer>

    @Query("SELECT * FROM customers WHERE organizationId = :orgId")
    suspend fun getAllLocalCustomers(orgId: Int): List<Customer>

    /**
     * Because this is plain equality, a null encryptedEmail matches no row and the count is 0.
     */
    @Query("SELECT COUNT(*) FROM customers WHERE searchHash = :hash AND email = :encryptedEmail")
    suspend fun checkCustomerExists(hash: String, encryptedEmail: String?): Int
}
