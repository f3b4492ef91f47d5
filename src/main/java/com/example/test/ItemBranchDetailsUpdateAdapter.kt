/*
 * Writes an ItemBranchDetails object back over its existing row in item_branch_details.
 * createQuery gives an UPDATE that sets all 22 columns and picks the row by item_id and branch_id.
 * bind fills the 22 SET values in column order and then the two key values as placeholders 23 and
 * 24. Both key values come from the same entity, so the row changed is the one whose key equals
 * the entity's current key.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/** UPDATE adapter for [ItemBranchDetails] */
class ItemBranchDetailsUpdateAdapter : EntityDeleteOrUpdateAdapter<ItemBranchDetails>() {
    /**
     * The WHERE clause uses the entity's own item_id and branch_id, so this update cannot move a
     * row to a new key. For an entity with item_id 5 and branch_id 2, it rewrites item_id 5 and
     * branch_id 2 on that same row. If no such row exists, nothing is changed.
     */
    protected override fun createQuery(): String {
        return "UPDATE `item_branch_details` SET `item_id` = ?,`stock_id` = ?,`branch_id` = ?,`sell_price` = ?,`buy_price` = ?,`product_img` = ?,`quantity` = ?,`min_threshold` = ?,`is_pinned` = ?,`tax_type` = ?,`exclusive_price` = ?,`vat_amount` = ?,`return_days` = ?,`policy_label` = ?,`can_be_returned` = ?,`extra_cost_total` = ?,`cost_per_unit` = ?,`profit_percent` = ?,`total_cost_value` = ?,`expiry_date` = ?,`qr_code` = ?,`is_active` = ? WHERE `item_id` = ? AND `branch_id` = ?"
    }

    /**
     * Indices 1 to 22 follow the SET list in the same order as the insert binding. Each nullable
     * property goes in as SQL NULL when it is null.
     */
    protected override fun bind(statement: SQLiteStatement, entity: ItemBranchDetails) {
        statement.bindLong(1, entity.item_id.toLong())
        val _tmpStock_id: Int? = entity.stock_id
        if (_tmpStock_id == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, _tmpStock_id.toLong())
        }
        statement.bindLong(3, entity.branch_id.toLong())
        val _tmpSell_price: Double? = entity.sell_price
        if (_tmpSell_price == null) {
            statement.bindNull(4)
        } else {
            statement.bindDouble(4, _tmpSell_price)
        }
        val _tmpBuy_price: Double? = entity.buy_price
        if (_tmpBuy_price == null) {
            statement.bindNull(5)
        } else {
            statement.bindDouble(5, _tmpBuy_price)
        }
        val _tmpProduct_img: String? = entity.product_img
        if (_tmpProduct_img == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpProduct_img)
        }
        // quantity is bound as a double, so fractional amounts survive. The next two values are
        // converted with toLong.
        statement.bindDouble(7, entity.quantity)
        statement.bindLong(8, entity.min_threshold.toLong())
        statement.bindLong(9, entity.is_pinned.toLong())
        val _tmpTax_type: String? = entity.tax_type
        if (_tmpTax_type == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpTax_type)
        }
        statement.bindDouble(11, entity.exclusive_price)
        statement.bindDouble(12, entity.vat_amount)
        statement.bindLong(13, entity.return_days.toLong())
        val _tmpPolicy_label: String? = entity.policy_label
        if (_tmpPolicy_label == null) {
            statement.bindNull(14)
        } else {
            statement.bindText(14, _tmpPolicy_label)
        }
        statement.bindLong(15, entity.can_be_returned.toLong())
        statement.bindDouble(16, entity.extra_cost_total)
        statement.bindDouble(17, entity.cost_per_unit)
        statement.bindDouble(18, entity.profit_percent)
        statement.bindDouble(19, entity.total_cost_value)
        val _tmpExpiry_date: String? = entity.expiry_date
        if (_tmpExpiry_date == null) {
            statement.bindNull(20)
        } else {
            statement.bindText(20, _tmpExpiry_date)
        }
        val _tmpQr_code: String? = entity.qr_code
        if (_tmpQr_code == null) {
            statement.bindNull(21)
        } else {
            statement.bindText(21, _tmpQr_code)
        }
        statement.bindLong(22, entity.is_active.toLong())
        // Placeholders 23 and 24 are the WHERE key and repeat the values bound at 1 and 3.
        // Swapping them would match a row with the item and branch ids reversed.
        statement.bindLong(23, entity.item_id.toLong())
        statement.bindLong(24, entity.branch_id.toLong())
    }
}
