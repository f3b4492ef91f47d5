/*
 * Runs the BranchDao queries against the org_branches table through the Room database passed in at
 * construction. Three list queries return Flows built with createFlow. Each Flow prepares its SQL
 * on a connection, binds any arguments, reads every row into a BranchEntity and closes the
 * statement, and Room reruns it whenever one of the named tables changes. The count query is a
 * single suspending read through performSuspending. The methods share only the database field, and
 * each prepares and closes its own statement, so no call order is required.
 */
package com.example.test

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds no state beyond the database handed in at construction, which every query below reads
 * through.
 */
public class BranchDao_Impl(
  __db: RoomDatabase,
) : BranchDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }


  /**
   * Emits every branch sorted by name and emits a new list after each change to org_branches; an
   * empty table gives an empty list, not a missing emission.
   */
  public override fun getAllBranches(): Flow<List<BranchEntity>> {
    val _sql: String = "SELECT * FROM org_branches ORDER BY branch_name"
    // The false argument runs the read outside a transaction, and the table array is what Room
    // watches to decide when to rerun the block.
    return createFlow(__db, false, arrayOf("org_branches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name after prepare, so the column order of SELECT * does not
        // matter, but a missing column throws before any row is read.
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfManagerId: Int = getColumnIndexOrThrow(_stmt, "manager_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchName: Int = getColumnIndexOrThrow(_stmt, "branch_name")
        val _columnIndexOfMraSiteId: Int = getColumnIndexOrThrow(_stmt, "mra_site_id")
        val _columnIndexOfPhysicalAddress: Int = getColumnIndexOrThrow(_stmt, "physical_address")
        val _columnIndexOfContactNumber: Int = getColumnIndexOrThrow(_stmt, "contact_number")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<BranchEntity> = mutableListOf()
        // step() moves to the next row on each call and returns false once the rows run out, which
        // ends the loop.
        while (_stmt.step()) {
          val _item: BranchEntity
          val _tmpBranch_id: Int
          // Integer columns are read as Long and narrowed with toInt(), which keeps the low 32
          // bits, so a stored 2147483648 would come back as -2147483648.
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          // Nullable columns are tested with isNull before reading, so a NULL manager becomes null
          // instead of a number; the four text columns below follow the same pattern.
          val _tmpManager_id: Int?
          if (_stmt.isNull(_columnIndexOfManagerId)) {
            _tmpManager_id = null
          } else {
            _tmpManager_id = _stmt.getLong(_columnIndexOfManagerId).toInt()
          }
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_name: String?
          if (_stmt.isNull(_columnIndexOfBranchName)) {
            _tmpBranch_name = null
          } else {
            _tmpBranch_name = _stmt.getText(_columnIndexOfBranchName)
          }
          val _tmpMra_site_id: String?
          if (_stmt.isNull(_columnIndexOfMraSiteId)) {
            _tmpMra_site_id = null
          } else {
            _tmpMra_site_id = _stmt.getText(_columnIndexOfMraSiteId)
          }
          val _tmpPhysical_address: String?
          if (_stmt.isNull(_columnIndexOfPhysicalAddress)) {
            _tmpPhysical_address = null
          } else {
            _tmpPhysical_address = _stmt.getText(_columnIndexOfPhysicalAddress)
          }
          val _tmpContact_number: String?
          if (_stmt.isNull(_columnIndexOfContactNumber)) {
            _tmpContact_number = null
          } else {
            _tmpContact_number = _stmt.getText(_columnIndexOfContactNumber)
          }
          val _tmpIs_active: Int
          // The is_active flag is kept as the stored Int and is not mapped to a Boolean here.
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpCreated_at: String
          _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          // Values are passed by position in the order of BranchEntity's constructor, so
          // reordering the entity's fields must be matched here.
          _item = BranchEntity(_tmpBranch_id,_tmpManager_id,_tmpOrg_id,_tmpBranch_name,_tmpMra_site_id,_tmpPhysical_address,_tmpContact_number,_tmpIs_active,_tmpCreated_at)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as getAllBranches, limited to one organisation; an orgId with no
   * branches emits an empty list.
   */
  public override fun getBranchesByOrg(orgId: Int): Flow<List<BranchEntity>> {
    val _sql: String = "SELECT * FROM org_branches WHERE org_id = ? ORDER BY branch_name"
    return createFlow(__db, false, arrayOf("org_branches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single placeholder is bound at index 1 because SQLite parameter indexes start at 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfManagerId: Int = getColumnIndexOrThrow(_stmt, "manager_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchName: Int = getColumnIndexOrThrow(_stmt, "branch_name")
        val _columnIndexOfMraSiteId: Int = getColumnIndexOrThrow(_stmt, "mra_site_id")
        val _columnIndexOfPhysicalAddress: Int = getColumnIndexOrThrow(_stmt, "physical_address")
        val _columnIndexOfContactNumber: Int = getColumnIndexOrThrow(_stmt, "contact_number")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<BranchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BranchEntity
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpManager_id: Int?
          if (_stmt.isNull(_columnIndexOfManagerId)) {
            _tmpManager_id = null
          } else {
            _tmpManager_id = _stmt.getLong(_columnIndexOfManagerId).toInt()
          }
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_name: String?
          if (_stmt.isNull(_columnIndexOfBranchName)) {
            _tmpBranch_name = null
          } else {
            _tmpBranch_name = _stmt.getText(_columnIndexOfBranchName)
          }
          val _tmpMra_site_id: String?
          if (_stmt.isNull(_columnIndexOfMraSiteId)) {
            _tmpMra_site_id = null
          } else {
            _tmpMra_site_id = _stmt.getText(_columnIndexOfMraSiteId)
          }
          val _tmpPhysical_address: String?
          if (_stmt.isNull(_columnIndexOfPhysicalAddress)) {
            _tmpPhysical_address = null
          } else {
            _tmpPhysical_address = _stmt.getText(_columnIndexOfPhysicalAddress)
          }
          val _tmpContact_number: String?
          if (_stmt.isNull(_columnIndexOfContactNumber)) {
            _tmpContact_number = null
          } else {
            _tmpContact_number = _stmt.getText(_columnIndexOfContactNumber)
          }
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpCreated_at: String
          _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          _item = BranchEntity(_tmpBranch_id,_tmpManager_id,_tmpOrg_id,_tmpBranch_name,_tmpMra_site_id,_tmpPhysical_address,_tmpContact_number,_tmpIs_active,_tmpCreated_at)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the number of branch rows from one read; unlike the Flow methods, it does not pick up
   * later changes.
   */
  public override suspend fun getBranchCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM org_branches"
    // The true argument marks the work as read-only, and the false argument keeps it outside a
    // transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) gives a single row whose value is in column 0; the else branch returns 0 if no
        // row arrives.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the branches of orgId that userId may see. The inner JOIN on users yields rows only when
   * a user with that id belongs to orgId, so an unknown user or a wrong org gives an empty list. A
   * branch passes if the user's role name is 'Super Admin' or 'Director', or if user_branch_access
   * has a row for that branch, user and org. Example: user 7 in org 3 with role Director gets
   * every org 3 branch; with another role and access rows for branches 10 and 12 only, the user
   * gets just those two.
   */
  public override fun getBranchesForUserDynamic(userId: Int, orgId: Int): Flow<List<BranchEntity>> {
    // DISTINCT drops repeated branch rows that several matching access rows would otherwise
    // produce; there is no ORDER BY, so rows come in whatever order SQLite returns them.
    val _sql: String = """
    |
    |    SELECT DISTINCT b.* FROM org_branches b
    |    JOIN users u ON u.user_id = ? AND u.org_id = ?
    |    LEFT JOIN roles r ON u.role_id = r.role_id
    |    LEFT JOIN user_branch_access uba ON b.branch_id = uba.branch_id 
    |        AND uba.user_id = ? 
    |        AND uba.org_id = ?
    |    WHERE b.org_id = ? AND (
    |        r.role_name IN ('Super Admin', 'Director') 
    |        OR uba.branch_id IS NOT NULL
    |    )
    |
    """.trimMargin()
    // All four joined tables are watched, so a change to a user's role or access rows also reruns
    // the query.
    return createFlow(__db, false, arrayOf("org_branches", "users", "roles", "user_branch_access")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The five placeholders are bound in the order they appear in the SQL: user and org for
        // the users join, user and org for the access join, then org for the WHERE clause.
        // Changing the placeholder order in the SQL means changing these bindings to match.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfManagerId: Int = getColumnIndexOrThrow(_stmt, "manager_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchName: Int = getColumnIndexOrThrow(_stmt, "branch_name")
        val _columnIndexOfMraSiteId: Int = getColumnIndexOrThrow(_stmt, "mra_site_id")
        val _columnIndexOfPhysicalAddress: Int = getColumnIndexOrThrow(_stmt, "physical_address")
        val _columnIndexOfContactNumber: Int = getColumnIndexOrThrow(_stmt, "contact_number")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<BranchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BranchEntity
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpManager_id: Int?
          if (_stmt.isNull(_columnIndexOfManagerId)) {
            _tmpManager_id = null
          } else {
            _tmpManager_id = _stmt.getLong(_columnIndexOfManagerId).toInt()
          }
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_name: String?
          if (_stmt.isNull(_columnIndexOfBranchName)) {
            _tmpBranch_name = null
          } else {
            _tmpBranch_name = _stmt.getText(_columnIndexOfBranchName)
          }
          val _tmpMra_site_id: String?
          if (_stmt.isNull(_columnIndexOfMraSiteId)) {
            _tmpMra_site_id = null
          } else {
            _tmpMra_site_id = _stmt.getText(_columnIndexOfMraSiteId)
          }
          val _tmpPhysical_address: String?
          if (_stmt.isNull(_columnIndexOfPhysicalAddress)) {
            _tmpPhysical_address = null
          } else {
            _tmpPhysical_address = _stmt.getText(_columnIndexOfPhysicalAddress)
          }
          val _tmpContact_number: String?
          if (_stmt.isNull(_columnIndexOfContactNumber)) {
            _tmpContact_number = null
          } else {
            _tmpContact_number = _stmt.getText(_columnIndexOfContactNumber)
          }
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpCreated_at: String
          _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          _item = BranchEntity(_tmpBranch_id,_tmpManager_id,_tmpOrg_id,_tmpBranch_name,_tmpMra_site_id,_tmpPhysical_address,_tmpContact_number,_tmpIs_active,_tmpCreated_at)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Reports the type converters this DAO depends on; the list is empty because every column maps
     * directly to Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
