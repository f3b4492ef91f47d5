/*
 * Writes a ReceiptCustomerLinkEntity as one receipt_customer_links row, binding fields in column
 * order and replacing a row with the same key.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class ReceiptCustomerLinkInsertAdapter : EntityInsertAdapter<ReceiptCustomerLinkEntity>() {
  /**
   * The default linkId of 0 becomes NULL, so SQLite generates the key; a nonzero linkId overwrites
   * that link.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `receipt_customer_links` (`linkId`,`orgId`,`receiptLocalId`,`customerId`,`customerName`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ReceiptCustomerLinkEntity) {
    statement.bindLong(1, entity.linkId)
    statement.bindLong(2, entity.orgId.toLong())
    statement.bindLong(3, entity.receiptLocalId)
    statement.bindLong(4, entity.customerId.toLong())
    statement.bindText(5, entity.customerName)
    statement.bindLong(6, entity.is_synced.toLong())
  }
}
