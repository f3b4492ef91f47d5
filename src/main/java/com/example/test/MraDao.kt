/*
 * Room DAO with a single suspending insert for MraInvoiceLogEntity rows.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert

@Dao
interface MraDao {
    @Insert
    suspend fun insertLog(log: MraInvoiceLogEntity)
}
