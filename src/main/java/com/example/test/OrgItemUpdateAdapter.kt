/*
 * Overwrites an existing org_items row with the values of one OrgItem. createQuery sets all 11
 * columns and selects the row by item_id. bind fills placeholders 1 to 11 in column order and then
 * binds the key as placeholder 12.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/** UPDATE adapter for [OrgItem] */
class OrgItemUpdateAdapter : EntityDeleteOrUpdateAdapter<OrgItem>() {
    /**
     * The row is found by the entity's item_id, and the same value is written back into item_id.
     * An OrgItem with item_id 7 therefore updates only the row with item_id 7 and leaves other
     * rows untouched. If there is no such row, nothing changes.
     */
    protected override fun createQuery(): String {
        return "UPDATE `org_items` SET `item_id` = ?,`org_id` = ?,`category_id` = ?,`grade_level` = ?,`item_type` = ?,`item_name` = ?,`identifier_code` = ?,`mra_product_code` = ?,`batch_number` = ?,`is_active` = ?,`is_deleted` = ? WHERE `item_id` = ?"
    }

    /**
     * Null handling matches the insert: org_id, category_id, item_name, identifier_code,
     * mra_product_code and batch_number become SQL NULL when they are null.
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
        // Index 12 is the WHERE item_id. It must carry the same value as index 1 for the update to
        // reach the entity's own row.
        statement.bindLong(12, entity.item_id.toLong())
    }
}
