package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SalesDao_Impl(
  db: RoomDatabase,
) : SalesDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSaleEntity: EntityInsertAdapter<SaleEntity>
  init {
    this.__db = db
    this.__insertAdapterOfSaleEntity = object : EntityInsertAdapter<SaleEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `org_sales` (`saleId`,`receiptLocalId`,`orgId`,`sellerId`,`sessionId`,`customerId`,`itemId`,`qtySold`,`totalPrice`,`originalPrice`,`discountValue`,`isPercentage`,`paymentMethod`,`transactionRef`,`offlineRef`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SaleEntity) {
        statement.bindLong(1, entity.saleId)
        statement.bindLong(2, entity.receiptLocalId)
        statement.bindLong(3, entity.orgId.toLong())
        statement.bindLong(4, entity.sellerId.toLong())
        statement.bindLong(5, entity.sessionId.toLong())
        statement.bindLong(6, entity.customerId.toLong())
        statement.bindLong(7, entity.itemId.toLong())
        statement.bindDouble(8, entity.qtySold)
        statement.bindDouble(9, entity.totalPrice)
        statement.bindDouble(10, entity.originalPrice)
        statement.bindDouble(11, entity.discountValue)
        val _tmp: Int = if (entity.isPercentage) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindText(13, entity.paymentMethod)
        statement.bindText(14, entity.transactionRef)
        val _tmpOfflineRef: String? = entity.offlineRef
        if (_tmpOfflineRef == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpOfflineRef)
        }
      }
    }
  }

  public override suspend fun insertSale(sale: SaleEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfSaleEntity.insertAndReturnId(_connection, sale)
    _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
