/*
 * Writes one shift entity into pos_shifts as an upsert, using the same twenty columns and binding
 * order as the ignore variant. A row that conflicts on a unique or primary key is removed and
 * replaced by the new one. createQuery gives the SQL and bind fills its placeholders from the
 * entity, so both must list the columns in the same order.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class ShiftInsertReplaceAdapter : EntityInsertAdapter<PosShiftEntity>() {
    protected override fun createQuery(): String {
        // With nullif(?, 0), an id of 0 is sent as NULL and the row is inserted as new. Any other
        // id that already exists makes OR REPLACE delete that row first, so every column of the
        // result comes from the entity.
        return "INSERT OR REPLACE INTO `pos_shifts` (`id`,`server_session_id`,`local_shift_token`,`terminal_id`,`user_id`,`org_id`,`branch_id`,`terminal_signature`,`opening_balance`,`expected_cash`,`actual_closed_cash`,`status`,`opened_at`,`closed_at`,`sync_status`,`handover_status`,`handover_note`,`handover_confirmed_by`,`handover_confirmed_at`,`dispute_flag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    protected override fun bind(statement: SQLiteStatement, entity: PosShiftEntity) {
        // Placeholder 1 is the id; placeholders 2 to 20 follow the column list one by one.
        statement.bindLong(1, entity.id.toLong())
        if (entity.server_session_id == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, entity.server_session_id!!.toLong())
        }
        statement.bindText(3, entity.local_shift_token)
        statement.bindText(4, entity.terminal_id)
        statement.bindLong(5, entity.user_id.toLong())
        statement.bindLong(6, entity.org_id.toLong())
        statement.bindLong(7, entity.branch_id.toLong())
        if (entity.terminal_signature == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, entity.terminal_signature!!)
        }
        statement.bindDouble(9, entity.opening_balance)
        statement.bindDouble(10, entity.expected_cash)
        // Each nullable field binds NULL when absent, so a replaced row clears that column rather
        // than keeping an old value.
        if (entity.actual_closed_cash == null) {
            statement.bindNull(11)
        } else {
            statement.bindDouble(11, entity.actual_closed_cash!!)
        }
        statement.bindText(12, entity.status)
        statement.bindText(13, entity.opened_at)
        if (entity.closed_at == null) {
            statement.bindNull(14)
        } else {
            statement.bindText(14, entity.closed_at!!)
        }
        statement.bindText(15, entity.sync_status)
        statement.bindText(16, entity.handover_status)
        if (entity.handover_note == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, entity.handover_note!!)
        }
        if (entity.handover_confirmed_by == null) {
            statement.bindNull(18)
        } else {
            statement.bindLong(18, entity.handover_confirmed_by!!.toLong())
        }
        if (entity.handover_confirmed_at == null) {
            statement.bindNull(19)
        } else {
            statement.bindLong(19, entity.handover_confirmed_at!!)
        }
        statement.bindLong(20, entity.dispute_flag.toLong())
    }
}
