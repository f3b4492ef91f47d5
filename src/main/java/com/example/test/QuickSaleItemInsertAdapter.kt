/*
 * Turns one QuickSaleItem into a row of quick_sales_shortcuts. createQuery gives an 8-column
 * INSERT, and bind fills its placeholders in column order.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/** INSERT adapter for [QuickSaleItem] */
class QuickSaleItemInsertAdapter : EntityInsertAdapter<QuickSaleItem>() {
    protected override fun createQuery(): String {
        // nullif(?, 0) stores NULL for quick_id when the bound value is 0, and the value itself
        // otherwise. An entity with quick_id 0 leaves the id to the column's own rule, while one
        // with quick_id 12 is inserted as 12.
        return "INSERT INTO `quick_sales_shortcuts` (`quick_id`,`org_id`,`terminal_id`,`group_name`,`item_id`,`item_type`,`display_order`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"
    }

    /**
     * quick_id is bound as given, even when it is 0; the SQL, not this method, turns 0 into NULL.
     * group_name, item_type, display_order and created_at become SQL NULL when they are null.
     */
    protected override fun bind(statement: SQLiteStatement, entity: QuickSaleItem) {
        statement.bindLong(1, entity.quick_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindLong(3, entity.terminal_id.toLong())
        val _tmpGroup_name: String? = entity.group_name
        if (_tmpGroup_name == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, _tmpGroup_name)
        }
        statement.bindLong(5, entity.item_id.toLong())
        val _tmpItem_type: String? = entity.item_type
        if (_tmpItem_type == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpItem_type)
        }
        val _tmpDisplay_order: Int? = entity.display_order
        if (_tmpDisplay_order == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, _tmpDisplay_order.toLong())
        }
        val _tmpCreated_at: String? = entity.created_at
        if (_tmpCreated_at == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, _tmpCreated_at)
        }
    }
}
