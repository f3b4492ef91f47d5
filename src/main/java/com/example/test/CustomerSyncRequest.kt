/*
 * Carries one customer's record as a sync payload, including nullable _iv and _hash fields
 * alongside phone, email and address.
 */
package com.example.test

/**
 * Only amountToAdd has a default (0.0); every other field, nullable or not, must be passed
 * explicitly.
 */
data class CustomerSyncRequest(
    val customer_id: Int,
    val org_id: Int,
    val home_branch_id: Int,
    val customer_code: String,
    val name: String,
    val phone: String,
    val phone_iv: String?,
    val phone_hash: String?,
    val email: String?,
    val email_iv: String?,
    val address: String?,
    val address_iv: String?,
    val is_loyalty: Int,
    val total_spend: Double,
    val amountToAdd: Double = 0.0,
    val last_visit: Long?,
    val usedSyncKey: String?,
    val created_at: Long
)
