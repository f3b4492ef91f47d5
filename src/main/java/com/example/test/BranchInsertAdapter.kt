/*
 * Writes a BranchEntity into org_branches. createQuery supplies a plain INSERT with nine
 * placeholders, and bind fills them from the entity in column order, writing NULL for each
 * nullable field that is null. Room's EntityInsertAdapter prepares the statement, calls bind and
 * executes it.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class BranchInsertAdapter internal constructor() : EntityInsertAdapter<BranchEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `org_branches` (`branch_id`,`manager_id`,`org_id`,`branch_name`,`mra_site_id`,`physical_address`,`contact_number`,`is_active`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: BranchEntity) {
    // Placeholder numbers follow the column list in createQuery, so moving a column there means
    // renumbering here. A plain INSERT uses SQLite's default ABORT handling, so a row that breaks
    // a table constraint fails the insert.
    statement.bindLong(1, entity.branch_id.toLong())
    val _tmpManager_id: Int? = entity.manager_id
    if (_tmpManager_id == null) {
      statement.bindNull(2)
    } else {
      statement.bindLong(2, _tmpManager_id.toLong())
    }
    statement.bindLong(3, entity.org_id.toLong())
    val _tmpBranch_name: String? = entity.branch_name
    if (_tmpBranch_name == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpBranch_name)
    }
    val _tmpMra_site_id: String? = entity.mra_site_id
    if (_tmpMra_site_id == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpMra_site_id)
    }
    val _tmpPhysical_address: String? = entity.physical_address
    if (_tmpPhysical_address == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpPhysical_address)
    }
    val _tmpContact_number: String? = entity.contact_number
    if (_tmpContact_number == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpContact_number)
    }
    statement.bindLong(8, entity.is_active.toLong())
    statement.bindText(9, entity.created_at)
  }
}
