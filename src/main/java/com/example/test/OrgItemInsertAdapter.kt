/*
 * Turns one OrgItem into a row of the org_items table. createQuery supplies an 11-column INSERT,
 * and bind fills its placeholders in the same column order. Each nullable property that is null is
 * written as SQL NULL.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/** INSERT adapter for [OrgItem] */
class OrgItemInsertAdapter : EntityInsertAdapter<OrgItem>() {
    /**
     * Each of the 11 question marks pairs with one bind index below. The order of the names here
     * fixes which property goes to which column.
     */
    protected override fun createQuery(): String {
        return "INSERT INTO `org_items` (`item_id`,`org_id`,`category_id`,`grade_level`,`item_type`,`item_name`,`identifier_code`,`mra_product_code`,`batch_number`,`is_active`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
    }

    /**
     * item_id, grade_level, item_type, is_active and is_deleted are bound without a null check.
     * org_id, category_id and the four text fields after item_type may be stored as NULL.
     */
    protected override fun bind(statement: SQLiteStatement, entity: OrgItem) {
        statement.bindLong(1, entity.item_id.toLong())
        val _tmpOrg_id: Int? = entity.org_id
        if (_tmpOrg_id == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, _tmpOrg_id.toLong())
        }
        val _tmpCategory_id: Int? = entity.category_id
        if (_tmpCategory_id == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, _tmpCategory_id.toLong())
        }
        statement.bindLong(4, entity.grade_level.toLong())
        // item_type is a non-null String, so it is always bound as text, unlike item_name next to
        // it.
        statement.bindText(5, entity.item_type)
        val _tmpItem_name: String? = entity.item_name
        if (_tmpItem_name == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpItem_name)
        }
        val _tmpIdentifier_code: String? = entity.identifier_code
        if (_tmpIdentifier_code == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, _tmpIdentifier_code)
        }
        val _tmpMra_product_code: String? = entity.mra_product_code
        if (_tmpMra_product_code == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, _tmpMra_product_code)
        }
        val _tmpBatch_number: String? = entity.batch_number
        if (_tmpBatch_number == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, _tmpBatch_number)
        }
        statement.bindLong(10, entity.is_active.toLong())
        statement.bindLong(11, entity.is_deleted.toLong())
    }
}
