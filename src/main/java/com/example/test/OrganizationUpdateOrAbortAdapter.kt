/*
 * Writes an Organization back to the `organizations` table as one SQLite UPDATE OR ABORT, with
 * Room running the statement built here. createQuery gives SQL with 25 placeholders, and bind
 * fills them from one entity. Positions 1 to 24 follow the SET column order, and position 25
 * repeats org_id for the WHERE clause. Nullable fields become SQL NULL, and other values go in as
 * text or longs, so adding or moving a column means changing both methods in step.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class OrganizationUpdateOrAbortAdapter : EntityDeleteOrUpdateAdapter<Organization>() {
  /**
   * OR ABORT makes a constraint violation fail this statement and undo only its own changes,
   * leaving earlier work in an open transaction alone; an org_id that matches no row changes
   * nothing and raises no error.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `organizations` SET `org_id` = ?,`org_name` = ?,`slug` = ?,`registration_status` = ?,`org_logo` = ?,`org_type` = ?,`address` = ?,`city` = ?,`contact_phone` = ?,`currency` = ?,`currency_symbol` = ?,`subscription_plan` = ?,`is_active` = ?,`timezone` = ?,`created_at` = ?,`isVerified` = ?,`plan_id` = ?,`current_price_id` = ?,`subscription_expires_at` = ?,`subscription_status` = ?,`last_verified_server_time` = ?,`offline_until` = ?,`grace_mode` = ?,`grace_period_days` = ? WHERE `org_id` = ?"

  /**
   * Indexes are 1-based and must stay aligned with the column at the same position in createQuery,
   * or values land in the wrong columns, possibly without any error when the types happen to fit.
   */
  protected override fun bind(statement: SQLiteStatement, entity: Organization) {
    // org_id is set to its own value here, and index 25 binds the same value so the row is found
    // and keeps its key; for example, 7 gives SET org_id = 7 ... WHERE org_id = 7.
    statement.bindLong(1, entity.org_id.toLong())
    statement.bindText(2, entity.org_name)
    // Each nullable field is read once into a local so the null test and the bind see the same
    // value; null becomes bindNull rather than an empty string.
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
    // isVerified, grace_mode and grace_period_days have no null branch, so these columns always
    // receive a numeric value from toLong.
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
    statement.bindLong(23, entity.grace_mode.toLong())
    statement.bindLong(24, entity.grace_period_days.toLong())
    statement.bindLong(25, entity.org_id.toLong())
  }
}
