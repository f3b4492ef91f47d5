/*
 * Overwrites an existing org_branches row with a BranchEntity's values. createQuery gives an
 * UPDATE that sets all nine columns, and bind fills placeholders 1 to 9 in column order, then the
 * WHERE value at 10. Room's EntityDeleteOrUpdateAdapter prepares and runs the statement. If no row
 * has that branch_id, nothing changes.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class BranchUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<BranchEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `org_branches` SET `branch_id` = ?,`manager_id` = ?,`org_id` = ?,`branch_name` = ?,`mra_site_id` = ?,`physical_address` = ?,`contact_number` = ?,`is_active` = ?,`created_at` = ? WHERE `branch_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: BranchEntity) {
    // branch_id is bound both here and at placeholder 10, so the SET writes back the same id that
    // the WHERE matched and the row keeps its key.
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
    // Selects the row to overwrite: an entity with branch_id 4 updates only the row whose
    // branch_id is 4.
    statement.bindLong(10, entity.branch_id.toLong())
  }
}
