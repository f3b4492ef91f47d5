/*
 * Writes a ParkedSale as one parked_sales row, binding each field to the placeholder at its
 * column's position; a row whose key collides is replaced rather than causing an error.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class ParkedSaleInsertAdapter : EntityInsertAdapter<ParkedSale>() {
  /**
   * nullif turns a park_id of 0 into NULL, so 0 is never stored; any other id is written as given.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `parked_sales` (`park_id`,`org_id`,`terminal_id`,`user_id`,`branch_id`,`customer_name`,`cart_data`,`total_amount`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ParkedSale) {
    statement.bindLong(1, entity.park_id.toLong())
    statement.bindLong(2, entity.org_id.toLong())
    statement.bindLong(3, entity.terminal_id.toLong())
    statement.bindLong(4, entity.user_id.toLong())
    statement.bindLong(5, entity.branch_id.toLong())
    val _tmpCustomerName: String? = entity.customer_name
    if (_tmpCustomerName == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpCustomerName)
    }
    statement.bindText(7, entity.cart_data)
    statement.bindDouble(8, entity.total_amount)
    statement.bindLong(9, entity.created_at)
  }
}
