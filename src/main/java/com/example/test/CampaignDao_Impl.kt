/*
 * Implements CampaignDao over a RoomDatabase. Writes go through two statement adapters that are
 * built once in init. Reads prepare SQL on a connection supplied by performSuspending or
 * createFlow, map each row to a CampaignEntity by column name, and close the statement in a
 * finally block. The two Flow queries re-run when the tables passed to createFlow change. The
 * prize query reads the campaign rows twice: first to collect their ids into a LongSparseArray,
 * then, after the prize lookup has filled that map, to pair each campaign with its list of prizes.
 */
package com.example.test

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REMOVAL")
public class CampaignDao_Impl(
  __db: RoomDatabase,
) : CampaignDao {
  /**
   * Single database handle used by all methods; every query and write obtains its connection
   * through it.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert; its SQL and bind order are fixed in init.
   */
  private val __insertAdapterOfCampaignEntity: EntityInsertAdapter<CampaignEntity>

  private val __updateAdapterOfCampaignEntity: EntityDeleteOrUpdateAdapter<CampaignEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCampaignEntity = object : EntityInsertAdapter<CampaignEntity>() {
      // nullif(?, 0) makes a campaignId of 0 reach the column as NULL, while any other id is
      // inserted as given. OR REPLACE makes a constraint conflict replace the existing row instead
      // of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `promotional_campaigns` (`campaign_id`,`org_id`,`branch_id`,`name`,`type`,`draw_method`,`rule_value`,`start_date`,`end_date`,`is_active`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indices must follow the column list in createQuery: 1 is campaign_id through 12 is
      // updated_at, so reordering either side silently stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: CampaignEntity) {
        statement.bindLong(1, entity.campaignId.toLong())
        statement.bindLong(2, entity.orgId.toLong())
        statement.bindLong(3, entity.branchId.toLong())
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.type)
        statement.bindText(6, entity.drawMethod)
        statement.bindDouble(7, entity.ruleValue)
        statement.bindText(8, entity.startDate)
        statement.bindText(9, entity.endDate)
        statement.bindLong(10, entity.isActive.toLong())
        statement.bindLong(11, entity.createdAt)
        statement.bindLong(12, entity.updatedAt)
      }
    }
    // OR ABORT makes a constraint violation fail this statement instead of replacing or ignoring
    // rows.
    this.__updateAdapterOfCampaignEntity = object : EntityDeleteOrUpdateAdapter<CampaignEntity>() {
      // Twelve SET placeholders plus a thirteenth in the WHERE clause, so bind must supply 13
      // values.
      protected override fun createQuery(): String = "UPDATE OR ABORT `promotional_campaigns` SET `campaign_id` = ?,`org_id` = ?,`branch_id` = ?,`name` = ?,`type` = ?,`draw_method` = ?,`rule_value` = ?,`start_date` = ?,`end_date` = ?,`is_active` = ?,`created_at` = ?,`updated_at` = ? WHERE `campaign_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CampaignEntity) {
        statement.bindLong(1, entity.campaignId.toLong())
        statement.bindLong(2, entity.orgId.toLong())
        statement.bindLong(3, entity.branchId.toLong())
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.type)
        statement.bindText(6, entity.drawMethod)
        statement.bindDouble(7, entity.ruleValue)
        statement.bindText(8, entity.startDate)
        statement.bindText(9, entity.endDate)
        statement.bindLong(10, entity.isActive.toLong())
        statement.bindLong(11, entity.createdAt)
        statement.bindLong(12, entity.updatedAt)
        // The key is bound again for the WHERE clause, so the matched row is the one whose id
        // equals entity.campaignId, and SET writes that same id back. The key cannot be changed
        // through this method.
        statement.bindLong(13, entity.campaignId.toLong())
      }
    }
  }

  /**
   * Runs as a write inside a transaction. The result is whatever insertAndReturnId reports for the
   * inserted row.
   */
  public override suspend fun insertCampaign(campaign: CampaignEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCampaignEntity.insertAndReturnId(_connection, campaign)
    _result
  }

  /**
   * Runs as a write in a transaction. The affected-row count is discarded, so an entity whose id
   * matches no row changes nothing and raises no error.
   */
  public override suspend fun updateCampaign(campaign: CampaignEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCampaignEntity.handle(_connection, campaign)
  }

  /**
   * Emits a new list whenever promotional_campaigns changes. Only rows whose is_active is exactly
   * 1 match, so a value such as 2 is excluded.
   */
  public override fun getActiveCampaignsByOrg(orgId: Int): Flow<List<CampaignEntity>> {
    val _sql: String = "SELECT * FROM promotional_campaigns WHERE org_id = ? AND is_active = 1"
    // The false flag means no transaction is opened, which suffices because only one table is read
    // here.
    return createFlow(__db, false, arrayOf("promotional_campaigns")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // SELECT * returns columns in table order, so indices are looked up by name. A renamed or
        // missing column throws here before any row is read.
        val _columnIndexOfCampaignId: Int = getColumnIndexOrThrow(_stmt, "campaign_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfDrawMethod: Int = getColumnIndexOrThrow(_stmt, "draw_method")
        val _columnIndexOfRuleValue: Int = getColumnIndexOrThrow(_stmt, "rule_value")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "start_date")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "end_date")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // When no rows match, the Flow emits an empty list, never null.
        val _result: MutableList<CampaignEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CampaignEntity
          val _tmpCampaignId: Int
          // Integer columns are read as Long and narrowed with toInt to fit the entity's Int
          // fields.
          _tmpCampaignId = _stmt.getLong(_columnIndexOfCampaignId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpDrawMethod: String
          _tmpDrawMethod = _stmt.getText(_columnIndexOfDrawMethod)
          val _tmpRuleValue: Double
          _tmpRuleValue = _stmt.getDouble(_columnIndexOfRuleValue)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional and must follow the CampaignEntity constructor order.
          _item = CampaignEntity(_tmpCampaignId,_tmpOrgId,_tmpBranchId,_tmpName,_tmpType,_tmpDrawMethod,_tmpRuleValue,_tmpStartDate,_tmpEndDate,_tmpIsActive,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or row mapping
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only without a transaction. LIMIT 1 stops after the first match, and the method
   * returns null when campaignId matches nothing.
   */
  public override suspend fun getCampaignById(campaignId: Int): CampaignEntity? {
    val _sql: String = "SELECT * FROM promotional_campaigns WHERE campaign_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, campaignId.toLong())
        val _columnIndexOfCampaignId: Int = getColumnIndexOrThrow(_stmt, "campaign_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfDrawMethod: Int = getColumnIndexOrThrow(_stmt, "draw_method")
        val _columnIndexOfRuleValue: Int = getColumnIndexOrThrow(_stmt, "rule_value")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "start_date")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "end_date")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: CampaignEntity?
        if (_stmt.step()) {
          val _tmpCampaignId: Int
          _tmpCampaignId = _stmt.getLong(_columnIndexOfCampaignId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpDrawMethod: String
          _tmpDrawMethod = _stmt.getText(_columnIndexOfDrawMethod)
          val _tmpRuleValue: Double
          _tmpRuleValue = _stmt.getDouble(_columnIndexOfRuleValue)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = CampaignEntity(_tmpCampaignId,_tmpOrgId,_tmpBranchId,_tmpName,_tmpType,_tmpDrawMethod,_tmpRuleValue,_tmpStartDate,_tmpEndDate,_tmpIsActive,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches both tables, so a change to prizes also re-emits. The true flag runs the campaign read
   * and the prize read in one transaction, so they see the same data.
   */
  public override fun getActiveCampaignsWithPrizes(orgId: Int): Flow<List<CampaignWithPrizes>> {
    val _sql: String = "SELECT * FROM promotional_campaigns WHERE org_id = ? AND is_active = 1"
    return createFlow(__db, true, arrayOf("promotional_prizes","promotional_campaigns")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfCampaignId: Int = getColumnIndexOrThrow(_stmt, "campaign_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfDrawMethod: Int = getColumnIndexOrThrow(_stmt, "draw_method")
        val _columnIndexOfRuleValue: Int = getColumnIndexOrThrow(_stmt, "rule_value")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "start_date")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "end_date")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Maps each campaign id to the list that will collect its prizes. Every id gets a list
        // here, including ids whose campaigns have no prizes.
        val _collectionPrizes: LongSparseArray<MutableList<PrizeEntity>> = LongSparseArray<MutableList<PrizeEntity>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfCampaignId)
          // Guards against a repeated id replacing a list that is already in the map.
          if (!_collectionPrizes.containsKey(_tmpKey)) {
            _collectionPrizes.put(_tmpKey, mutableListOf())
          }
        }
        // Rewinds the same statement so the second loop re-reads the rows. SQLite's reset keeps
        // the bound orgId, so nothing needs to be bound again.
        _stmt.reset()
        // Must run before the second loop, which reads the lists this call fills.
        __fetchRelationshippromotionalPrizesAscomExampleTestPrizeEntity(_connection, _collectionPrizes)
        val _result: MutableList<CampaignWithPrizes> = mutableListOf()
        while (_stmt.step()) {
          val _item: CampaignWithPrizes
          val _tmpCampaign: CampaignEntity
          val _tmpCampaignId: Int
          _tmpCampaignId = _stmt.getLong(_columnIndexOfCampaignId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpDrawMethod: String
          _tmpDrawMethod = _stmt.getText(_columnIndexOfDrawMethod)
          val _tmpRuleValue: Double
          _tmpRuleValue = _stmt.getDouble(_columnIndexOfRuleValue)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _tmpCampaign = CampaignEntity(_tmpCampaignId,_tmpOrgId,_tmpBranchId,_tmpName,_tmpType,_tmpDrawMethod,_tmpRuleValue,_tmpStartDate,_tmpEndDate,_tmpIsActive,_tmpCreatedAt,_tmpUpdatedAt)
          val _tmpPrizesCollection: MutableList<PrizeEntity>
          val _tmpKey_1: Long
          // The key is read again, as Long, to match the LongSparseArray key type used in the
          // first pass.
          _tmpKey_1 = _stmt.getLong(_columnIndexOfCampaignId)
          val _tmpPrizesCollection_1: MutableList<PrizeEntity>?
          _tmpPrizesCollection_1 = _collectionPrizes.get(_tmpKey_1)
          // Every id seen in the second pass was put in the map during the first, so this branch
          // only fires if the two passes disagree. It then throws IllegalStateException.
          if (_tmpPrizesCollection_1 == null) {
            error("Required value was null.")
          } else {
            _tmpPrizesCollection = _tmpPrizesCollection_1
          }
          // A campaign without prizes gets the empty list created in the first pass.
          _item = CampaignWithPrizes(_tmpCampaign,_tmpPrizesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fills each list in _map with the prize rows whose campaign_id equals that list's key, in
   * place. It returns nothing and does not add or remove keys.
   */
  private fun __fetchRelationshippromotionalPrizesAscomExampleTestPrizeEntity(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<PrizeEntity>>) {
    // An empty map would produce an invalid "IN ()" clause, so no query is run.
    if (_map.isEmpty()) {
      return
    }
    // Fetch in batches when there are more keys than fit in one query
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshippromotionalPrizesAscomExampleTestPrizeEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `prize_id`,`campaign_id`,`prize_label`,`prize_amount` FROM `promotional_prizes` WHERE `campaign_id` IN (")
    val _inputSize: Int = _map.size()
    // Adds one placeholder per key: three keys yield "?,?,?" inside the parentheses.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in index order starting at 1, one per placeholder, so the count always
    // matches _inputSize.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // Returns -1 rather than throwing when the column is absent. In that case the lists stay
      // empty, and the finally block still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "campaign_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed indices are valid because the SELECT names its four columns explicitly in this
      // order.
      val _columnIndexOfPrizeId: Int = 0
      val _columnIndexOfCampaignId: Int = 1
      val _columnIndexOfPrizeLabel: Int = 2
      val _columnIndexOfPrizeAmount: Int = 3
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // A row whose campaign_id is not a key is skipped. With the IN filter, every returned row
        // should match.
        val _tmpRelation: MutableList<PrizeEntity>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: PrizeEntity
          val _tmpPrizeId: Int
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
          _item_1 = PrizeEntity(_tmpPrizeId,_tmpCampaignId,_tmpPrizeLabel,_tmpPrizeAmount)
          // Prizes are appended in the order SQLite returns them. The query has no ORDER BY, so
          // that order is not guaranteed.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column maps directly to Int, Long, Double or
     * String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
