/*
 * Implements PrizeDao over a Room database for the promotional_prizes table. A single insert
 * adapter, built once per DAO instance, binds each PrizeEntity into an INSERT OR REPLACE
 * statement. Reads are exposed as a Flow that Room re-runs whenever that table changes. Deletes
 * filter by campaign through a prepared statement. Every prepared statement is closed in a finally
 * block.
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

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "SUBTYPE_MAY_BE_EXHAUSTIVE", "UNCHECKED_CAST"])
public class PrizeDao_Impl(
  __db: RoomDatabase,
) : PrizeDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  private val __insertAdapterOfPrizeEntity: EntityInsertAdapter<PrizeEntity> = object :
      EntityInsertAdapter<PrizeEntity>() {
    // The nullif turns a prizeId of 0 into NULL, so SQLite generates a new key; for example,
    // PrizeEntity(campaignId = 3, prizeLabel = "Mug") is stored under the next free id, while a
    // nonzero id replaces the row that already has it.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `promotional_prizes` (`prize_id`,`campaign_id`,`prize_label`,`prize_amount`) VALUES (nullif(?, 0),?,?,?)"

    // The bind indexes 1 to 4 must follow the order of the column list in createQuery.
    protected override fun bind(statement: SQLiteStatement, entity: PrizeEntity) {
      statement.bindLong(1, entity.prizeId.toLong())
      statement.bindLong(2, entity.campaignId.toLong())
      statement.bindText(3, entity.prizeLabel)
      val _tmpPrizeAmount: String? = entity.prizeAmount
      // A missing amount is stored as SQL NULL rather than as text.
      if (_tmpPrizeAmount == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpPrizeAmount)
      }
    }
  }

  public override suspend fun insertPrizes(prizes: List<PrizeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPrizeEntity.insert(_connection, prizes)
  }

  public override fun getPrizesForCampaign(campaignId: Int): Flow<List<PrizeEntity>> {
    val _sql: String = "SELECT * FROM promotional_prizes WHERE campaign_id = ?"
    // Listing promotional_prizes makes Room rerun this query each time that table is invalidated,
    // including after insertPrizes or deletePrizesForCampaign.
    return createFlow(__db, false, arrayOf("promotional_prizes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, campaignId.toLong())
        // Each column index is looked up by name once per run, and the lookup throws if the column
        // is absent.
        val _columnIndexOfPrizeId: Int = getColumnIndexOrThrow(_stmt, "prize_id")
        val _columnIndexOfCampaignId: Int = getColumnIndexOrThrow(_stmt, "campaign_id")
        val _columnIndexOfPrizeLabel: Int = getColumnIndexOrThrow(_stmt, "prize_label")
        val _columnIndexOfPrizeAmount: Int = getColumnIndexOrThrow(_stmt, "prize_amount")
        val _result: MutableList<PrizeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PrizeEntity
          val _tmpPrizeId: Int
          // The column is read as a Long and narrowed to Int, which matches how bind wrote it.
          _tmpPrizeId = _stmt.getLong(_columnIndexOfPrizeId).toInt()
          val _tmpCampaignId: Int
          _tmpCampaignId = _stmt.getLong(_columnIndexOfCampaignId).toInt()
          val _tmpPrizeLabel: String
          _tmpPrizeLabel = _stmt.getText(_columnIndexOfPrizeLabel)
          val _tmpPrizeAmount: String?
          if (_stmt.isNull(_columnIndexOfPrizeAmount)) {
            _tmpPrizeAmount = null
          } else {
            _tmpPrizeAmount = _stmt.getText(_columnIndexOfPrizeAmount)
          }
          _item = PrizeEntity(_tmpPrizeId,_tmpCampaignId,_tmpPrizeLabel,_tmpPrizeAmount)
          _result.add(_item)
        }
        // A campaign with no prizes yields an empty list, not null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePrizesForCampaign(campaignId: Int): Unit {
    val _sql: String = "DELETE FROM promotional_prizes WHERE campaign_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, campaignId.toLong())
        // A single step runs the DELETE; the number of affected rows is not returned.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to an Int or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
