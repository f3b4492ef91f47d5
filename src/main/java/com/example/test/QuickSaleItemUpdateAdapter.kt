/*
 * Rewrites an existing quick_sales_shortcuts row from one QuickSaleItem, keyed by quick_id.
 * createQuery sets all eight columns, and bind fills them in column order. bind then binds
 * quick_id again as the WHERE value at index 9.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/** UPDATE adapter for [QuickSaleItem] */
class QuickSaleItemUpdateAdapter : EntityDeleteOrUpdateAdapter<QuickSaleItem>() {
    protected override fun createQuery(): String {
        // Unlike the insert, this query has no nullif. An entity with quick_id 0 matches only a
        // row whose quick_id is 0, and changes nothing if no such row exists.
        return "UPDATE `quick_sales_shortcuts` SET `quick_id` = ?,`org_id` = ?,`terminal_id` = ?,`group_name` = ?,`item_id` = ?,`item_type` = ?,`display_order` = ?,`created_at` = ? WHERE `quick_id` = ?"
    }

    /**
     * display_order is a nullable Int, so when it is null the column is set to NULL rather than 0.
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
        // Index 9 is the WHERE quick_id and repeats index 1, so the row keeps its id.
        statement.bindLong(9, entity.quick_id.toLong())
    }
}
