/*
 * Overwrites every column of an existing `users` row from a User entity through Room's update
 * adapter. createQuery sets the same 21 columns that the insert adapter lists, in the same order,
 * and adds a 22nd placeholder for the WHERE key. bind fills indexes 1 to 21 from the entity and
 * then binds userId again at 22. A row is matched only by user_id, so an entity whose userId has
 * no row changes nothing.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class UserUpdateAdapter : EntityDeleteOrUpdateAdapter<User>() {
  /**
   * With no OR clause, this UPDATE falls back to SQLite's default conflict handling, which is
   * ABORT, so a constraint violation fails the statement and rolls back only its own changes.
   */
  protected override fun createQuery(): String =
      "UPDATE `users` SET `user_id` = ?,`org_id` = ?,`branch_id` = ?,`full_name` = ?,`email` = ?,`password` = ?,`screen_pin` = ?,`phone` = ?,`profile_pic` = ?,`is_active` = ?,`is_suspended` = ?,`is_deleted` = ?,`created_at` = ?,`role_id` = ?,`refund_pin` = ?,`is_pin_changed` = ?,`sync_secret_key` = ?,`key_expires_at` = ?,`last_verified_at` = ?,`onboardingToken` = ?,`is_synced` = ? WHERE `user_id` = ?"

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
    statement.bindLong(21, entity.isSynced.toLong())
    // The WHERE key is bound last because WHERE follows SET in the SQL; for example, userId 42
    // yields SET user_id = 42, ... WHERE user_id = 42, so the key column is rewritten with the
    // value it already has.
    statement.bindLong(22, entity.userId.toLong())
  }
}
