/*
 * Updates an existing pos_shifts row from a shift entity, rewriting all twenty columns and
 * matching the row by id. bind fills placeholders 1 to 20 in the SET order, then placeholder 21
 * for the WHERE clause. Changing a column therefore means editing both the query and the indices.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class ShiftUpdateAdapter : EntityDeleteOrUpdateAdapter<PosShiftEntity>() {
    protected override fun createQuery(): String {
        // OR ABORT makes a constraint violation fail this statement and undo its changes, while an
        // id that matches no row updates nothing. Unlike the insert adapters there is no nullif,
        // so an id of 0 is matched as 0.
        return "UPDATE OR ABORT `pos_shifts` SET `id` = ?,`server_session_id` = ?,`local_shift_token` = ?,`terminal_id` = ?,`user_id` = ?,`org_id` = ?,`branch_id` = ?,`terminal_signature` = ?,`opening_balance` = ?,`expected_cash` = ?,`actual_closed_cash` = ?,`status` = ?,`opened_at` = ?,`closed_at` = ?,`sync_status` = ?,`handover_status` = ?,`handover_note` = ?,`handover_confirmed_by` = ?,`handover_confirmed_at` = ?,`dispute_flag` = ? WHERE `id` = ?"
    }

    /**
     * Each nullable column binds NULL when its field is null, which overwrites any stored value.
     */
    protected override fun bind(statement: SQLiteStatement, entity: PosShiftEntity) {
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
        // The same id feeds the WHERE clause. Because placeholder 1 also wrote the id with the
        // same value, the row keeps its key.
        statement.bindLong(21, entity.id.toLong())
    }
}
