/*
 * Implements OrgDao over a RoomDatabase, turning Organization, Role, Feature, OrganizationFeature
 * and UserFeatureOverride objects into SQLite rows and back. Writes go through adapter objects
 * built once in the constructor; each pairs a SQL string with a bind routine whose parameter
 * indices must match its placeholders, and every write runs through performSuspending in a
 * read-write transaction. One-shot reads run read-only and return a single entity, null or a list.
 * The Flow-returning reads wrap the same kind of query in createFlow, which re-runs it when a
 * listed table changes. softDeleteRole and updateLocalSubscription use hand-written UPDATE
 * statements instead of adapters, and every query closes its prepared statement in a finally
 * block.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Silences compiler and lint warnings for the underscore-prefixed names, explicit public modifiers
 * and unchecked casts used throughout; it is compile-time only and changes no runtime behaviour.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName",
    "RedundantVisibilityModifier", "CanBeVal", "ktlint:standard:property-naming",
    "MemberVisibilityCanBePrivate", "FunctionName")
/**
 * Takes the RoomDatabase that every method works against and keeps only that reference. No rows
 * are cached here, so each call goes to the database and sees what earlier writes left there.
 */
public class OrgDao_Impl(
  __db: RoomDatabase,
) : OrgDao {
  /**
   * Passed to performSuspending or createFlow by every DAO method. Those helpers obtain the
   * connection and apply the read-only and transaction flags, so no method here opens or closes a
   * connection itself.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insertOrganization. Its statement binds all 24 organization columns in one fixed
   * order, which must match the 24 placeholders of its createQuery one for one.
   */
  private val __insertAdapterOfOrganization: EntityInsertAdapter<Organization>

  /**
   * Used only by insertRole. role_id goes through nullif, so a Role whose roleId is 0 is inserted
   * with a NULL key instead of 0.
   */
  private val __insertAdapterOfRole: EntityInsertAdapter<Role>

  /**
   * Used only by insertFeature. Like the role adapter, it passes feature_id through nullif(?, 0).
   */
  private val __insertAdapterOfFeature: EntityInsertAdapter<Feature>

  /**
   * Used only by insertOrgFeature. Unlike the upsert adapter below, it writes with INSERT OR
   * REPLACE, so a key clash replaces the old row instead of raising an error.
   */
  private val __insertAdapterOfOrganizationFeature: EntityInsertAdapter<OrganizationFeature>

  /**
   * Used only by insertUserOverride. override_id goes through nullif, so an overrideId of 0 means
   * no key is supplied.
   */
  private val __insertAdapterOfUserFeatureOverride: EntityInsertAdapter<UserFeatureOverride>

  /**
   * Used only by deleteUserOverride. Only overrideId is read from the passed entity; the other
   * fields play no part in choosing the row to remove.
   */
  private val __deleteAdapterOfUserFeatureOverride: EntityDeleteOrUpdateAdapter<UserFeatureOverride>

  /**
   * Used only by updateRole. It rewrites every column of the row from the entity, keyed by roleId.
   */
  private val __updateAdapterOfRole: EntityDeleteOrUpdateAdapter<Role>

  /**
   * Used only by updateUserOverride. Like the role updater, it rewrites every column, keyed by
   * overrideId.
   */
  private val __updateAdapterOfUserFeatureOverride: EntityDeleteOrUpdateAdapter<UserFeatureOverride>

  /**
   * Used only by upsertOrganizationFeatures. It combines a plain INSERT and a keyed UPDATE for
   * organization_features, so one list can mix new and existing (org_id, feature_id) pairs.
   */
  private val __upsertAdapterOfOrganizationFeature: EntityUpsertAdapter<OrganizationFeature>
  /**
   * Assigns the database first, then builds each adapter exactly once. The anonymous adapters
   * below keep no fields of their own, so one instance serves every call for the life of this
   * object.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfOrganization = object : EntityInsertAdapter<Organization>() {
      // The column list and the placeholders run in the same order as the bind indices 1 to 24
      // below. OR REPLACE means any existing row that clashes on the primary key or a unique
      // constraint is deleted before the new row goes in. The organization is therefore
      // overwritten as a whole, not merged field by field.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `organizations` (`org_id`,`org_name`,`slug`,`registration_status`,`org_logo`,`org_type`,`address`,`city`,`contact_phone`,`currency`,`currency_symbol`,`subscription_plan`,`is_active`,`timezone`,`created_at`,`isVerified`,`plan_id`,`current_price_id`,`subscription_expires_at`,`subscription_status`,`last_verified_server_time`,`offline_until`,`grace_mode`,`grace_period_days`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Organization) {
        // org_id is bound exactly as given, with no nullif, so the caller must supply the key. An
        // org_id of 0 is stored as 0 rather than being replaced.
        statement.bindLong(1, entity.org_id.toLong())
        statement.bindText(2, entity.org_name)
        // Each nullable property is copied to a local so Kotlin can smart-cast it after the null
        // check. A null becomes SQL NULL at that index instead of a text value.
        val _tmpSlug: String? = entity.slug
        if (_tmpSlug == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpSlug)
        }
        statement.bindText(4, entity.registration_status)
        val _tmpOrgLogo: String? = entity.org_logo
        if (_tmpOrgLogo == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpOrgLogo)
        }
        val _tmpOrgType: String? = entity.org_type
        if (_tmpOrgType == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpOrgType)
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
        val _tmpContactPhone: String? = entity.contact_phone
        if (_tmpContactPhone == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpContactPhone)
        }
        val _tmpCurrency: String? = entity.currency
        if (_tmpCurrency == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCurrency)
        }
        val _tmpCurrencySymbol: String? = entity.currency_symbol
        if (_tmpCurrencySymbol == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpCurrencySymbol)
        }
        val _tmpSubscriptionPlan: String? = entity.subscription_plan
        if (_tmpSubscriptionPlan == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpSubscriptionPlan)
        }
        // is_active is nullable on Organization, so unlike isVerified it can be stored as NULL.
        // Non-null values are widened from Int to Long for binding.
        val _tmpIsActive: Int? = entity.is_active
        if (_tmpIsActive == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpIsActive.toLong())
        }
        val _tmpTimezone: String? = entity.timezone
        if (_tmpTimezone == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpTimezone)
        }
        val _tmpCreatedAt: String? = entity.created_at
        if (_tmpCreatedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpCreatedAt)
        }
        // isVerified is a non-null Int, so it is always bound as an integer. The same holds for
        // grace_mode and grace_period_days at indices 23 and 24.
        statement.bindLong(16, entity.isVerified.toLong())
        val _tmpPlanId: Int? = entity.plan_id
        if (_tmpPlanId == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpPlanId.toLong())
        }
        val _tmpCurrentPriceId: Int? = entity.current_price_id
        if (_tmpCurrentPriceId == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpCurrentPriceId.toLong())
        }
        val _tmpSubscriptionExpiresAt: String? = entity.subscription_expires_at
        if (_tmpSubscriptionExpiresAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpSubscriptionExpiresAt)
        }
        val _tmpSubscriptionStatus: String? = entity.subscription_status
        if (_tmpSubscriptionStatus == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpSubscriptionStatus)
        }
        val _tmpLastVerifiedServerTime: String? = entity.last_verified_server_time
        if (_tmpLastVerifiedServerTime == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpLastVerifiedServerTime)
        }
        val _tmpOfflineUntil: String? = entity.offline_until
        if (_tmpOfflineUntil == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpOfflineUntil)
        }
        // Appending a column to organizations needs both a new placeholder and a new index 25
        // here. Inserting one in the middle of the list shifts every later index by one.
        statement.bindLong(23, entity.grace_mode.toLong())
        statement.bindLong(24, entity.grace_period_days.toLong())
      }
    }
    this.__insertAdapterOfRole = object : EntityInsertAdapter<Role>() {
      // nullif(?, 0) turns a bound 0 into NULL, so if role_id is an INTEGER PRIMARY KEY, SQLite
      // assigns a fresh id. Any non-zero roleId is written as given, and OR REPLACE then
      // overwrites an existing role with that id.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `roles` (`role_id`,`org_id`,`role_name`,`is_deleted`,`deleted_at`,`updated_by`,`deleted_by`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Role) {
        // Example: Role(roleId = 0, ...) binds 0, nullif yields NULL, and the resulting rowid
        // comes back from insertAndReturnId. Role(roleId = 12, ...) binds 12 and either creates
        // row 12 or replaces it.
        statement.bindLong(1, entity.roleId.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindText(3, entity.role_name)
        statement.bindLong(4, entity.is_deleted.toLong())
        // deletedAt is already a Long, so it is bound without conversion. updatedBy and deletedBy
        // are Int? and are widened with toLong.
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
    this.__insertAdapterOfFeature = object : EntityInsertAdapter<Feature>() {
      // Uses the same nullif pattern as roles: a featureId of 0 inserts NULL as the key. All other
      // feature columns are non-null and are bound directly.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `features` (`feature_id`,`feature_key`,`feature_name`,`module_group`,`is_active`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Feature) {
        statement.bindLong(1, entity.featureId.toLong())
        statement.bindText(2, entity.featureKey)
        statement.bindText(3, entity.featureName)
        statement.bindText(4, entity.moduleGroup)
        // isActive is stored as an Int. The list queries filter on is_active = 1, so any other
        // value, such as 2, hides the feature from them.
        statement.bindLong(5, entity.isActive.toLong())
      }
    }
    this.__insertAdapterOfOrganizationFeature = object : EntityInsertAdapter<OrganizationFeature>() {
      // There is no nullif here, so both org_id and feature_id are taken as given. If that pair is
      // a key or unique, writing it twice leaves only the later enabled and enabled_at values.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `organization_features` (`org_id`,`feature_id`,`enabled`,`enabled_at`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrganizationFeature) {
        // The order is org_id, feature_id, enabled, enabled_at. It must track the column list above.
        statement.bindLong(1, entity.orgId.toLong())
        statement.bindLong(2, entity.featureId.toLong())
        statement.bindLong(3, entity.enabled.toLong())
        // enabledAt is a non-null Long and goes in unchanged. enabled is an Int widened to Long.
        statement.bindLong(4, entity.enabledAt)
      }
    }
    this.__insertAdapterOfUserFeatureOverride = object : EntityInsertAdapter<UserFeatureOverride>() {
      // override_id goes through nullif like the other auto-keyed tables. The remaining six
      // columns follow in the order of the column list.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `user_feature_overrides` (`override_id`,`user_id`,`org_id`,`feature_id`,`permission_id`,`enabled`,`reason`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserFeatureOverride) {
        statement.bindLong(1, entity.overrideId.toLong())
        statement.bindLong(2, entity.userId.toLong())
        statement.bindLong(3, entity.orgId.toLong())
        statement.bindLong(4, entity.featureId.toLong())
        // permission_id is optional. A null permissionId stores SQL NULL, which
        // getUserOverridesLive and getSpecificOverride read back as null.
        val _tmpPermissionId: Int? = entity.permissionId
        if (_tmpPermissionId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpPermissionId.toLong())
        }
        // enabled is stored as an integer. getAllowedFeatureKeys matches only rows where it equals
        // exactly 1, so a value of 2 or -1 would not be returned there.
        statement.bindLong(6, entity.enabled.toLong())
        // reason is optional free text. A null is stored as SQL NULL, not as an empty string.
        val _tmpReason: String? = entity.reason
        if (_tmpReason == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpReason)
        }
      }
    }
    this.__deleteAdapterOfUserFeatureOverride = object : EntityDeleteOrUpdateAdapter<UserFeatureOverride>() {
      // Deletes by override_id alone. An entity whose overrideId matches no row deletes nothing
      // and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `user_feature_overrides` WHERE `override_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserFeatureOverride) {
        statement.bindLong(1, entity.overrideId.toLong())
      }
    }
    this.__updateAdapterOfRole = object : EntityDeleteOrUpdateAdapter<Role>() {
      // The SET list includes role_id itself, bound to the same roleId as the WHERE at index 8, so
      // the key never changes through this statement. OR ABORT undoes just this statement if it
      // breaks a constraint, and the failure surfaces to the caller as an exception.
      protected override fun createQuery(): String = "UPDATE OR ABORT `roles` SET `role_id` = ?,`org_id` = ?,`role_name` = ?,`is_deleted` = ?,`deleted_at` = ?,`updated_by` = ?,`deleted_by` = ? WHERE `role_id` = ?"

      // The whole row is rewritten from the entity. A Role read before softDeleteRole ran would
      // therefore write back its old is_deleted, deleted_at and deleted_by values.
      protected override fun bind(statement: SQLiteStatement, entity: Role) {
        statement.bindLong(1, entity.roleId.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindText(3, entity.role_name)
        statement.bindLong(4, entity.is_deleted.toLong())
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
        // Index 8 fills the WHERE clause. Example: roleId 4 is bound at 1 and at 8, so row 4 is
        // updated in place. A roleId with no matching row updates nothing.
        statement.bindLong(8, entity.roleId.toLong())
      }
    }
    this.__updateAdapterOfUserFeatureOverride = object : EntityDeleteOrUpdateAdapter<UserFeatureOverride>() {
      // Same shape as the role update: seven SET columns at indices 1 to 7 and the key again at 8.
      // There is no nullif here, so an overrideId of 0 targets a row whose key is literally 0.
      protected override fun createQuery(): String = "UPDATE OR ABORT `user_feature_overrides` SET `override_id` = ?,`user_id` = ?,`org_id` = ?,`feature_id` = ?,`permission_id` = ?,`enabled` = ?,`reason` = ? WHERE `override_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserFeatureOverride) {
        statement.bindLong(1, entity.overrideId.toLong())
        statement.bindLong(2, entity.userId.toLong())
        statement.bindLong(3, entity.orgId.toLong())
        statement.bindLong(4, entity.featureId.toLong())
        val _tmpPermissionId: Int? = entity.permissionId
        if (_tmpPermissionId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpPermissionId.toLong())
        }
        statement.bindLong(6, entity.enabled.toLong())
        val _tmpReason: String? = entity.reason
        if (_tmpReason == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpReason)
        }
        // Binding overrideId at 8 selects the row. Binding a different field here would redirect
        // the update to another override.
        statement.bindLong(8, entity.overrideId.toLong())
      }
    }
    // Both halves receive the same entity. For each element, the upsert runs the INSERT first.
    // Only when that fails on a unique or primary-key conflict does it run the UPDATE with the
    // same values; any other error is rethrown.
    this.__upsertAdapterOfOrganizationFeature = EntityUpsertAdapter<OrganizationFeature>(object : EntityInsertAdapter<OrganizationFeature>() {
      // This is a plain INSERT with no OR REPLACE. A duplicate pair therefore raises a constraint
      // error, which the upsert turns into the UPDATE below instead of deleting and re-inserting
      // the row.
      protected override fun createQuery(): String = "INSERT INTO `organization_features` (`org_id`,`feature_id`,`enabled`,`enabled_at`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrganizationFeature) {
        statement.bindLong(1, entity.orgId.toLong())
        statement.bindLong(2, entity.featureId.toLong())
        statement.bindLong(3, entity.enabled.toLong())
        statement.bindLong(4, entity.enabledAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<OrganizationFeature>() {
      // Keyed on both org_id and feature_id. The SET also writes those two columns, but with the
      // same values as the WHERE, so only enabled and enabled_at actually change.
      protected override fun createQuery(): String = "UPDATE `organization_features` SET `org_id` = ?,`feature_id` = ?,`enabled` = ?,`enabled_at` = ? WHERE `org_id` = ? AND `feature_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrganizationFeature) {
        // Indices 1–4 fill SET in column order. Indices 5 and 6 fill the WHERE pair. For example,
        // orgId 3 and featureId 12 bind 3 at 1 and 5, and 12 at 2 and 6.
        statement.bindLong(1, entity.orgId.toLong())
        statement.bindLong(2, entity.featureId.toLong())
        statement.bindLong(3, entity.enabled.toLong())
        statement.bindLong(4, entity.enabledAt)
        // 5 and 6 must stay orgId then featureId, matching the order of the WHERE clause. Swapping
        // them would update the row for (featureId, orgId) instead.
        statement.bindLong(5, entity.orgId.toLong())
        statement.bindLong(6, entity.featureId.toLong())
      }
    })
  }

  /**
   * Stores or replaces one organization inside a read-write transaction. It calls insert rather
   * than insertAndReturnId, so the caller gets no rowid back.
   */
  public override suspend fun insertOrganization(organization: Organization) {
    // The flags are isReadOnly = false and inTransaction = true. Every write in this class passes
    // this pair, while every one-shot read passes true and false.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfOrganization.insert(_connection, organization)
    }
  }

  /**
   * Inserts or replaces a role and returns the rowid SQLite reports for the new row. With roleId
   * 0, and role_id as an integer primary key, that rowid is the newly assigned role_id.
   */
  public override suspend fun insertRole(role: Role): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfRole.insertAndReturnId(_connection, role)
    _result
  }

  /**
   * Follows the same contract as insertRole, for features: OR REPLACE on conflict, nullif for a 0
   * id, and the inserted row's rowid as the result.
   */
  public override suspend fun insertFeature(feature: Feature): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFeature.insertAndReturnId(_connection, feature)
    _result
  }

  /**
   * Writes one organization_features row with OR REPLACE. Both key parts come from the entity, so
   * the returned Long is SQLite's rowid for the row, not a feature_id or org_id.
   */
  public override suspend fun insertOrgFeature(orgFeature: OrganizationFeature): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOrganizationFeature.insertAndReturnId(_connection, orgFeature)
    _result
  }

  /**
   * Inserts or replaces one override and returns its rowid. An overrideId of 0 is sent as NULL
   * through nullif.
   */
  public override suspend fun insertUserOverride(override: UserFeatureOverride): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfUserFeatureOverride.insertAndReturnId(_connection, override)
    _result
  }

  /**
   * Removes the override whose override_id matches. The row count from handle is discarded because
   * the function returns Unit, so callers cannot tell whether a row existed.
   */
  public override suspend fun deleteUserOverride(override: UserFeatureOverride) {
    return performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfUserFeatureOverride.handle(_connection, override)
    }
  }

  /**
   * Overwrites an existing role row in full. A role with no matching role_id is not created,
   * because UPDATE never inserts.
   */
  public override suspend fun updateRole(role: Role) {
    return performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfRole.handle(_connection, role)
    }
  }

  /**
   * Overwrites an existing override in full, keyed by overrideId. To change a single flag, the
   * caller must pass an entity that already carries every other current value.
   */
  public override suspend fun updateUserOverride(override: UserFeatureOverride) {
    return performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfUserFeatureOverride.handle(_connection, override)
    }
  }

  /**
   * Upserts the whole list inside one transaction, so a failure on any element also rolls back the
   * elements written before it. An empty list runs no statements.
   */
  public override suspend fun upsertOrganizationFeatures(orgFeatures: List<OrganizationFeature>) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfOrganizationFeature.upsert(_connection, orgFeatures)
    }
  }

  /**
   * Returns the first organization row the query yields, or null when the table is empty. Every
   * column of organizations is read into one Organization.
   */
  public override suspend fun getCurrentOrg(): Organization? {
    // There is no WHERE or ORDER BY. If more than one organization is stored, which row comes back
    // depends on SQLite's scan order.
    val _sql: String = "SELECT * FROM organizations LIMIT 1"
    // Runs read-only and outside an explicit transaction, like the other one-shot reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the prepared statement even when a column lookup or a read throws.
      try {
        // Column positions are looked up by name once, before stepping. A renamed or missing
        // column throws here instead of silently reading the wrong value.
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
        // Declared without a value, so the step() branch below must assign it exactly once. step()
        // returns false when the table is empty, which yields null. LIMIT 1 allows at most one
        // row, so step() is called only once.
        val _result: Organization?
        if (_stmt.step()) {
          val _tmpOrgId: Int
          // Integers come back as Long and are narrowed with toInt, which keeps only the low 32
          // bits. For example, a stored 4294967297 would read as 1.
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrgName: String
          // org_name and registration_status are read without a NULL check, because their
          // Organization fields are non-null. This mapping depends on those columns never holding
          // NULL.
          _tmpOrgName = _stmt.getText(_columnIndexOfOrgName)
          // Each nullable column is checked with isNull first, so a NULL becomes Kotlin null
          // rather than whatever getText would return for it.
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistrationStatus: String
          _tmpRegistrationStatus = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrgLogo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrgLogo = null
          } else {
            _tmpOrgLogo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrgType: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrgType = null
          } else {
            _tmpOrgType = _stmt.getText(_columnIndexOfOrgType)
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
          val _tmpContactPhone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContactPhone = null
          } else {
            _tmpContactPhone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrencySymbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrencySymbol = null
          } else {
            _tmpCurrencySymbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscriptionPlan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscriptionPlan = null
          } else {
            _tmpSubscriptionPlan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          // is_active is the only nullable integer among the organization flags. A NULL here maps
          // to a null Int, not to 0.
          val _tmpIsActive: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIsActive = null
          } else {
            _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreatedAt: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpIsVerified: Int
          // isVerified, grace_mode and grace_period_days are non-null Ints read directly,
          // mirroring how the insert adapter binds them.
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrentPriceId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrentPriceId = null
          } else {
            _tmpCurrentPriceId = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscriptionExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscriptionExpiresAt = null
          } else {
            _tmpSubscriptionExpiresAt = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscriptionStatus: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscriptionStatus = null
          } else {
            _tmpSubscriptionStatus = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLastVerifiedServerTime: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLastVerifiedServerTime = null
          } else {
            _tmpLastVerifiedServerTime = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOfflineUntil: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOfflineUntil = null
          } else {
            _tmpOfflineUntil = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          val _tmpGraceMode: Int
          _tmpGraceMode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGracePeriodDays: Int
          _tmpGracePeriodDays = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          // Arguments are positional and follow Organization's constructor order, which matches
          // the 24-column order of the insert adapter. Reordering two parameters of the same type
          // would still compile but would swap those fields.
          _result = Organization(_tmpOrgId,_tmpOrgName,_tmpSlug,_tmpRegistrationStatus,_tmpOrgLogo,_tmpOrgType,_tmpAddress,_tmpCity,_tmpContactPhone,_tmpCurrency,_tmpCurrencySymbol,_tmpSubscriptionPlan,_tmpIsActive,_tmpTimezone,_tmpCreatedAt,_tmpIsVerified,_tmpPlanId,_tmpCurrentPriceId,_tmpSubscriptionExpiresAt,_tmpSubscriptionStatus,_tmpLastVerifiedServerTime,_tmpOfflineUntil,_tmpGraceMode,_tmpGracePeriodDays)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement before performSuspending returns, whether a
        // row was found or not.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the feature_key of every feature that has an enabled override row for this user. The
   * query does not filter by organization or by features.is_active.
   */
  public override suspend fun getAllowedFeatureKeys(userId: Int): List<String> {
    // The inner join drops overrides whose feature_id has no features row. Each matching override
    // yields one key, so two enabled overrides for the same feature, say in two organizations,
    // list that key twice.
    val _sql: String = """
        |
        |    SELECT f.feature_key 
        |    FROM features f 
        |    JOIN user_feature_overrides ufo ON f.feature_id = ufo.feature_id 
        |    WHERE ufo.user_id = ? AND ufo.enabled = 1
        |
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId fills the single placeholder. The result is an empty list when the user has no
        // enabled overrides.
        _stmt.bindLong(_argIndex, userId.toLong())
        val _result: MutableList<String> = mutableListOf()
        // Steps through every matching row; there is no LIMIT, so the list grows with the number
        // of overrides.
        while (_stmt.step()) {
          val _item: String
          // The query selects a single column, so index 0 is feature_key and no lookup by name is
          // needed.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one organization by org_id and returns null when no row has that id. The mapping is
   * the same as in getCurrentOrg, with a filter added.
   */
  public override suspend fun getOrganizationById(orgId: Int): Organization? {
    val _sql: String = "SELECT * FROM organizations WHERE org_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orgId is widened to Long for the one placeholder, and LIMIT 1 stops after the first
        // match.
        _stmt.bindLong(_argIndex, orgId.toLong())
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
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrgName: String
          _tmpOrgName = _stmt.getText(_columnIndexOfOrgName)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistrationStatus: String
          _tmpRegistrationStatus = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrgLogo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrgLogo = null
          } else {
            _tmpOrgLogo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrgType: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrgType = null
          } else {
            _tmpOrgType = _stmt.getText(_columnIndexOfOrgType)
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
          val _tmpContactPhone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContactPhone = null
          } else {
            _tmpContactPhone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrencySymbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrencySymbol = null
          } else {
            _tmpCurrencySymbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscriptionPlan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscriptionPlan = null
          } else {
            _tmpSubscriptionPlan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          val _tmpIsActive: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIsActive = null
          } else {
            _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreatedAt: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpIsVerified: Int
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrentPriceId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrentPriceId = null
          } else {
            _tmpCurrentPriceId = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscriptionExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscriptionExpiresAt = null
          } else {
            _tmpSubscriptionExpiresAt = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscriptionStatus: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscriptionStatus = null
          } else {
            _tmpSubscriptionStatus = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLastVerifiedServerTime: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLastVerifiedServerTime = null
          } else {
            _tmpLastVerifiedServerTime = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOfflineUntil: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOfflineUntil = null
          } else {
            _tmpOfflineUntil = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          val _tmpGraceMode: Int
          _tmpGraceMode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGracePeriodDays: Int
          _tmpGracePeriodDays = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          // Built only when step() found a row. An absent id skips this and yields null rather
          // than throwing.
          _result = Organization(_tmpOrgId,_tmpOrgName,_tmpSlug,_tmpRegistrationStatus,_tmpOrgLogo,_tmpOrgType,_tmpAddress,_tmpCity,_tmpContactPhone,_tmpCurrency,_tmpCurrencySymbol,_tmpSubscriptionPlan,_tmpIsActive,_tmpTimezone,_tmpCreatedAt,_tmpIsVerified,_tmpPlanId,_tmpCurrentPriceId,_tmpSubscriptionExpiresAt,_tmpSubscriptionStatus,_tmpLastVerifiedServerTime,_tmpOfflineUntil,_tmpGraceMode,_tmpGracePeriodDays)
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
   * Emits the list of active features, and emits again whenever the features table changes. Its
   * query and mapping match getAllActiveFeaturesLive.
   */
  public override fun getAllFeaturesFlow(): Flow<List<Feature>> {
    val _sql: String = "SELECT * FROM features WHERE is_active = 1"
    // createFlow watches only the features table, so writes to other tables do not trigger a
    // re-query. The false argument runs the query outside a transaction.
    return createFlow(__db, false, arrayOf("features")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "feature_id")
        val _columnIndexOfFeatureKey: Int = getColumnIndexOrThrow(_stmt, "feature_key")
        val _columnIndexOfFeatureName: Int = getColumnIndexOrThrow(_stmt, "feature_name")
        val _columnIndexOfModuleGroup: Int = getColumnIndexOrThrow(_stmt, "module_group")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _result: MutableList<Feature> = mutableListOf()
        // Rows are collected in the order SQLite returns them, which the query does not fix. An
        // empty table emits an empty list, not null.
        while (_stmt.step()) {
          val _item: Feature
          val _tmpFeatureId: Int
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId).toInt()
          val _tmpFeatureKey: String
          _tmpFeatureKey = _stmt.getText(_columnIndexOfFeatureKey)
          val _tmpFeatureName: String
          _tmpFeatureName = _stmt.getText(_columnIndexOfFeatureName)
          val _tmpModuleGroup: String
          _tmpModuleGroup = _stmt.getText(_columnIndexOfModuleGroup)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _item = Feature(_tmpFeatureId,_tmpFeatureKey,_tmpFeatureName,_tmpModuleGroup,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of one organization by id, re-queried after each change to the organizations table. It
   * emits null while no row has that id.
   */
  public override fun getOrganizationByIdFlow(orgId: Int): Flow<Organization?> {
    val _sql: String = "SELECT * FROM organizations WHERE org_id = ? LIMIT 1"
    // Only organizations is observed, which covers both insertOrganization and
    // updateLocalSubscription. Each re-run binds the orgId captured when the flow was created.
    return createFlow(__db, false, arrayOf("organizations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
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
        // A missing row yields null, so subscribers see null both before the organization is
        // inserted and after it is removed.
        val _result: Organization?
        if (_stmt.step()) {
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrgName: String
          _tmpOrgName = _stmt.getText(_columnIndexOfOrgName)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistrationStatus: String
          _tmpRegistrationStatus = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrgLogo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrgLogo = null
          } else {
            _tmpOrgLogo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrgType: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrgType = null
          } else {
            _tmpOrgType = _stmt.getText(_columnIndexOfOrgType)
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
          val _tmpContactPhone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContactPhone = null
          } else {
            _tmpContactPhone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrencySymbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrencySymbol = null
          } else {
            _tmpCurrencySymbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscriptionPlan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscriptionPlan = null
          } else {
            _tmpSubscriptionPlan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          val _tmpIsActive: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIsActive = null
          } else {
            _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreatedAt: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpIsVerified: Int
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrentPriceId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrentPriceId = null
          } else {
            _tmpCurrentPriceId = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscriptionExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscriptionExpiresAt = null
          } else {
            _tmpSubscriptionExpiresAt = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscriptionStatus: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscriptionStatus = null
          } else {
            _tmpSubscriptionStatus = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLastVerifiedServerTime: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLastVerifiedServerTime = null
          } else {
            _tmpLastVerifiedServerTime = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOfflineUntil: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOfflineUntil = null
          } else {
            _tmpOfflineUntil = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          val _tmpGraceMode: Int
          _tmpGraceMode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGracePeriodDays: Int
          _tmpGracePeriodDays = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          _result = Organization(_tmpOrgId,_tmpOrgName,_tmpSlug,_tmpRegistrationStatus,_tmpOrgLogo,_tmpOrgType,_tmpAddress,_tmpCity,_tmpContactPhone,_tmpCurrency,_tmpCurrencySymbol,_tmpSubscriptionPlan,_tmpIsActive,_tmpTimezone,_tmpCreatedAt,_tmpIsVerified,_tmpPlanId,_tmpCurrentPriceId,_tmpSubscriptionExpiresAt,_tmpSubscriptionStatus,_tmpLastVerifiedServerTime,_tmpOfflineUntil,_tmpGraceMode,_tmpGracePeriodDays)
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
   * Fetches one feature by id regardless of is_active, unlike the list queries. It returns null
   * when the id is absent.
   */
  public override suspend fun getFeatureById(featureId: Int): Feature? {
    val _sql: String = "SELECT * FROM features WHERE feature_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, featureId.toLong())
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "feature_id")
        val _columnIndexOfFeatureKey: Int = getColumnIndexOrThrow(_stmt, "feature_key")
        val _columnIndexOfFeatureName: Int = getColumnIndexOrThrow(_stmt, "feature_name")
        val _columnIndexOfModuleGroup: Int = getColumnIndexOrThrow(_stmt, "module_group")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _result: Feature?
        if (_stmt.step()) {
          val _tmpFeatureId: Int
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId).toInt()
          val _tmpFeatureKey: String
          _tmpFeatureKey = _stmt.getText(_columnIndexOfFeatureKey)
          val _tmpFeatureName: String
          _tmpFeatureName = _stmt.getText(_columnIndexOfFeatureName)
          val _tmpModuleGroup: String
          _tmpModuleGroup = _stmt.getText(_columnIndexOfModuleGroup)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Field order here must match Feature's constructor: id, key, name, module group, then
          // the active flag.
          _result = Feature(_tmpFeatureId,_tmpFeatureKey,_tmpFeatureName,_tmpModuleGroup,_tmpIsActive)
        } else {
          // No matching feature_id gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of getCurrentOrg: the same unordered LIMIT 1 query, re-run whenever organizations
   * changes.
   */
  public override fun getCurrentOrgFlow(): Flow<Organization?> {
    val _sql: String = "SELECT * FROM organizations LIMIT 1"
    // Because there is no filter, any insert, replace or update of any organization row re-runs
    // this query and may emit a different row.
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
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrgName: String
          _tmpOrgName = _stmt.getText(_columnIndexOfOrgName)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistrationStatus: String
          _tmpRegistrationStatus = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrgLogo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrgLogo = null
          } else {
            _tmpOrgLogo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrgType: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrgType = null
          } else {
            _tmpOrgType = _stmt.getText(_columnIndexOfOrgType)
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
          val _tmpContactPhone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContactPhone = null
          } else {
            _tmpContactPhone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrencySymbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrencySymbol = null
          } else {
            _tmpCurrencySymbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscriptionPlan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscriptionPlan = null
          } else {
            _tmpSubscriptionPlan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          val _tmpIsActive: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIsActive = null
          } else {
            _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreatedAt: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpIsVerified: Int
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrentPriceId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrentPriceId = null
          } else {
            _tmpCurrentPriceId = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscriptionExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscriptionExpiresAt = null
          } else {
            _tmpSubscriptionExpiresAt = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscriptionStatus: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscriptionStatus = null
          } else {
            _tmpSubscriptionStatus = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLastVerifiedServerTime: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLastVerifiedServerTime = null
          } else {
            _tmpLastVerifiedServerTime = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOfflineUntil: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOfflineUntil = null
          } else {
            _tmpOfflineUntil = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          val _tmpGraceMode: Int
          _tmpGraceMode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGracePeriodDays: Int
          _tmpGracePeriodDays = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          _result = Organization(_tmpOrgId,_tmpOrgName,_tmpSlug,_tmpRegistrationStatus,_tmpOrgLogo,_tmpOrgType,_tmpAddress,_tmpCity,_tmpContactPhone,_tmpCurrency,_tmpCurrencySymbol,_tmpSubscriptionPlan,_tmpIsActive,_tmpTimezone,_tmpCreatedAt,_tmpIsVerified,_tmpPlanId,_tmpCurrentPriceId,_tmpSubscriptionExpiresAt,_tmpSubscriptionStatus,_tmpLastVerifiedServerTime,_tmpOfflineUntil,_tmpGraceMode,_tmpGracePeriodDays)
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
   * Uses the same query, watched table and mapping as getOrganizationByIdFlow, so both flows
   * produce equal values for the same orgId.
   */
  public override fun getOrganizationFlow(orgId: Int): Flow<Organization?> {
    val _sql: String = "SELECT * FROM organizations WHERE org_id = ? LIMIT 1"
    // Watches organizations only; a change to roles or features does not re-run this flow.
    return createFlow(__db, false, arrayOf("organizations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orgId is bound on every re-run; following a different organization needs a new flow from
        // this method.
        _stmt.bindLong(_argIndex, orgId.toLong())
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
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrgName: String
          _tmpOrgName = _stmt.getText(_columnIndexOfOrgName)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistrationStatus: String
          _tmpRegistrationStatus = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrgLogo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrgLogo = null
          } else {
            _tmpOrgLogo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrgType: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrgType = null
          } else {
            _tmpOrgType = _stmt.getText(_columnIndexOfOrgType)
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
          val _tmpContactPhone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContactPhone = null
          } else {
            _tmpContactPhone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrencySymbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrencySymbol = null
          } else {
            _tmpCurrencySymbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscriptionPlan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscriptionPlan = null
          } else {
            _tmpSubscriptionPlan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          val _tmpIsActive: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIsActive = null
          } else {
            _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreatedAt: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpIsVerified: Int
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrentPriceId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrentPriceId = null
          } else {
            _tmpCurrentPriceId = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscriptionExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscriptionExpiresAt = null
          } else {
            _tmpSubscriptionExpiresAt = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscriptionStatus: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscriptionStatus = null
          } else {
            _tmpSubscriptionStatus = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLastVerifiedServerTime: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLastVerifiedServerTime = null
          } else {
            _tmpLastVerifiedServerTime = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOfflineUntil: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOfflineUntil = null
          } else {
            _tmpOfflineUntil = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          val _tmpGraceMode: Int
          _tmpGraceMode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGracePeriodDays: Int
          _tmpGracePeriodDays = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          _result = Organization(_tmpOrgId,_tmpOrgName,_tmpSlug,_tmpRegistrationStatus,_tmpOrgLogo,_tmpOrgType,_tmpAddress,_tmpCity,_tmpContactPhone,_tmpCurrency,_tmpCurrencySymbol,_tmpSubscriptionPlan,_tmpIsActive,_tmpTimezone,_tmpCreatedAt,_tmpIsVerified,_tmpPlanId,_tmpCurrentPriceId,_tmpSubscriptionExpiresAt,_tmpSubscriptionStatus,_tmpLastVerifiedServerTime,_tmpOfflineUntil,_tmpGraceMode,_tmpGracePeriodDays)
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
   * A one-shot read whose SQL and mapping are identical to getOrganizationById.
   */
  public override suspend fun getOrganizationDirect(orgId: Int): Organization? {
    val _sql: String = "SELECT * FROM organizations WHERE org_id = ? LIMIT 1"
    // Read-only and outside a transaction, so it does not block writers for longer than the single
    // query.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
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
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpOrgName: String
          _tmpOrgName = _stmt.getText(_columnIndexOfOrgName)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpRegistrationStatus: String
          _tmpRegistrationStatus = _stmt.getText(_columnIndexOfRegistrationStatus)
          val _tmpOrgLogo: String?
          if (_stmt.isNull(_columnIndexOfOrgLogo)) {
            _tmpOrgLogo = null
          } else {
            _tmpOrgLogo = _stmt.getText(_columnIndexOfOrgLogo)
          }
          val _tmpOrgType: String?
          if (_stmt.isNull(_columnIndexOfOrgType)) {
            _tmpOrgType = null
          } else {
            _tmpOrgType = _stmt.getText(_columnIndexOfOrgType)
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
          val _tmpContactPhone: String?
          if (_stmt.isNull(_columnIndexOfContactPhone)) {
            _tmpContactPhone = null
          } else {
            _tmpContactPhone = _stmt.getText(_columnIndexOfContactPhone)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpCurrencySymbol: String?
          if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
            _tmpCurrencySymbol = null
          } else {
            _tmpCurrencySymbol = _stmt.getText(_columnIndexOfCurrencySymbol)
          }
          val _tmpSubscriptionPlan: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionPlan)) {
            _tmpSubscriptionPlan = null
          } else {
            _tmpSubscriptionPlan = _stmt.getText(_columnIndexOfSubscriptionPlan)
          }
          val _tmpIsActive: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmpIsActive = null
          } else {
            _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          val _tmpTimezone: String?
          if (_stmt.isNull(_columnIndexOfTimezone)) {
            _tmpTimezone = null
          } else {
            _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          }
          val _tmpCreatedAt: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpIsVerified: Int
          _tmpIsVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpCurrentPriceId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentPriceId)) {
            _tmpCurrentPriceId = null
          } else {
            _tmpCurrentPriceId = _stmt.getLong(_columnIndexOfCurrentPriceId).toInt()
          }
          val _tmpSubscriptionExpiresAt: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
            _tmpSubscriptionExpiresAt = null
          } else {
            _tmpSubscriptionExpiresAt = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
          }
          val _tmpSubscriptionStatus: String?
          if (_stmt.isNull(_columnIndexOfSubscriptionStatus)) {
            _tmpSubscriptionStatus = null
          } else {
            _tmpSubscriptionStatus = _stmt.getText(_columnIndexOfSubscriptionStatus)
          }
          val _tmpLastVerifiedServerTime: String?
          if (_stmt.isNull(_columnIndexOfLastVerifiedServerTime)) {
            _tmpLastVerifiedServerTime = null
          } else {
            _tmpLastVerifiedServerTime = _stmt.getText(_columnIndexOfLastVerifiedServerTime)
          }
          val _tmpOfflineUntil: String?
          if (_stmt.isNull(_columnIndexOfOfflineUntil)) {
            _tmpOfflineUntil = null
          } else {
            _tmpOfflineUntil = _stmt.getText(_columnIndexOfOfflineUntil)
          }
          val _tmpGraceMode: Int
          _tmpGraceMode = _stmt.getLong(_columnIndexOfGraceMode).toInt()
          val _tmpGracePeriodDays: Int
          _tmpGracePeriodDays = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          _result = Organization(_tmpOrgId,_tmpOrgName,_tmpSlug,_tmpRegistrationStatus,_tmpOrgLogo,_tmpOrgType,_tmpAddress,_tmpCity,_tmpContactPhone,_tmpCurrency,_tmpCurrencySymbol,_tmpSubscriptionPlan,_tmpIsActive,_tmpTimezone,_tmpCreatedAt,_tmpIsVerified,_tmpPlanId,_tmpCurrentPriceId,_tmpSubscriptionExpiresAt,_tmpSubscriptionStatus,_tmpLastVerifiedServerTime,_tmpOfflineUntil,_tmpGraceMode,_tmpGracePeriodDays)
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
   * Emits the roles of one organization that are not soft-deleted, and re-queries whenever the
   * roles table changes.
   */
  public override fun getRolesForOrganizationLive(orgId: Int): Flow<List<Role>> {
    // Only rows with is_deleted exactly 0 pass, so rows marked by softDeleteRole, which sets it to
    // 1, drop out of the list.
    val _sql: String = "SELECT * FROM roles WHERE org_id = ? AND is_deleted = 0"
    // softDeleteRole, updateRole and insertRole all write to roles. After any of them, this flow
    // re-runs, and the affected role leaves or reappears in the list.
    return createFlow(__db, false, arrayOf("roles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfRoleName: Int = getColumnIndexOrThrow(_stmt, "role_name")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfUpdatedBy: Int = getColumnIndexOrThrow(_stmt, "updated_by")
        val _columnIndexOfDeletedBy: Int = getColumnIndexOrThrow(_stmt, "deleted_by")
        val _result: MutableList<Role> = mutableListOf()
        // Collects every live role of the organization; an organization with none emits an empty
        // list.
        while (_stmt.step()) {
          val _item: Role
          val _tmpRoleId: Int
          _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpRoleName: String
          _tmpRoleName = _stmt.getText(_columnIndexOfRoleName)
          val _tmpIsDeleted: Int
          _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            // deleted_at stays a Long, so no 32-bit narrowing applies to it, unlike the id
            // columns.
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpUpdatedBy: Int?
          if (_stmt.isNull(_columnIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null
          } else {
            _tmpUpdatedBy = _stmt.getLong(_columnIndexOfUpdatedBy).toInt()
          }
          val _tmpDeletedBy: Int?
          if (_stmt.isNull(_columnIndexOfDeletedBy)) {
            _tmpDeletedBy = null
          } else {
            _tmpDeletedBy = _stmt.getLong(_columnIndexOfDeletedBy).toInt()
          }
          // Constructor order is id, org, name, deleted flag, deleted time, updater, deleter,
          // matching the column order used by the role adapters.
          _item = Role(_tmpRoleId,_tmpOrgId,_tmpRoleName,_tmpIsDeleted,_tmpDeletedAt,_tmpUpdatedBy,_tmpDeletedBy)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every feature whose is_active equals 1, re-queried whenever features changes.
   */
  public override fun getAllActiveFeaturesLive(): Flow<List<Feature>> {
    val _sql: String = "SELECT * FROM features WHERE is_active = 1"
    // Watches only features; enabling a feature for an organization does not affect this list.
    return createFlow(__db, false, arrayOf("features")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "feature_id")
        val _columnIndexOfFeatureKey: Int = getColumnIndexOrThrow(_stmt, "feature_key")
        val _columnIndexOfFeatureName: Int = getColumnIndexOrThrow(_stmt, "feature_name")
        val _columnIndexOfModuleGroup: Int = getColumnIndexOrThrow(_stmt, "module_group")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _result: MutableList<Feature> = mutableListOf()
        while (_stmt.step()) {
          val _item: Feature
          val _tmpFeatureId: Int
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId).toInt()
          val _tmpFeatureKey: String
          _tmpFeatureKey = _stmt.getText(_columnIndexOfFeatureKey)
          val _tmpFeatureName: String
          _tmpFeatureName = _stmt.getText(_columnIndexOfFeatureName)
          val _tmpModuleGroup: String
          _tmpModuleGroup = _stmt.getText(_columnIndexOfModuleGroup)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _item = Feature(_tmpFeatureId,_tmpFeatureKey,_tmpFeatureName,_tmpModuleGroup,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits active features that the organization has enabled. A feature appears only if is_active =
   * 1 and an organization_features row for this org has enabled = 1.
   */
  public override fun getEnabledFeaturesForOrgLive(orgId: Int): Flow<List<Feature>> {
    // Because the IN subquery tests membership instead of joining, each feature row appears at
    // most once, even if several organization_features rows match it.
    val _sql: String = """
        |
        |        SELECT * FROM features 
        |        WHERE is_active = 1 
        |        AND feature_id IN (
        |            SELECT feature_id 
        |            FROM organization_features 
        |            WHERE org_id = ? AND enabled = 1
        |        )
        |    
        """.trimMargin()
    // Both tables are observed, so toggling an organization_features row or deactivating a feature
    // re-runs the query.
    return createFlow(__db, false, arrayOf("features", "organization_features")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "feature_id")
        val _columnIndexOfFeatureKey: Int = getColumnIndexOrThrow(_stmt, "feature_key")
        val _columnIndexOfFeatureName: Int = getColumnIndexOrThrow(_stmt, "feature_name")
        val _columnIndexOfModuleGroup: Int = getColumnIndexOrThrow(_stmt, "module_group")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _result: MutableList<Feature> = mutableListOf()
        // A feature enabled for the organization but inactive globally is filtered out before it
        // reaches this loop.
        while (_stmt.step()) {
          val _item: Feature
          val _tmpFeatureId: Int
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId).toInt()
          val _tmpFeatureKey: String
          _tmpFeatureKey = _stmt.getText(_columnIndexOfFeatureKey)
          val _tmpFeatureName: String
          _tmpFeatureName = _stmt.getText(_columnIndexOfFeatureName)
          val _tmpModuleGroup: String
          _tmpModuleGroup = _stmt.getText(_columnIndexOfModuleGroup)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _item = Feature(_tmpFeatureId,_tmpFeatureKey,_tmpFeatureName,_tmpModuleGroup,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits all override rows for a user across every organization, enabled or not. It re-queries on
   * any change to user_feature_overrides.
   */
  public override fun getUserOverridesLive(userId: Int): Flow<List<UserFeatureOverride>> {
    val _sql: String = "SELECT * FROM user_feature_overrides WHERE user_id = ?"
    // Any insert, update or delete of any user's override re-runs this query, not only those for
    // this userId.
    return createFlow(__db, false, arrayOf("user_feature_overrides")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfOverrideId: Int = getColumnIndexOrThrow(_stmt, "override_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "feature_id")
        val _columnIndexOfPermissionId: Int = getColumnIndexOrThrow(_stmt, "permission_id")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _result: MutableList<UserFeatureOverride> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserFeatureOverride
          val _tmpOverrideId: Int
          // Id columns are narrowed from Long to Int, so they keep only their low 32 bits.
          _tmpOverrideId = _stmt.getLong(_columnIndexOfOverrideId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpFeatureId: Int
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId).toInt()
          val _tmpPermissionId: Int?
          if (_stmt.isNull(_columnIndexOfPermissionId)) {
            _tmpPermissionId = null
          } else {
            // A NULL permission_id comes back as null, matching how the override adapters store a
            // null permissionId.
            _tmpPermissionId = _stmt.getLong(_columnIndexOfPermissionId).toInt()
          }
          val _tmpEnabled: Int
          _tmpEnabled = _stmt.getLong(_columnIndexOfEnabled).toInt()
          val _tmpReason: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmpReason = null
          } else {
            _tmpReason = _stmt.getText(_columnIndexOfReason)
          }
          _item = UserFeatureOverride(_tmpOverrideId,_tmpUserId,_tmpOrgId,_tmpFeatureId,_tmpPermissionId,_tmpEnabled,_tmpReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one override for the user and feature, or null. The query does not filter on org_id,
   * so if the pair has overrides in several organizations, any one of them may come back.
   */
  public override suspend fun getSpecificOverride(userId: Int, featureId: Int): UserFeatureOverride? {
    // LIMIT 1 without ORDER BY leaves the choice among duplicate (user_id, feature_id) rows to
    // SQLite.
    val _sql: String = "SELECT * FROM user_feature_overrides WHERE user_id = ? AND feature_id = ? LIMIT 1"
    // A read-only one-shot query; it sees only rows written before it runs.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // Placeholders bind in SQL order: userId at 1, then featureId at 2. Swapping them would
        // look up the feature id as a user id.
        _argIndex = 2
        _stmt.bindLong(_argIndex, featureId.toLong())
        val _columnIndexOfOverrideId: Int = getColumnIndexOrThrow(_stmt, "override_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "feature_id")
        val _columnIndexOfPermissionId: Int = getColumnIndexOrThrow(_stmt, "permission_id")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        // step() returning false means no override exists for the pair, which the caller receives
        // as null.
        val _result: UserFeatureOverride?
        if (_stmt.step()) {
          val _tmpOverrideId: Int
          _tmpOverrideId = _stmt.getLong(_columnIndexOfOverrideId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpFeatureId: Int
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId).toInt()
          val _tmpPermissionId: Int?
          if (_stmt.isNull(_columnIndexOfPermissionId)) {
            _tmpPermissionId = null
          } else {
            _tmpPermissionId = _stmt.getLong(_columnIndexOfPermissionId).toInt()
          }
          val _tmpEnabled: Int
          _tmpEnabled = _stmt.getLong(_columnIndexOfEnabled).toInt()
          val _tmpReason: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmpReason = null
          } else {
            _tmpReason = _stmt.getText(_columnIndexOfReason)
          }
          // Mapped with the same field order as getUserOverridesLive.
          _result = UserFeatureOverride(_tmpOverrideId,_tmpUserId,_tmpOrgId,_tmpFeatureId,_tmpPermissionId,_tmpEnabled,_tmpReason)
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
   * Writes a subscription onto one organization row in a read-write transaction. All other
   * columns, such as current_price_id, offline_until and grace_mode, are left as they were.
   */
  public override suspend fun updateLocalSubscription(
    orgId: Int,
    planId: Int,
    planName: String,
    expiresAt: String,
    serverTime: String,
  ): Unit {
    // subscription_status is set to the literal 'active' on every call. The other four values come
    // from the arguments, and org_id selects the row.
    val _sql: String = """
        |
        |        UPDATE organizations 
        |        SET plan_id = ?, 
        |            subscription_plan = ?,
        |            subscription_status = 'active',
        |            subscription_expires_at = ?,
        |            last_verified_server_time = ?
        |        WHERE org_id = ?
        |    
        """.trimMargin()
    // Runs in a transaction, so the five column changes land together or not at all.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind order follows the placeholders: planId 1, planName 2, expiresAt 3, serverTime 4,
        // orgId 5. For example, orgId 7 with planId 3 binds 3 at index 1 and 7 at index 5.
        _stmt.bindLong(_argIndex, planId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, planName)
        _argIndex = 3
        _stmt.bindText(_argIndex, expiresAt)
        _argIndex = 4
        _stmt.bindText(_argIndex, serverTime)
        _argIndex = 5
        _stmt.bindLong(_argIndex, orgId.toLong())
        // A single step() executes the UPDATE. When no row has that org_id, nothing changes and no
        // error is raised.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks a role as deleted in place rather than removing the row. The three arguments fill
   * deleted_at, deleted_by and the key.
   */
  public override suspend fun softDeleteRole(
    roleId: Int,
    adminUserId: Int,
    deletedAt: Long,
  ): Unit {
    // updated_by is left unchanged. Calling this twice for the same role simply overwrites
    // deleted_at and deleted_by with the newer values.
    val _sql: String = "UPDATE roles SET is_deleted = 1, deleted_at = ?, deleted_by = ? WHERE role_id = ?"
    // Runs in a read-write transaction like the adapter-based writes, so roles observers re-run
    // afterwards.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, deletedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, adminUserId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, roleId.toLong())
        // Executes the update once. An unknown roleId changes no rows and still returns normally.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the type converter classes this DAO depends on. It is empty because every property here
   * binds directly as text or an integer.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() {
        // A new empty list is returned on each access, so there is nothing to register.
        return emptyList()
      }
  }
}
