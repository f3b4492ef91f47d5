/*
 * Maps UserDao calls onto SQL for the users, organizations, roles, user_branch_access,
 * org_branches and terminals tables. Insert, update, delete and upsert adapters are built once in
 * init and shared by the write methods. Each write runs in its own write transaction, one-shot
 * reads use a read-only connection with no transaction, and the Flow methods re-run their query
 * whenever Room reports a change to the tables they name. Every read first looks up its columns by
 * name, then walks the rows, turning NULL columns into Kotlin nulls and passing values
 * positionally to the entity constructors. A few methods block the calling thread instead of
 * suspending.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements UserDao on Room over users, organizations, roles, user_branch_access, org_branches and
 * terminals.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  /**
   * Every method borrows a connection from this database, and its change tracking is what drives
   * the Flow methods' re-queries.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insertOrg, which returns the row id that this adapter reports for the new
   * organization.
   */
  private val __insertAdapterOfOrganization: EntityInsertAdapter<Organization>

  /**
   * Used only by insertRole. Its SQL runs role_id through nullif, so a role built with id 0 gets
   * an id from SQLite.
   */
  private val __insertAdapterOfRole: EntityInsertAdapter<Role>

  /**
   * Used only by insertUser, which needs the new row id back. insertOrUpdateStaffList uses
   * __insertAdapterOfUser_1 instead.
   */
  private val __insertAdapterOfUser: EntityInsertAdapter<User>

  /**
   * Used only by insertUserBranchAccess, which hands it a whole list of links at once.
   */
  private val __insertAdapterOfUserBranchAccessEntity: EntityInsertAdapter<UserBranchAccessEntity>

  /**
   * Used only by insertOrUpdateStaffList. Its OR REPLACE with an explicit user_id makes an
   * incoming user overwrite a stored user with the same id instead of failing.
   */
  private val __insertAdapterOfUser_1: EntityInsertAdapter<User>

  /**
   * Used only by updateOrg, which passes it one Organization per call.
   */
  private val __updateAdapterOfOrganization: EntityDeleteOrUpdateAdapter<Organization>

  /**
   * Used only by updateUser, which passes it one User per call.
   */
  private val __updateAdapterOfUser: EntityDeleteOrUpdateAdapter<User>

  /**
   * Used only by deleteUser(User). Its statement matches on user_id alone, so every other field of
   * the passed User is ignored.
   */
  private val __deleteAdapterOfUser: EntityDeleteOrUpdateAdapter<User>

  /**
   * Used only by upsertUsers. EntityUpsertAdapter tries its insert adapter first and runs its
   * update adapter when that insert hits a primary key or unique conflict.
   */
  private val __upsertAdapterOfUser: EntityUpsertAdapter<User>

  /**
   * Used only by upsertBranches, with the same rule: insert first, update when the insert
   * conflicts on a key.
   */
  private val __upsertAdapterOfBranchEntity: EntityUpsertAdapter<BranchEntity>

  /**
   * Used only by upsertTerminals, with the same rule: insert first, update when the insert
   * conflicts on a key.
   */
  private val __upsertAdapterOfTerminalEntity: EntityUpsertAdapter<TerminalEntity>

  init {
    this.__db = __db
    // The SQL has twenty-four placeholders, one per listed column, and bind below fills them by
    // position. Adding a column means changing the column list, the VALUES list and every index
    // after it in bind.
    this.__insertAdapterOfOrganization = object : EntityInsertAdapter<Organization>() {
      // org_id is written as given, so a second row for the same organization aborts.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `organizations` (`org_id`,`org_name`,`slug`,`registration_status`,`org_logo`,`org_type`,`address`,`city`,`contact_phone`,`currency`,`currency_symbol`,`subscription_plan`,`is_active`,`timezone`,`created_at`,`isVerified`,`plan_id`,`current_price_id`,`subscription_expires_at`,`subscription_status`,`last_verified_server_time`,`offline_until`,`grace_mode`,`grace_period_days`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each nullable field goes through a null check so a Kotlin null becomes SQL NULL. Non-null
      // fields such as org_name, registration_status, isVerified and the two grace fields are
      // bound directly.
      protected override fun bind(statement: SQLiteStatement, entity: Organization) {
        // org_id is bound unchanged, with no nullif, so an organization built with org_id 0 is
        // stored under 0.
        statement.bindLong(1, entity.org_id.toLong())
        statement.bindText(2, entity.org_name)
        val _tmpSlug: String? = entity.slug
        if (_tmpSlug == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpSlug)
        }
        statement.bindText(4, entity.registration_status)
        val _tmpOrg_logo: String? = entity.org_logo
        if (_tmpOrg_logo == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpOrg_logo)
        }
        val _tmpOrg_type: String? = entity.org_type
        if (_tmpOrg_type == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpOrg_type)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpAddress)
        }
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCity)
        }
        val _tmpContact_phone: String? = entity.contact_phone
        if (_tmpContact_phone == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpContact_phone)
        }
        val _tmpCurrency: String? = entity.currency
        if (_tmpCurrency == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCurrency)
        }
        val _tmpCurrency_symbol: String? = entity.currency_symbol
        if (_tmpCurrency_symbol == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpCurrency_symbol)
        }
        val _tmpSubscription_plan: String? = entity.subscription_plan
        if (_tmpSubscription_plan == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpSubscription_plan)
        }
        // is_active is nullable on organizations, unlike the users column of the same name, so an
        // absent value takes the bindNull branch.
        val _tmpIs_active: Int? = entity.is_active
        if (_tmpIs_active == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpIs_active.toLong())
        }
        val _tmpTimezone: String? = entity.timezone
        if (_tmpTimezone == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpTimezone)
        }
        val _tmpCreated_at: String? = entity.created_at
        if (_tmpCreated_at == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpCreated_at)
        }
        // isVerified is stored as an integer, and the organization reads below get it back through
        // getLong.
        statement.bindLong(16, entity.isVerified.toLong())
        val _tmpPlan_id: Int? = entity.plan_id
        if (_tmpPlan_id == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpPlan_id.toLong())
        }
        val _tmpCurrent_price_id: Int? = entity.current_price_id
        if (_tmpCurrent_price_id == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpCurrent_price_id.toLong())
        }
        val _tmpSubscription_expires_at: String? = entity.subscription_expires_at
        if (_tmpSubscription_expires_at == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpSubscription_expires_at)
        }
        val _tmpSubscription_status: String? = entity.subscription_status
        if (_tmpSubscription_status == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpSubscription_status)
        }
        val _tmpLast_verified_server_time: String? = entity.last_verified_server_time
        if (_tmpLast_verified_server_time == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpLast_verified_server_time)
        }
        val _tmpOffline_until: String? = entity.offline_until
        if (_tmpOffline_until == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpOffline_until)
        }
        // Both grace fields are non-null, so every inserted organization carries explicit numbers
        // for them.
        statement.bindLong(23, entity.grace_mode.toLong())
        statement.bindLong(24, entity.grace_period_days.toLong())
      }
    }
    this.__insertAdapterOfRole = object : EntityInsertAdapter<Role>() {
      // nullif(?, 0) lets SQLite assign role_id for a role built with id 0.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `roles` (`role_id`,`org_id`,`role_name`,`is_deleted`,`deleted_at`,`updated_by`,`deleted_by`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Role) {
        // A roleId of 0 becomes NULL, so SQLite picks the id. A roleId of 5 is stored as 5, and
        // because of ABORT the insert fails when a role 5 already exists.
        statement.bindLong(1, entity.roleId.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindText(3, entity.role_name)
        statement.bindLong(4, entity.is_deleted.toLong())
        // deletedAt is already a Long and is bound without conversion. A null value leaves
        // deleted_at NULL.
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpDeletedAt)
        }
        val _tmpUpdatedBy: Int? = entity.updatedBy
        if (_tmpUpdatedBy == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpUpdatedBy.toLong())
        }
        val _tmpDeletedBy: Int? = entity.deletedBy
        if (_tmpDeletedBy == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDeletedBy.toLong())
        }
      }
    }
    this.__insertAdapterOfUser = UserInsertAdapter()
    this.__insertAdapterOfUserBranchAccessEntity = object : EntityInsertAdapter<UserBranchAccessEntity>() {
      // access_id autoincrements in user_branch_access; nullif(?, 0) gives each new link its own row,
      // where a bound 0 would make every link replace the previous one.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `user_branch_access` (`access_id`,`user_id`,`branch_id`,`org_id`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserBranchAccessEntity) {
        // An access_id of 0 becomes NULL, giving the link a new row. A non-zero access_id is kept,
        // and REPLACE then overwrites the link stored under that id.
        statement.bindLong(1, entity.access_id.toLong())
        statement.bindLong(2, entity.user_id.toLong())
        statement.bindLong(3, entity.branch_id.toLong())
        // org_id is stored on the link itself, and getAssignedBranchesLive filters on this copy
        // rather than on the branch's org_id.
        statement.bindLong(4, entity.org_id.toLong())
      }
    }
    this.__insertAdapterOfUser_1 = object : EntityInsertAdapter<User>() {
      // Unlike the role and access adapters, user_id has no nullif here. A User with userId 0 is
      // therefore written under 0 and replaces any stored user 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `users` (`user_id`,`org_id`,`branch_id`,`full_name`,`email`,`password`,`screen_pin`,`phone`,`profile_pic`,`is_active`,`is_suspended`,`is_deleted`,`created_at`,`role_id`,`refund_pin`,`is_pin_changed`,`sync_secret_key`,`key_expires_at`,`last_verified_at`,`onboardingToken`,`is_synced`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindLong(1, entity.userId.toLong())
        val _tmpOrgId: Int? = entity.orgId
        if (_tmpOrgId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpOrgId.toLong())
        }
        val _tmpBranchId: Int? = entity.branchId
        if (_tmpBranchId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpBranchId.toLong())
        }
        // full_name, email, password and screen_pin are non-null and are bound exactly as the User
        // holds them.
        statement.bindText(4, entity.fullName)
        statement.bindText(5, entity.email)
        statement.bindText(6, entity.password)
        statement.bindText(7, entity.screen_pin)
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPhone)
        }
        val _tmpProfilePic: String? = entity.profilePic
        if (_tmpProfilePic == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpProfilePic)
        }
        statement.bindLong(10, entity.isActive.toLong())
        statement.bindLong(11, entity.isSuspended.toLong())
        statement.bindLong(12, entity.isDeleted.toLong())
        // createdAt is already a Long, so it goes in without conversion; the reads get it back
        // with getLong.
        statement.bindLong(13, entity.createdAt)
        val _tmpRoleId: Int? = entity.roleId
        if (_tmpRoleId == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpRoleId.toLong())
        }
        val _tmpRefundPin: String? = entity.refundPin
        if (_tmpRefundPin == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpRefundPin)
        }
        statement.bindLong(16, entity.isPinChanged.toLong())
        val _tmpSyncSecretKey: String? = entity.syncSecretKey
        if (_tmpSyncSecretKey == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpSyncSecretKey)
        }
        val _tmpKeyExpiresAt: String? = entity.keyExpiresAt
        if (_tmpKeyExpiresAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpKeyExpiresAt)
        }
        val _tmpLast_verified_at: String? = entity.last_verified_at
        if (_tmpLast_verified_at == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpLast_verified_at)
        }
        val _tmpOnboardingToken: String? = entity.onboardingToken
        if (_tmpOnboardingToken == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpOnboardingToken)
        }
        // is_synced is copied from the entity, so whoever builds the list decides the stored sync
        // flag.
        statement.bindLong(21, entity.isSynced.toLong())
      }
    }
    this.__updateAdapterOfOrganization = OrganizationUpdateOrAbortAdapter()
    this.__updateAdapterOfUser = UserUpdateOrAbortAdapter()
    this.__deleteAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      // Only user_id is bound. A user_id with no stored row deletes nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `users` WHERE `user_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindLong(1, entity.userId.toLong())
      }
    }
    // Each upsert adapter pairs an insert adapter and an update adapter for one entity type. New
    // instances are created here rather than reusing __insertAdapterOfUser.
    this.__upsertAdapterOfUser = EntityUpsertAdapter<User>(UserInsertAdapter(), UserUpdateAdapter())
    this.__upsertAdapterOfBranchEntity = EntityUpsertAdapter<BranchEntity>(BranchInsertAdapter(), BranchUpdateAdapter())
    this.__upsertAdapterOfTerminalEntity = EntityUpsertAdapter<TerminalEntity>(TerminalInsertAdapter(), TerminalUpdateAdapter())
  }

  /**
   * Reads one user with all its columns by user_id, returning null when no row matches.
   * getUserById runs the same query.
   */
  public override suspend fun getStaffById(id: Int): User? {
    val _sql: String = "SELECT * FROM users WHERE user_id = ?"
    // true, false asks for a read-only connection and no transaction, since a single SELECT needs
    // no grouping.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // Column positions are resolved by name once, before stepping, so the order of columns in
        // the table does not matter. A column that is absent from the result makes
        // getColumnIndexOrThrow throw.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        // The result is null when step finds no row; otherwise only the first row is mapped.
        val _result: User?
        if (_stmt.step()) {
          val _tmpUserId: Int
          // Long.toInt keeps only the low 32 bits, so a stored 4294967297 would come back as 1.
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          // org_id is nullable in User, so a NULL column maps to null rather than to 0.
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          // These four text columns are read with no null check, matching their non-null User
          // fields.
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          // created_at is read as a Long, the same type bindLong wrote it with.
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          // Arguments are positional and must follow User's constructor order. Swapping two Int
          // arguments such as isActive and isSuspended would still compile and would mix the
          // values up.
          _result = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding, a column lookup or a read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row id SQLite reports for the new organization. Because of ABORT, a second insert
   * with the same org_id throws instead of returning.
   */
  public override suspend fun insertOrg(org: Organization): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOrganization.insertAndReturnId(_connection, org)
    _result
  }

  /**
   * Returns the row id of the inserted role, which is the id SQLite assigned when roleId was 0.
   */
  public override suspend fun insertRole(role: Role): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfRole.insertAndReturnId(_connection, role)
    _result
  }

  /**
   * Returns the new row id. The insert runs in its own write transaction, apart from any other
   * call.
   */
  public override suspend fun insertUser(user: User): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfUser.insertAndReturnId(_connection, user)
    _result
  }

  /**
   * Runs the UserDao default registerSystem body inside one transaction. Every write that body
   * makes is then committed together, or rolled back together if it throws.
   */
  public override suspend fun registerSystem(org: Organization, user: User): Unit = performInTransactionSuspending(__db) {
    // super@UserDao_Impl selects the interface's default body. Calling registerSystem on this
    // would re-enter this override and recurse.
    super@UserDao_Impl.registerSystem(org, user)
  }

  /**
   * Returns null in two cases the caller cannot tell apart: no user has that id, or the user's
   * org_id is NULL.
   */
  public override suspend fun getOrgIdByUserId(userId: Int): Int? {
    val _sql: String = "SELECT org_id FROM users WHERE user_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _result: Int?
        if (_stmt.step()) {
          // Index 0 is used directly because org_id is the only column selected.
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0).toInt()
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAssignedBranchesLive(userId: Int, orgId: Int): Flow<List<BranchEntity>> {
    // The inner join yields one row per matching link, so two links from user 3 to branch 8 put
    // branch 8 in the list twice. The org filter applies to a.org_id, the copy stored on the link.
    val _sql: String = """
    |        SELECT b.* 
    |        FROM org_branches b 
    |        INNER JOIN user_branch_access a ON b.branch_id = a.branch_id 
    |        WHERE a.user_id = ? AND a.org_id = ?
    """.trimMargin()
    // Both tables are watched, so adding or clearing a link and editing a branch each re-run the
    // query and emit a fresh list.
    return createFlow(__db, false, arrayOf("org_branches", "user_branch_access")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders are bound in the order they appear in the text: userId first, then orgId.
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        // b.* brings only branch columns into the result, so each name lookup here finds exactly
        // one match.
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
        // There is no ORDER BY, so rows arrive in whatever order SQLite walks the join.
        while (_stmt.step()) {
          val _item: BranchEntity
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          // manager_id may be NULL for a branch, which maps to a null manager.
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
          // On branches created_at is read as text, whereas on users it is a Long.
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
   * Deletes every branch link of the user in every organization, since the filter is user_id
   * alone. This runs in its own transaction, apart from insertUserBranchAccess, so a
   * getAssignedBranchesLive collector may see an empty list between the two calls.
   */
  public override suspend fun clearUserBranchAccess(userId: Int): Unit {
    val _sql: String = "DELETE FROM user_branch_access WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All links go in inside one write transaction, so a failure rolls back the whole batch; an
   * empty list writes nothing.
   */
  public override suspend fun insertUserBranchAccess(access: List<UserBranchAccessEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserBranchAccessEntity.insert(_connection, access)
  }

  /**
   * users keeps one full_name column, which orders the list.
   */
  public override suspend fun getAllUsers(): List<User> {
    // The query has no org filter, so it covers users of every organization. Under SQLite's
    // default BINARY comparison, uppercase letters sort before lowercase ones, so "Zoe" comes
    // before "adam".
    val _sql: String = "SELECT * FROM users ORDER BY full_name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        val _result: MutableList<User> = mutableListOf()
        // Each step moves to the next row. The loop ends when step returns false, which gives an
        // empty list for an empty table.
        while (_stmt.step()) {
          val _item: User
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          // Every row is turned into its own User and added in query order, so the list keeps the
          // full_name sort.
          _item = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping as the overload above, limited to one org_id. Users whose org_id is NULL
   * never match the = filter and are left out.
   */
  public override suspend fun getAllUsers(orgId: Int): List<User> {
    val _sql: String = "SELECT * FROM users WHERE org_id = ? ORDER BY full_name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orgId is the single placeholder, bound before the column lookups because binding does
        // not affect the result's column layout.
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        // Starts empty, so an org with no users yields an empty list rather than null.
        val _result: MutableList<User> = mutableListOf()
        while (_stmt.step()) {
          val _item: User
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _item = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * LIMIT 1 without ORDER BY returns whichever user SQLite reaches first, and SQLite does not
   * promise which one that is. The result is null only when the table is empty.
   */
  public override suspend fun getAnyUser(): User? {
    val _sql: String = "SELECT * FROM users LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        // Only the first step is used, so at most one row is mapped.
        val _result: User?
        if (_stmt.step()) {
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _result = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * users holds one email column, the login email.
   */
  public override suspend fun getUserByEmail(email: String): User? {
    // The left join keeps a user who has no role_id, or whose role_id names no roles row. Only
    // role_name is taken from roles, as roleName, so no roles column such as org_id shares a name
    // with a users column in the result.
    val _sql: String = """
    |        SELECT u.*, r.role_name AS roleName 
    |        FROM users u 
    |        LEFT JOIN roles r ON u.role_id = r.role_id
    |        WHERE u.email = ? 
    |        LIMIT 1
    """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        // If two rows share the email, LIMIT 1 returns only one of them, with no ORDER BY deciding
        // which.
        val _result: User?
        if (_stmt.step()) {
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _result = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * EXISTS yields one row holding 0 or 1, so the else branch below is reached only if step
   * produces no row at all.
   */
  public override suspend fun isEmailRegistered(email: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM users WHERE email = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          // Any non-zero value counts as registered; EXISTS gives 1 for a hit.
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stores newPin exactly as passed and sets is_pin_changed to 1 in the same statement, so the two
   * columns change together. An unknown userId updates nothing and raises no error.
   */
  public override suspend fun completePinChange(userId: Int, newPin: String): Unit {
    val _sql: String = "UPDATE users SET screen_pin = ?, is_pin_changed = 1 WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newPin)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAdminUser(): User? {
    // The inner join keeps a user with role_id 0 only if a roles row with role_id 0 also exists;
    // without that row the result is null. LIMIT 1 with no ORDER BY picks one user when several
    // have role 0.
    val _sql: String = """
    |        SELECT u.*, r.role_name AS roleName 
    |        FROM users u 
    |        INNER JOIN roles r ON u.role_id = r.role_id 
    |        WHERE u.role_id = 0 
    |        LIMIT 1
    """.trimMargin()
    // Runs read-only with no transaction, like the other one-shot lookups.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        // Null when no user passes both the role_id filter and the join, and a User built from the
        // users columns otherwise.
        val _result: User?
        if (_stmt.step()) {
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _result = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and mapping as getAllUsers(orgId), delivered as a Flow.
   */
  public override fun getAllStaff(orgId: Int): Flow<List<User>> {
    val _sql: String = "SELECT * FROM users WHERE org_id = ? ORDER BY full_name ASC"
    // Room tracks changes per table, so a write to any user, in any org, re-runs this query and
    // emits a new list.
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        // Each emission builds a new list from scratch, so collectors always receive the whole
        // current set.
        val _result: MutableList<User> = mutableListOf()
        while (_stmt.step()) {
          val _item: User
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _item = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocks the calling thread until the read finishes. Room rejects such calls on the main thread
   * unless the database allows main-thread queries.
   */
  public override fun getLocallyModifiedStaff(orgId: Int): List<User> {
    // Returns users of the org whose is_synced is 0. clearLocalStaffDirtyFlags later sets that
    // flag back to 1 for the whole org.
    val _sql: String = "SELECT * FROM users WHERE org_id = ? AND is_synced = 0"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        // Starts empty, so an org with nothing unsynced yields an empty list.
        val _result: MutableList<User> = mutableListOf()
        while (_stmt.step()) {
          val _item: User
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _item = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets is_synced to 1 for every user of the org, not only the rows getLocallyModifiedStaff
   * returned. A user changed between that read and this call is therefore marked as synced too.
   * Like its pair, it blocks the calling thread.
   */
  public override fun clearLocalStaffDirtyFlags(orgId: Int) {
    val _sql: String = "UPDATE users SET is_synced = 1 WHERE org_id = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // A single UPDATE statement, so all matching rows change together inside the write
        // transaction.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A blocking batch write using the REPLACE adapter. Each stored user with the same user_id is
   * swapped out as a whole for the passed one, including its is_synced value.
   */
  public override fun insertOrUpdateStaffList(users: List<User>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfUser_1.insert(_connection, users)
  }

  /**
   * Upsert keeps a conflicting row and updates it in place, whereas OR REPLACE in
   * insertOrUpdateStaffList deletes that row and inserts a new one. The whole list shares one
   * write transaction.
   */
  public override suspend fun upsertUsers(users: List<User>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfUser.upsert(_connection, users)
  }

  /**
   * Counts unsynced users across all organizations. COUNT always returns one row, so the 0
   * fallback applies only if step finds none.
   */
  public override suspend fun getUnsyncedCountValue(): Int {
    val _sql: String = "SELECT COUNT(*) FROM users WHERE is_synced = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The count comes from column 0 and is narrowed with toInt.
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

  public override fun getUserLive(userId: Int, orgId: Int): Flow<UserWithRoleDetails?> {
    // roleName comes back null when role_id is NULL or names no roles row. The filter needs both
    // userId and orgId to match, so a user of another org gives null.
    val _sql: String = """
    |        SELECT u.*, r.role_name AS roleName 
    |        FROM users u 
    |        LEFT JOIN roles r ON u.role_id = r.role_id 
    |        WHERE u.user_id = ? AND u.org_id = ? 
    |        LIMIT 1
    """.trimMargin()
    // Watches users and roles, so renaming a role re-emits the user. true runs each re-query
    // inside a transaction.
    return createFlow(__db, true, arrayOf("users", "roles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        // roleName is the alias given in the SQL; changing the alias there without changing it
        // here makes this lookup throw.
        val _columnIndexOfRoleName: Int = getColumnIndexOrThrow(_stmt, "roleName")
        val _result: UserWithRoleDetails?
        if (_stmt.step()) {
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpUser: User
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          // The User is built before the role name is read. Both values come from the same current
          // row.
          _tmpUser = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
          val _tmpRoleName: String?
          if (_stmt.isNull(_columnIndexOfRoleName)) {
            _tmpRoleName = null
          } else {
            _tmpRoleName = _stmt.getText(_columnIndexOfRoleName)
          }
          // Wraps the user and the nullable role name. The whole result is null only when no user
          // row matched.
          _result = UserWithRoleDetails(_tmpUser,_tmpRoleName)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocking lookup of one user scoped to an org, so a user_id that belongs to another org returns
   * null.
   */
  public override fun getUserByIdImmediate(userId: Int, orgId: Int): User? {
    val _sql: String = "SELECT * FROM users WHERE user_id = ? AND org_id = ? LIMIT 1"
    // Read-only and outside a transaction; it blocks the calling thread like
    // getLocallyModifiedStaff.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        val _result: User?
        if (_stmt.step()) {
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _result = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the first organizations row and re-emits on any change to that table; it emits null
   * while the table is empty. Without ORDER BY, SQLite decides which row comes first when there
   * are several.
   */
  public override fun getOrganizationLive(): Flow<Organization?> {
    val _sql: String = "SELECT * FROM organizations LIMIT 1"
    return createFlow(__db, false, arrayOf("organizations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfOrgName: Int = getColumnIndexOrThrow(_stmt, "org_name")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfRegistrationStatus: Int = getColumnIndexOrThrow(_stmt, "registration_status")
        val _columnIndexOfOrgLogo: Int = getColumnIndexOrThrow(_stmt, "org_logo")
        val _columnIndexOfOrgType: Int = getColumnIndexOrThrow(_stmt, "org_type")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfContactPhone: Int = getColumnIndexOrThrow(_stmt, "contact_phone")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfCurrencySymbol: Int = getColumnIndexOrThrow(_stmt, "currency_symbol")
        val _columnIndexOfSubscriptionPlan: Int = getColumnIndexOrThrow(_stmt, "subscription_plan")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "plan_id")
        val _columnIndexOfCurrentPriceId: Int = getColumnIndexOrThrow(_stmt, "current_price_id")
        val _columnIndexOfSubscriptionExpiresAt: Int = getColumnIndexOrThrow(_stmt, "subscription_expires_at")
        val _columnIndexOfSubscriptionStatus: Int = getColumnIndexOrThrow(_stmt, "subscription_status")
        val _columnIndexOfLastVerifiedServerTime: Int = getColumnIndexOrThrow(_stmt, "last_verified_server_time")
        val _columnIndexOfOfflineUntil: Int = getColumnIndexOrThrow(_stmt, "offline_until")
        val _columnIndexOfGraceMode: Int = getColumnIndexOrThrow(_stmt, "grace_mode")
        val _columnIndexOfGracePeriodDays: Int = getColumnIndexOrThrow(_stmt, "grace_period_days")
        val _result: Organization?
        if (_stmt.step()) {
          // org_id, org_name and registration_status are read without null checks, matching the
          // non-null constructor parameters.
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrg_name: String
          _tmpOrg_name = _stmt.getText(_columnIndexOfOrgName)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistration_status: String
          _tmpRegistration_status = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrg_logo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrg_logo = null
          } else {
            _tmpOrg_logo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrg_type: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrg_type = null
          } else {
            _tmpOrg_type = _stmt.getText(_columnIndexOfOrgType)
          }
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpCity: String?
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity)
          }
          val _tmpContact_phone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContact_phone = null
          } else {
            _tmpContact_phone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrency_symbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrency_symbol = null
          } else {
            _tmpCurrency_symbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscription_plan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscription_plan = null
          } else {
            _tmpSubscription_plan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          // is_active is nullable here, so a NULL stays null instead of turning into 0.
          val _tmpIs_active: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIs_active = null
          } else {
            _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreated_at: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreated_at = null
          } else {
            _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          }
          // isVerified is read without a null check, because insertOrg always binds it as a
          // number.
          val _tmpIsVerified: Int
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlan_id: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlan_id = null
          } else {
            _tmpPlan_id = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrent_price_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrent_price_id = null
          } else {
            _tmpCurrent_price_id = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscription_expires_at: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscription_expires_at = null
          } else {
            _tmpSubscription_expires_at = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscription_status: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscription_status = null
          } else {
            _tmpSubscription_status = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLast_verified_server_time: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLast_verified_server_time = null
          } else {
            _tmpLast_verified_server_time = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOffline_until: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOffline_until = null
          } else {
            _tmpOffline_until = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          // grace_mode and grace_period_days are read as plain ints. The insert adapter always
          // writes both.
          val _tmpGrace_mode: Int
          _tmpGrace_mode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGrace_period_days: Int
          _tmpGrace_period_days = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          // Twenty-four positional arguments in Organization's constructor order. This is the same
          // order as the insert adapter's column list.
          _result = Organization(_tmpOrg_id,_tmpOrg_name,_tmpSlug,_tmpRegistration_status,_tmpOrg_logo,_tmpOrg_type,_tmpAddress,_tmpCity,_tmpContact_phone,_tmpCurrency,_tmpCurrency_symbol,_tmpSubscription_plan,_tmpIs_active,_tmpTimezone,_tmpCreated_at,_tmpIsVerified,_tmpPlan_id,_tmpCurrent_price_id,_tmpSubscription_expires_at,_tmpSubscription_status,_tmpLast_verified_server_time,_tmpOffline_until,_tmpGrace_mode,_tmpGrace_period_days)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getOrganizationLive, with the same query and mapping. It returns null when
   * the table is empty.
   */
  public override suspend fun getPrimaryOrganization(): Organization? {
    val _sql: String = "SELECT * FROM organizations LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfOrgName: Int = getColumnIndexOrThrow(_stmt, "org_name")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfRegistrationStatus: Int = getColumnIndexOrThrow(_stmt, "registration_status")
        val _columnIndexOfOrgLogo: Int = getColumnIndexOrThrow(_stmt, "org_logo")
        val _columnIndexOfOrgType: Int = getColumnIndexOrThrow(_stmt, "org_type")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfContactPhone: Int = getColumnIndexOrThrow(_stmt, "contact_phone")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfCurrencySymbol: Int = getColumnIndexOrThrow(_stmt, "currency_symbol")
        val _columnIndexOfSubscriptionPlan: Int = getColumnIndexOrThrow(_stmt, "subscription_plan")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "plan_id")
        val _columnIndexOfCurrentPriceId: Int = getColumnIndexOrThrow(_stmt, "current_price_id")
        val _columnIndexOfSubscriptionExpiresAt: Int = getColumnIndexOrThrow(_stmt, "subscription_expires_at")
        val _columnIndexOfSubscriptionStatus: Int = getColumnIndexOrThrow(_stmt, "subscription_status")
        val _columnIndexOfLastVerifiedServerTime: Int = getColumnIndexOrThrow(_stmt, "last_verified_server_time")
        val _columnIndexOfOfflineUntil: Int = getColumnIndexOrThrow(_stmt, "offline_until")
        val _columnIndexOfGraceMode: Int = getColumnIndexOrThrow(_stmt, "grace_mode")
        val _columnIndexOfGracePeriodDays: Int = getColumnIndexOrThrow(_stmt, "grace_period_days")
        val _result: Organization?
        if (_stmt.step()) {
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrg_name: String
          _tmpOrg_name = _stmt.getText(_columnIndexOfOrgName)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistration_status: String
          _tmpRegistration_status = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrg_logo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrg_logo = null
          } else {
            _tmpOrg_logo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrg_type: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrg_type = null
          } else {
            _tmpOrg_type = _stmt.getText(_columnIndexOfOrgType)
          }
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpCity: String?
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity)
          }
          val _tmpContact_phone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContact_phone = null
          } else {
            _tmpContact_phone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrency_symbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrency_symbol = null
          } else {
            _tmpCurrency_symbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscription_plan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscription_plan = null
          } else {
            _tmpSubscription_plan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          val _tmpIs_active: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIs_active = null
          } else {
            _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreated_at: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreated_at = null
          } else {
            _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpIsVerified: Int
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlan_id: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlan_id = null
          } else {
            _tmpPlan_id = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrent_price_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrent_price_id = null
          } else {
            _tmpCurrent_price_id = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscription_expires_at: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscription_expires_at = null
          } else {
            _tmpSubscription_expires_at = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscription_status: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscription_status = null
          } else {
            _tmpSubscription_status = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLast_verified_server_time: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLast_verified_server_time = null
          } else {
            _tmpLast_verified_server_time = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOffline_until: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOffline_until = null
          } else {
            _tmpOffline_until = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          val _tmpGrace_mode: Int
          _tmpGrace_mode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGrace_period_days: Int
          _tmpGrace_period_days = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          // Built from the first row only; any further organization rows are never read.
          _result = Organization(_tmpOrg_id,_tmpOrg_name,_tmpSlug,_tmpRegistration_status,_tmpOrg_logo,_tmpOrg_type,_tmpAddress,_tmpCity,_tmpContact_phone,_tmpCurrency,_tmpCurrency_symbol,_tmpSubscription_plan,_tmpIs_active,_tmpTimezone,_tmpCreated_at,_tmpIsVerified,_tmpPlan_id,_tmpCurrent_price_id,_tmpSubscription_expires_at,_tmpSubscription_status,_tmpLast_verified_server_time,_tmpOffline_until,_tmpGrace_mode,_tmpGrace_period_days)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hands the organization to the update adapter inside a write transaction. The row count that
   * handle returns is dropped, so an org_id with no stored row goes unreported to the caller.
   */
  public override suspend fun updateOrg(org: Organization): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfOrganization.handle(_connection, org)
  }

  /**
   * Same query and mapping as getStaffById: a lookup by user_id alone, with no org filter.
   */
  public override suspend fun getUserById(id: Int): User? {
    val _sql: String = "SELECT * FROM users WHERE user_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfScreenPin: Int = getColumnIndexOrThrow(_stmt, "screen_pin")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfProfilePic: Int = getColumnIndexOrThrow(_stmt, "profile_pic")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "is_suspended")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfRefundPin: Int = getColumnIndexOrThrow(_stmt, "refund_pin")
        val _columnIndexOfIsPinChanged: Int = getColumnIndexOrThrow(_stmt, "is_pin_changed")
        val _columnIndexOfSyncSecretKey: Int = getColumnIndexOrThrow(_stmt, "sync_secret_key")
        val _columnIndexOfKeyExpiresAt: Int = getColumnIndexOrThrow(_stmt, "key_expires_at")
        val _columnIndexOfLastVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "last_verified_at")
        val _columnIndexOfOnboardingToken: Int = getColumnIndexOrThrow(_stmt, "onboardingToken")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        val _result: User?
        if (_stmt.step()) {
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpBranchId: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranchId = null
          } else {
            _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpScreen_pin: String
          _tmpScreen_pin = _stmt.getText(_columnIndexOfScreenPin)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpProfilePic: String?
          if (_stmt.isNull(_columnIndexOfProfilePic)) {
            _tmpProfilePic = null
          } else {
            _tmpProfilePic = _stmt.getText(_columnIndexOfProfilePic)
          }
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIsSuspended: Int
          _tmpIsSuspended = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRoleId: Int?
          if (_stmt.isNull(_columnIndexOfRoleId)) {
            _tmpRoleId = null
          } else {
            _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          }
          val _tmpRefundPin: String?
          if (_stmt.isNull(_columnIndexOfRefundPin)) {
            _tmpRefundPin = null
          } else {
            _tmpRefundPin = _stmt.getText(_columnIndexOfRefundPin)
          }
          val _tmpIsPinChanged: Int
          _tmpIsPinChanged = _stmt.getLong(_columnIndexOfIsPinChanged).toInt()
          val _tmpSyncSecretKey: String?
          if (_stmt.isNull(_columnIndexOfSyncSecretKey)) {
            _tmpSyncSecretKey = null
          } else {
            _tmpSyncSecretKey = _stmt.getText(_columnIndexOfSyncSecretKey)
          }
          val _tmpKeyExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfKeyExpiresAt)) {
            _tmpKeyExpiresAt = null
          } else {
            _tmpKeyExpiresAt = _stmt.getText(_columnIndexOfKeyExpiresAt)
          }
          val _tmpLast_verified_at: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedAt)) {
            _tmpLast_verified_at = null
          } else {
            _tmpLast_verified_at = _stmt.getText(_columnIndexOfLastVerifiedAt)
          }
          val _tmpOnboardingToken: String?
          if (_stmt.isNull(_columnIndexOfOnboardingToken)) {
            _tmpOnboardingToken = null
          } else {
            _tmpOnboardingToken = _stmt.getText(_columnIndexOfOnboardingToken)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          // Positional constructor call in the same order as every other User mapping in this
          // class.
          _result = User(_tmpUserId,_tmpOrgId,_tmpBranchId,_tmpFullName,_tmpEmail,_tmpPassword,_tmpScreen_pin,_tmpPhone,_tmpProfilePic,_tmpIsActive,_tmpIsSuspended,_tmpIsDeleted,_tmpCreatedAt,_tmpRoleId,_tmpRefundPin,_tmpIsPinChanged,_tmpSyncSecretKey,_tmpKeyExpiresAt,_tmpLast_verified_at,_tmpOnboardingToken,_tmpIsSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Works like updateOrg, for one User; the affected-row count is dropped.
   */
  public override suspend fun updateUser(user: User): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfUser.handle(_connection, user)
  }

  /**
   * Removes the row whose user_id equals user.userId. Nothing else in the User is looked at.
   */
  public override suspend fun deleteUser(user: User): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUser.handle(_connection, user)
  }

  /**
   * Runs the same DELETE as the entity overload but takes the id directly, so no User object needs
   * to be built first.
   */
  public override suspend fun deleteUser(userId: Int): Unit {
    val _sql: String = "DELETE FROM users WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes status straight into is_active with no range check, so an Int such as 2 is stored as
   * given.
   */
  public override suspend fun toggleUserStatus(id: Int, status: Int): Unit {
    val _sql: String = "UPDATE users SET is_active = ? WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, status.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only is_suspended; is_active and is_deleted keep their stored values.
   */
  public override suspend fun updateUserSuspensionStatus(userId: Int, isSuspended: Int): Unit {
    val _sql: String = "UPDATE users SET is_suspended = ? WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, isSuspended.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes all three flags in one statement, and only on a row matching both user_id and org_id.
   * A mismatched orgId updates nothing and raises no error.
   */
  public override suspend fun updateSecurityFlags(userId: Int, orgId: Int, isActive: Int, isSuspended: Int, isDeleted: Int): Unit {
    val _sql: String = """
    |        UPDATE users 
    |        SET is_active = ?, is_suspended = ?, is_deleted = ? 
    |        WHERE user_id = ? AND org_id = ?
    """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Five placeholders, bound in text order: the three flags first, then userId, then orgId.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, isActive.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, isSuspended.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, isDeleted.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, orgId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getBranchByName(name: String, orgId: Int): BranchEntity? {
    // Exact match on branch_name within one org. If two branches of the org share the name, LIMIT
    // 1 returns one of them with no order deciding which.
    val _sql: String = "SELECT * FROM org_branches WHERE branch_name = ? AND org_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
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
        // Null when no branch matched; otherwise only the first row is mapped.
        val _result: BranchEntity?
        if (_stmt.step()) {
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
          _result = BranchEntity(_tmpBranch_id,_tmpManager_id,_tmpOrg_id,_tmpBranch_name,_tmpMra_site_id,_tmpPhysical_address,_tmpContact_number,_tmpIs_active,_tmpCreated_at)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getOrganizationBranchesLive(orgId: Int): Flow<List<BranchEntity>> {
    // In ascending order SQLite sorts NULL before any text, so branches without a name come first
    // in the list.
    val _sql: String = "SELECT * FROM org_branches WHERE org_id = ? ORDER BY branch_name ASC"
    return createFlow(__db, false, arrayOf("org_branches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
        // Starts empty, so an org with no branches emits an empty list.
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
   * Emits null until a branch with that id exists. It re-emits on every org_branches change,
   * including changes to other branches.
   */
  public override fun getBranchLive(branchId: Int): Flow<BranchEntity?> {
    val _sql: String = "SELECT * FROM org_branches WHERE branch_id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("org_branches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfManagerId: Int = getColumnIndexOrThrow(_stmt, "manager_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchName: Int = getColumnIndexOrThrow(_stmt, "branch_name")
        val _columnIndexOfMraSiteId: Int = getColumnIndexOrThrow(_stmt, "mra_site_id")
        val _columnIndexOfPhysicalAddress: Int = getColumnIndexOrThrow(_stmt, "physical_address")
        val _columnIndexOfContactNumber: Int = getColumnIndexOrThrow(_stmt, "contact_number")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: BranchEntity?
        if (_stmt.step()) {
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
          _result = BranchEntity(_tmpBranch_id,_tmpManager_id,_tmpOrg_id,_tmpBranch_name,_tmpMra_site_id,_tmpPhysical_address,_tmpContact_number,_tmpIs_active,_tmpCreated_at)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The whole list shares one write transaction. Each branch is inserted, or updated when its
   * insert conflicts on a key.
   */
  public override suspend fun upsertBranches(branches: List<BranchEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBranchEntity.upsert(_connection, branches)
  }

  /**
   * users keeps no sync flag; the status given is written to is_active.
   */
  public override suspend fun updateUserStatus(userId: Int, isActive: Int): Unit {
    // Runs the same statement as toggleUserStatus, inside its own write transaction, and stores
    // the status without checking it.
    val _sql: String = "UPDATE users SET is_active = ? WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, isActive.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up an organization by org_id, using the same mapping as getPrimaryOrganization. It
   * returns null when no row has that id.
   */
  public override suspend fun getOrgById(id: Int): Organization? {
    val _sql: String = "SELECT * FROM organizations WHERE org_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfOrgName: Int = getColumnIndexOrThrow(_stmt, "org_name")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfRegistrationStatus: Int = getColumnIndexOrThrow(_stmt, "registration_status")
        val _columnIndexOfOrgLogo: Int = getColumnIndexOrThrow(_stmt, "org_logo")
        val _columnIndexOfOrgType: Int = getColumnIndexOrThrow(_stmt, "org_type")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfContactPhone: Int = getColumnIndexOrThrow(_stmt, "contact_phone")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfCurrencySymbol: Int = getColumnIndexOrThrow(_stmt, "currency_symbol")
        val _columnIndexOfSubscriptionPlan: Int = getColumnIndexOrThrow(_stmt, "subscription_plan")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "plan_id")
        val _columnIndexOfCurrentPriceId: Int = getColumnIndexOrThrow(_stmt, "current_price_id")
        val _columnIndexOfSubscriptionExpiresAt: Int = getColumnIndexOrThrow(_stmt, "subscription_expires_at")
        val _columnIndexOfSubscriptionStatus: Int = getColumnIndexOrThrow(_stmt, "subscription_status")
        val _columnIndexOfLastVerifiedServerTime: Int = getColumnIndexOrThrow(_stmt, "last_verified_server_time")
        val _columnIndexOfOfflineUntil: Int = getColumnIndexOrThrow(_stmt, "offline_until")
        val _columnIndexOfGraceMode: Int = getColumnIndexOrThrow(_stmt, "grace_mode")
        val _columnIndexOfGracePeriodDays: Int = getColumnIndexOrThrow(_stmt, "grace_period_days")
        val _result: Organization?
        if (_stmt.step()) {
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrg_name: String
          _tmpOrg_name = _stmt.getText(_columnIndexOfOrgName)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistration_status: String
          _tmpRegistration_status = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrg_logo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrg_logo = null
          } else {
            _tmpOrg_logo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrg_type: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrg_type = null
          } else {
            _tmpOrg_type = _stmt.getText(_columnIndexOfOrgType)
          }
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpCity: String?
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity)
          }
          val _tmpContact_phone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContact_phone = null
          } else {
            _tmpContact_phone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrency_symbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrency_symbol = null
          } else {
            _tmpCurrency_symbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscription_plan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscription_plan = null
          } else {
            _tmpSubscription_plan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          val _tmpIs_active: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIs_active = null
          } else {
            _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreated_at: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreated_at = null
          } else {
            _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpIsVerified: Int
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlan_id: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlan_id = null
          } else {
            _tmpPlan_id = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrent_price_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrent_price_id = null
          } else {
            _tmpCurrent_price_id = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscription_expires_at: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscription_expires_at = null
          } else {
            _tmpSubscription_expires_at = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscription_status: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscription_status = null
          } else {
            _tmpSubscription_status = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLast_verified_server_time: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLast_verified_server_time = null
          } else {
            _tmpLast_verified_server_time = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOffline_until: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOffline_until = null
          } else {
            _tmpOffline_until = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          val _tmpGrace_mode: Int
          _tmpGrace_mode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGrace_period_days: Int
          _tmpGrace_period_days = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          _result = Organization(_tmpOrg_id,_tmpOrg_name,_tmpSlug,_tmpRegistration_status,_tmpOrg_logo,_tmpOrg_type,_tmpAddress,_tmpCity,_tmpContact_phone,_tmpCurrency,_tmpCurrency_symbol,_tmpSubscription_plan,_tmpIs_active,_tmpTimezone,_tmpCreated_at,_tmpIsVerified,_tmpPlan_id,_tmpCurrent_price_id,_tmpSubscription_expires_at,_tmpSubscription_status,_tmpLast_verified_server_time,_tmpOffline_until,_tmpGrace_mode,_tmpGrace_period_days)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The sync key and its expiry are kept per user in users.sync_secret_key and users.key_expires_at.
   */
  public override suspend fun updateSyncSecurity(userId: Int, key: String, expiry: String): Unit {
    // Both values are bound as text and stored exactly as given. An unknown userId updates
    // nothing.
    val _sql: String = "UPDATE users SET sync_secret_key = ?, key_expires_at = ? WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        _argIndex = 2
        _stmt.bindText(_argIndex, expiry)
        _argIndex = 3
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the terminals of one org and re-emits on any terminals change. There is no ORDER BY, so
   * the list order is not fixed.
   */
  public override fun getAllTerminals(orgId: Int): Flow<List<TerminalEntity>> {
    val _sql: String = "SELECT * FROM terminals WHERE org_id = ?"
    return createFlow(__db, false, arrayOf("terminals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalName: Int = getColumnIndexOrThrow(_stmt, "terminal_name")
        val _columnIndexOfDeviceToken: Int = getColumnIndexOrThrow(_stmt, "device_token")
        val _columnIndexOfCurrentUserId: Int = getColumnIndexOrThrow(_stmt, "current_user_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastSync: Int = getColumnIndexOrThrow(_stmt, "last_sync")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedBalance: Int = getColumnIndexOrThrow(_stmt, "expected_balance")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfLastClosedAt: Int = getColumnIndexOrThrow(_stmt, "last_closed_at")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "session_token")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfLocalState: Int = getColumnIndexOrThrow(_stmt, "local_state")
        val _columnIndexOfSyncValidationState: Int = getColumnIndexOrThrow(_stmt, "sync_validation_state")
        val _columnIndexOfCurrentCashierId: Int = getColumnIndexOrThrow(_stmt, "current_cashier_id")
        val _columnIndexOfHardwareDeviceId: Int = getColumnIndexOrThrow(_stmt, "hardware_device_id")
        val _result: MutableList<TerminalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TerminalEntity
          // terminal_id and org_id are read as non-null ints, while branch_id, current_user_id and
          // current_cashier_id may be NULL.
          val _tmpTerminal_id: Int
          _tmpTerminal_id = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranch_id = null
          } else {
            _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpTerminal_name: String
          _tmpTerminal_name = _stmt.getText(_columnIndexOfTerminalName)
          val _tmpDevice_token: String
          _tmpDevice_token = _stmt.getText(_columnIndexOfDeviceToken)
          val _tmpCurrent_user_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentUserId)) {
            _tmpCurrent_user_id = null
          } else {
            _tmpCurrent_user_id = _stmt.getLong(_columnIndexOfCurrentUserId).toInt()
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpLast_sync: String?
          if (_stmt.isNull(_columnIndexOfLastSync)) {
            _tmpLast_sync = null
          } else {
            _tmpLast_sync = _stmt.getText(_columnIndexOfLastSync)
          }
          // Balances are read as Double, so a stored integer such as 100 comes back as 100.0.
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_balance: Double
          _tmpExpected_balance = _stmt.getDouble(_columnIndexOfExpectedBalance)
          val _tmpLast_opened_at: String?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLast_opened_at = null
          } else {
            _tmpLast_opened_at = _stmt.getText(_columnIndexOfLastOpenedAt)
          }
          val _tmpLast_closed_at: String?
          if (_stmt.isNull(_columnIndexOfLastClosedAt)) {
            _tmpLast_closed_at = null
          } else {
            _tmpLast_closed_at = _stmt.getText(_columnIndexOfLastClosedAt)
          }
          val _tmpSession_token: String?
          if (_stmt.isNull(_columnIndexOfSessionToken)) {
            _tmpSession_token = null
          } else {
            _tmpSession_token = _stmt.getText(_columnIndexOfSessionToken)
          }
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          // local_state and sync_validation_state are read without null checks, matching non-null
          // constructor parameters.
          val _tmpLocal_state: String
          _tmpLocal_state = _stmt.getText(_columnIndexOfLocalState)
          val _tmpSync_validation_state: String
          _tmpSync_validation_state = _stmt.getText(_columnIndexOfSyncValidationState)
          val _tmpCurrent_cashier_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentCashierId)) {
            _tmpCurrent_cashier_id = null
          } else {
            _tmpCurrent_cashier_id = _stmt.getLong(_columnIndexOfCurrentCashierId).toInt()
          }
          val _tmpHardware_device_id: String?
          if (_stmt.isNull(_columnIndexOfHardwareDeviceId)) {
            _tmpHardware_device_id = null
          } else {
            _tmpHardware_device_id = _stmt.getText(_columnIndexOfHardwareDeviceId)
          }
          // Nineteen positional arguments in TerminalEntity's constructor order; swapping two
          // String or Int arguments would still compile.
          _item = TerminalEntity(_tmpTerminal_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_name,_tmpDevice_token,_tmpCurrent_user_id,_tmpStatus,_tmpIs_active,_tmpLast_sync,_tmpOpening_balance,_tmpExpected_balance,_tmpLast_opened_at,_tmpLast_closed_at,_tmpSession_token,_tmpTerminal_signature,_tmpLocal_state,_tmpSync_validation_state,_tmpCurrent_cashier_id,_tmpHardware_device_id)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The whole list shares one write transaction. Each terminal is inserted, or updated when its
   * insert conflicts on a key.
   */
  public override suspend fun upsertTerminals(terminals: List<TerminalEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfTerminalEntity.upsert(_connection, terminals)
  }

  /**
   * Renames one terminal. An unknown terminalId changes no row and raises no error.
   */
  public override suspend fun updateTerminalName(terminalId: Int, newName: String): Unit {
    val _sql: String = "UPDATE terminals SET terminal_name = ? WHERE terminal_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newName)
        _argIndex = 2
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The staff member assigned to a till is its current_cashier_id, which the session start checks.
   */
  public override suspend fun updateTerminalStaff(terminalId: Int, staffId: Int): Unit {
    // Stores staffId as given, in its own write transaction. No row changes when terminalId is
    // unknown.
    val _sql: String = "UPDATE terminals SET current_cashier_id = ? WHERE terminal_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, staffId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column is bound and read with the statement's own long,
     * double and text calls.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
