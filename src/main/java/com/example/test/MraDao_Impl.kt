/*
 * Saves MRA invoice log rows to mra_invoice_logs through Room. An insert adapter binds each
 * MraInvoiceLogEntity field to the SQL parameters, and insertLog runs that adapter inside a
 * suspending write transaction.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

class MraDao_Impl(
  private val __db: RoomDatabase,
) : MraDao {
  private val __insertAdapterOfMraInvoiceLogEntity: EntityInsertAdapter<MraInvoiceLogEntity> = object : EntityInsertAdapter<MraInvoiceLogEntity>() {
    // nullif(?, 0) turns a logId of 0 into NULL, so SQLite assigns a new key. OR ABORT makes a
    // conflicting row fail the insert.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `mra_invoice_logs` (`logId`,`orgId`,`saleId`,`branchId`,`mraInvoiceNumber`,`fiscalSignature`,`submissionStatus`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

    // Indexes 1 to 8 must match the column order in createQuery, and a null fiscalSignature is
    // bound as SQL NULL.
    protected override fun bind(statement: SQLiteStatement, entity: MraInvoiceLogEntity) {
      statement.bindLong(1, entity.logId.toLong())
      statement.bindLong(2, entity.orgId.toLong())
      statement.bindLong(3, entity.saleId)
      statement.bindLong(4, entity.branchId.toLong())
      statement.bindText(5, entity.mraInvoiceNumber)
      val _tmpFiscalSignature: String? = entity.fiscalSignature
      if (_tmpFiscalSignature == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpFiscalSignature)
      }
      statement.bindText(7, entity.submissionStatus)
      statement.bindLong(8, entity.createdAt)
    }
  }


  /**
   * Runs as a write, not read-only, inside a transaction, and suspends until the insert finishes.
   */
  public override suspend fun insertLog(log: MraInvoiceLogEntity): Unit = performSuspending(__db, false, true) { _connection: SQLiteConnection ->
    __insertAdapterOfMraInvoiceLogEntity.insert(_connection, log)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
