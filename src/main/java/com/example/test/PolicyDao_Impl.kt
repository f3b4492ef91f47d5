package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ArrayInDataClass", "CanBeVal", "RedundantVisibilityModifier", "unused")
@Generated(value = ["androidx.room.RoomProcessor"])
public class PolicyDao_Impl(
  __db: RoomDatabase,
) : PolicyDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRefundPolicy: EntityInsertAdapter<RefundPolicy>
  init {
    this.__db = __db
    this.__insertAdapterOfRefundPolicy = object : EntityInsertAdapter<RefundPolicy>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `org_return_policies` (`policy_id`,`org_id`,`policy_name`,`return_days`,`allow_cash_refund`,`allow_store_credit`,`restocking_fee_percent`,`require_receipt`,`policy_text`,`is_active`,`is_default`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RefundPolicy) {
        statement.bindLong(1, entity.policy_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindText(3, entity.policy_name)
        statement.bindLong(4, entity.return_days.toLong())
        statement.bindLong(5, entity.allow_cash_refund.toLong())
        statement.bindLong(6, entity.allow_store_credit.toLong())
        statement.bindDouble(7, entity.restocking_fee_percent)
        statement.bindLong(8, entity.require_receipt.toLong())
        val _tmpPolicy_text: String? = entity.policy_text
        if (_tmpPolicy_text == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPolicy_text)
        }
        statement.bindLong(10, entity.is_active.toLong())
        statement.bindLong(11, entity.is_default.toLong())
        statement.bindLong(12, entity.created_at)
      }
    }
  }

  public override suspend fun insertPolicy(policy: RefundPolicy): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfRefundPolicy.insert(_connection, policy)
  }

  public override suspend fun getActivePolicy(orgId: Int): RefundPolicy? {
    val _sql: String = "SELECT * FROM org_return_policies WHERE org_id = ? AND is_active = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfPolicyId: Int = getColumnIndexOrThrow(_stmt, "policy_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfPolicyName: Int = getColumnIndexOrThrow(_stmt, "policy_name")
        val _columnIndexOfReturnDays: Int = getColumnIndexOrThrow(_stmt, "return_days")
        val _columnIndexOfAllowCashRefund: Int = getColumnIndexOrThrow(_stmt, "allow_cash_refund")
        val _columnIndexOfAllowStoreCredit: Int = getColumnIndexOrThrow(_stmt, "allow_store_credit")
        val _columnIndexOfRestockingFeePercent: Int = getColumnIndexOrThrow(_stmt, "restocking_fee_percent")
        val _columnIndexOfRequireReceipt: Int = getColumnIndexOrThrow(_stmt, "require_receipt")
        val _columnIndexOfPolicyText: Int = getColumnIndexOrThrow(_stmt, "policy_text")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "is_default")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: RefundPolicy?
        if (_stmt.step()) {
          val _tmpPolicy_id: Int
          _tmpPolicy_id = _stmt.getLong(_columnIndexOfPolicyId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpPolicy_name: String
          _tmpPolicy_name = _stmt.getText(_columnIndexOfPolicyName)
          val _tmpReturn_days: Int
          _tmpReturn_days = _stmt.getLong(_columnIndexOfReturnDays).toInt()
          val _tmpAllow_cash_refund: Int
          _tmpAllow_cash_refund = _stmt.getLong(_columnIndexOfAllowCashRefund).toInt()
          val _tmpAllow_store_credit: Int
          _tmpAllow_store_credit = _stmt.getLong(_columnIndexOfAllowStoreCredit).toInt()
          val _tmpRestocking_fee_percent: Double
          _tmpRestocking_fee_percent = _stmt.getDouble(_columnIndexOfRestockingFeePercent)
          val _tmpRequire_receipt: Int
          _tmpRequire_receipt = _stmt.getLong(_columnIndexOfRequireReceipt).toInt()
          val _tmpPolicy_text: String?
          if (_stmt.isNull(_columnIndexOfPolicyText)) {
            _tmpPolicy_text = null
          } else {
            _tmpPolicy_text = _stmt.getText(_columnIndexOfPolicyText)
          }
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIs_default: Int
          _tmpIs_default = _stmt.getLong(_columnIndexOfIsDefault).toInt()
          val _tmpCreated_at: Long
          _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = RefundPolicy(_tmpPolicy_id,_tmpOrg_id,_tmpPolicy_name,_tmpReturn_days,_tmpAllow_cash_refund,_tmpAllow_store_credit,_tmpRestocking_fee_percent,_tmpRequire_receipt,_tmpPolicy_text,_tmpIs_active,_tmpIs_default,_tmpCreated_at)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearPolicies(): Unit {
    val _sql: String = "DELETE FROM org_return_policies"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
