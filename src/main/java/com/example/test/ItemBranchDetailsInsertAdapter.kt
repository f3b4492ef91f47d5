/*
 * Turns one ItemBranchDetails object into a row of the item_branch_details table. createQuery
 * supplies an INSERT with 22 placeholders, and bind fills placeholder n with the property for the
 * nth listed column. The two methods share no state; what ties them together is that fixed column
 * order.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/** INSERT adapter for [ItemBranchDetails] */
class ItemBranchDetailsInsertAdapter : EntityInsertAdapter<ItemBranchDetails>() {
    /**
     * The column list and the count of question marks must stay in step with the indices used in
     * bind. Adding a column needs one more placeholder here and one more bind call at the next
     * index.
     */
    protected override fun createQuery(): String {
        return "INSERT INTO `item_branch_details` (`item_id`,`stock_id`,`branch_id`,`sell_price`,`buy_price`,`product_img`,`quantity`,`min_threshold`,`is_pinned`,`tax_type`,`exclusive_price`,`vat_amount`,`return_days`,`policy_label`,`can_be_returned`,`extra_cost_total`,`cost_per_unit`,`profit_percent`,`total_cost_value`,`expiry_date`,`qr_code`,`is_active`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    /**
     * Placeholders are 1-based, so index 1 is item_id and index 22 is is_active. Each nullable
     * property is read into a local once and then bound as SQL NULL or as its value. A null
     * stock_id therefore stores NULL rather than 0.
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
        // quantity is bound as a double, so a fractional amount such as 2.5 keeps its fraction.
        // min_threshold and is_pinned are converted with toLong and stored as integers.
        statement.bindDouble(7, entity.quantity)
        statement.bindLong(8, entity.min_threshold.toLong())
        statement.bindLong(9, entity.is_pinned.toLong())
        val _tmpTax_type: String? = entity.tax_type
        if (_tmpTax_type == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpTax_type)
        }
        // These price, tax and cost properties have non-null types, so they are bound directly
        // with no NULL branch.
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
        // is_active fills the last of the 22 placeholders named in createQuery.
        statement.bindLong(22, entity.is_active.toLong())
    }
}
