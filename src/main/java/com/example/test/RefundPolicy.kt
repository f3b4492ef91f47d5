/*
 * Holds one refund policy per org_id: return window, refund options, restocking fee percent,
 * receipt rule and active/default flags.
 */
package com.example.test

/**
 * Each omitted field takes its default; created_at reads the current epoch milliseconds at
 * construction.
 */
data class RefundPolicy(
    val policy_id: Int = 0,
    val org_id: Int,
    val policy_name: String,
    val return_days: Int = 7,
    val allow_cash_refund: Int = 1,
    val allow_store_credit: Int = 1,
    val restocking_fee_percent: Double = 0.0,
    val require_receipt: Int = 1,
    val policy_text: String?,
    val is_active: Int = 1,
    val is_default: Int = 0,
    val created_at: Long = System.currentTimeMillis()
)
