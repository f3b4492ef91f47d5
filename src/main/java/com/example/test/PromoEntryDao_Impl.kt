/*
 * Implements PromoEntryDao with direct SQLite statement code on a Room database. Every insert goes
 * through one adapter, built once in the constructor, that binds an entity's eight fields into an
 * INSERT OR REPLACE and returns the row id. Each query method wraps its work in createFlow and
 * names the tables it reads, so the query runs again when those tables change. Each run prepares a
 * statement, binds arguments by 1-based index and reads rows into a new list. It closes the
 * statement in a finally block, even when reading throws.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS")
public class PromoEntryDao_Impl(
  __db: RoomDatabase,
) : PromoEntryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPromoEntryEntity: EntityInsertAdapter<PromoEntryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPromoEntryEntity = object : EntityInsertAdapter<PromoEntryEntity>() {
      // nullif(?, 0) turns an entryId of 0 into NULL, so SQLite assigns a new key; any other id
      // replaces the row that already has that key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `promotional_entries` (`entry_id`,`org_id`,`branch_id`,`customer_id`,`campaign_id`,`sale_id`,`entries_earned`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PromoEntryEntity) {
        // Parameters are bound in the column order of the INSERT text, starting at index 1.
        statement.bindLong(1, entity.entryId.toLong())
        statement.bindLong(2, entity.orgId.toLong())
        statement.bindLong(3, entity.branchId.toLong())
        statement.bindLong(4, entity.customerId.toLong())
        statement.bindLong(5, entity.campaignId.toLong())
        // sale_id is the only nullable column here, so a null saleId must be bound as SQL NULL.
        val _tmpSaleId: Int? = entity.saleId
        if (_tmpSaleId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpSaleId.toLong())
        }
        statement.bindLong(7, entity.entriesEarned.toLong())
        statement.bindLong(8, entity.createdAt)
      }
    }
  }

  /**
   * The flags make this a write, not read-only, run inside a transaction; the result is the row id
   * of the inserted or replaced row.
   */
  public override suspend fun insertEntry(entry: PromoEntryEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPromoEntryEntity.insertAndReturnId(_connection, entry)
  }

  public override fun getTotalEntriesForCustomer(customerId: Int, campaignId: Int): Flow<Int?> {
    val _sql: String =
        "SELECT SUM(entries_earned) FROM promotional_entries WHERE customer_id = ? AND campaign_id = ?"
    // false means the read is not wrapped in a transaction; the table array is what the Flow
    // watches for invalidation.
    return createFlow(__db, false, arrayOf("promotional_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, customerId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, campaignId.toLong())
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            // SQLite returns the sum as a 64-bit integer, which is narrowed to Int here.
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllEntriesForOrg(orgId: Int): Flow<List<PromoEntryEntity>> {
    val _sql: String =
        "SELECT * FROM promotional_entries WHERE org_id = ? ORDER BY created_at DESC"
    return createFlow(__db, false, arrayOf("promotional_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // SELECT * fixes no column order in the code, so positions are looked up by name, and a
        // missing column throws.
        val _columnIndexOfEntryId: Int = getColumnIndexOrThrow(_stmt, "entry_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customer_id")
        val _columnIndexOfCampaignId: Int = getColumnIndexOrThrow(_stmt, "campaign_id")
        val _columnIndexOfSaleId: Int = getColumnIndexOrThrow(_stmt, "sale_id")
        val _columnIndexOfEntriesEarned: Int = getColumnIndexOrThrow(_stmt, "entries_earned")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<PromoEntryEntity> = mutableListOf()
        // Rows arrive newest first because of ORDER BY created_at DESC. Each step maps one row to
        // an entity in constructor order.
        while (_stmt.step()) {
          val _item: PromoEntryEntity
          val _tmpEntryId: Int
          _tmpEntryId = _stmt.getLong(_columnIndexOfEntryId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpCustomerId: Int
          _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId).toInt()
          val _tmpCampaignId: Int
          _tmpCampaignId = _stmt.getLong(_columnIndexOfCampaignId).toInt()
          val _tmpSaleId: Int?
          if (_stmt.isNull(_columnIndexOfSaleId)) {
            _tmpSaleId = null
          } else {
            _tmpSaleId = _stmt.getLong(_columnIndexOfSaleId).toInt()
          }
          val _tmpEntriesEarned: Int
          _tmpEntriesEarned = _stmt.getLong(_columnIndexOfEntriesEarned).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              PromoEntryEntity(_tmpEntryId,_tmpOrgId,_tmpBranchId,_tmpCustomerId,_tmpCampaignId,_tmpSaleId,_tmpEntriesEarned,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getParticipantsForCampaign(campaignId: Int): Flow<List<Participant>> {
    val _sql: String = """
        |
        |        SELECT DISTINCT c.customer_id as id, c.name as name, c.phone as phone 
        |        FROM customers c
        |        JOIN promotional_entries e ON c.customer_id = e.customer_id
        |        WHERE e.campaign_id = ?
        |    
        """.trimMargin()
    // Watching customers as well means an edit to a participant's name or phone also emits a fresh
    // list.
    return createFlow(__db, false, arrayOf("customers", "promotional_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, campaignId.toLong())
        // Fixed positions match the id, name, phone order of the SELECT list, so no name lookup is
        // needed.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfName: Int = 1
        val _columnIndexOfPhone: Int = 2
        val _result: MutableList<Participant> = mutableListOf()
        while (_stmt.step()) {
          val _item: Participant
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          _item = Participant(_tmpId,_tmpName,_tmpPhone)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to a plain Int, Long or String with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
