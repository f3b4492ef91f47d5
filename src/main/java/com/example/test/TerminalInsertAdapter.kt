/*
 * Writes a TerminalEntity into terminals with a plain INSERT. Under SQLite's default ABORT
 * conflict handling, this behaves like TerminalAbortInsertAdapter's INSERT OR ABORT. createQuery
 * names nineteen columns, and bind fills them in that order from the entity, binding NULL where a
 * nullable field is null. Room's EntityInsertAdapter prepares the statement, calls bind for each
 * entity and executes it.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class TerminalInsertAdapter internal constructor() : EntityInsertAdapter<TerminalEntity>() {
  /**
   * A terminal_id of 0 reaches the table as NULL through nullif: 0 becomes NULL and 5 stays 5. An
   * INTEGER PRIMARY KEY column replaces that NULL with a generated rowid.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `terminals` (`terminal_id`,`org_id`,`branch_id`,`terminal_name`,`device_token`,`current_user_id`,`status`,`is_active`,`last_sync`,`opening_balance`,`expected_balance`,`last_opened_at`,`last_closed_at`,`session_token`,`terminal_signature`,`local_state`,`sync_validation_state`,`current_cashier_id`,`hardware_device_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: TerminalEntity) {
    // Index n here binds the nth column named in createQuery. The two lists must change together,
    // or values land in the wrong columns.
    statement.bindLong(1, entity.terminal_id.toLong())
    statement.bindLong(2, entity.org_id.toLong())
    val _tmpBranch_id: Int? = entity.branch_id
    if (_tmpBranch_id == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpBranch_id.toLong())
    }
    statement.bindText(4, entity.terminal_name)
    statement.bindText(5, entity.device_token)
    val _tmpCurrent_user_id: Int? = entity.current_user_id
    if (_tmpCurrent_user_id == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpCurrent_user_id.toLong())
    }
    statement.bindText(7, entity.status)
    statement.bindLong(8, entity.is_active.toLong())
    val _tmpLast_sync: String? = entity.last_sync
    if (_tmpLast_sync == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpLast_sync)
    }
    // opening_balance and expected_balance are non-null doubles, bound as REAL with no null check.
    statement.bindDouble(10, entity.opening_balance)
    statement.bindDouble(11, entity.expected_balance)
    val _tmpLast_opened_at: String? = entity.last_opened_at
    if (_tmpLast_opened_at == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpLast_opened_at)
    }
    val _tmpLast_closed_at: String? = entity.last_closed_at
    if (_tmpLast_closed_at == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpLast_closed_at)
    }
    val _tmpSession_token: String? = entity.session_token
    if (_tmpSession_token == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpSession_token)
    }
    val _tmpTerminal_signature: String? = entity.terminal_signature
    if (_tmpTerminal_signature == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpTerminal_signature)
    }
    statement.bindText(16, entity.local_state)
    statement.bindText(17, entity.sync_validation_state)
    val _tmpCurrent_cashier_id: Int? = entity.current_cashier_id
    if (_tmpCurrent_cashier_id == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpCurrent_cashier_id.toLong())
    }
    val _tmpHardware_device_id: String? = entity.hardware_device_id
    if (_tmpHardware_device_id == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpHardware_device_id)
    }
  }
}
