/*
 * Binds a WarehouseStockEntity to the 21 positional parameters of an insert-or-replace into
 * org_warehouse_stock. Each nullable field is bound as NULL or as its value, while non-null fields
 * are bound directly.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class WarehouseStockDaoInsertAdapter : EntityInsertAdapter<WarehouseStockEntity>() {
  /**
   * The column order here fixes the parameter indices used in bind, so adding, removing or
   * reordering a column needs a matching change to every index below. On a primary key or
   * uniqueness conflict, SQLite deletes the old row and inserts the new one.
   */
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `org_warehouse_stock` (`stock_id`,`item_name`,`org_id`,`created_by`,`site_id`,`item_id`,`barcode`,`qr_code`,`batch_number`,`expiry_date`,`total_quantity`,`product_img`,`supplier`,`status`,`is_active`,`mra_submission_id`,`submitted_at`,`min_stock_level`,`cost_price`,`uom`,`last_updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: WarehouseStockEntity) {
    // stockId is bound as a non-null integer; the repository maps a missing remote id to 0.
    statement.bindLong(1, entity.stockId.toLong())
    val _tmpItemName: String? = entity.itemName
    if (_tmpItemName == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpItemName)
    }
    val _tmpOrgId: Int? = entity.orgId
    if (_tmpOrgId == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpOrgId.toLong())
    }
    val _tmpCreatedBy: Int? = entity.createdBy
    if (_tmpCreatedBy == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpCreatedBy.toLong())
    }
    val _tmpSiteId: String? = entity.siteId
    if (_tmpSiteId == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpSiteId)
    }
    val _tmpItemId: Int? = entity.itemId
    if (_tmpItemId == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpItemId.toLong())
    }
    val _tmpBarcode: String? = entity.barcode
    if (_tmpBarcode == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpBarcode)
    }
    val _tmpQrCode: String? = entity.qrCode
    if (_tmpQrCode == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpQrCode)
    }
    val _tmpBatchNumber: String? = entity.batchNumber
    if (_tmpBatchNumber == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpBatchNumber)
    }
    val _tmpExpiryDate: String? = entity.expiryDate
    if (_tmpExpiryDate == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpExpiryDate)
    }
    // totalQuantity, status, isActive, minStockLevel, uom and lastUpdated are non-nullable and
    // bound without a null check.
    statement.bindDouble(11, entity.totalQuantity)
    val _tmpProductImg: String? = entity.productImg
    if (_tmpProductImg == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpProductImg)
    }
    val _tmpSupplier: String? = entity.supplier
    if (_tmpSupplier == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpSupplier)
    }
    statement.bindText(14, entity.status)
    // isActive is an Int widened to SQLite's 64-bit integer.
    statement.bindLong(15, entity.isActive.toLong())
    val _tmpMraSubmissionId: String? = entity.mraSubmissionId
    if (_tmpMraSubmissionId == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpMraSubmissionId)
    }
    val _tmpSubmittedAt: String? = entity.submittedAt
    if (_tmpSubmittedAt == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpSubmittedAt)
    }
    statement.bindDouble(18, entity.minStockLevel)
    // costPrice is a nullable Double, so a missing price is stored as NULL rather than 0.
    val _tmpCostPrice: Double? = entity.costPrice
    if (_tmpCostPrice == null) {
      statement.bindNull(19)
    } else {
      statement.bindDouble(19, _tmpCostPrice)
    }
    statement.bindText(20, entity.uom)
    // lastUpdated is the epoch-millisecond Long that the repository sets when it maps each item.
    statement.bindLong(21, entity.lastUpdated)
  }
}
