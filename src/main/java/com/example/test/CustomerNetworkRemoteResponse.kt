/*
 * Holds a customer's ids, code, contact details and loyalty figures; only email and address may be
 * null.
 */
package com.example.test

data class CustomerNetworkRemoteResponse(
    val customer_id: Int,
    val org_id: Int,
    val home_branch_id: Int,
    val customer_code: String,
    val name: String,
    val phone: String,
    val email: String?,
    val address: String?,
    val is_loyalty: Int,
    val total_spend: Double,
    val is_active: Int
)
