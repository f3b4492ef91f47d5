/*
 * Holds one organization's profile, subscription and grace-period settings as a data class, so two
 * instances with equal field values compare equal.
 */
package com.example.test

/**
 * Only org_id and org_name must be given. Flags such as is_active, isVerified and grace_mode are
 * Int rather than Boolean, and timestamps are kept as unparsed strings.
 */
data class Organization(
    val org_id: Int,
    val org_name: String,
    val slug: String? = null,
    val registration_status: String = "pending",
    val org_logo: String? = "default_logo.png",
    val org_type: String? = null,
    val address: String? = null,
    val city: String? = null,
    val contact_phone: String? = null,
    val currency: String? = "MWK",
    val currency_symbol: String? = "MK",
    val subscription_plan: String? = "free",
    val is_active: Int? = 1,
    val timezone: String? = "Africa/Blantyre",
    val created_at: String? = null,

    val isVerified: Int = 0,

    val plan_id: Int? = 1,

    val current_price_id: Int? = null,

    val subscription_expires_at: String? = null,

    val subscription_status: String? = "trialing",

    val last_verified_server_time: String? = null,

    val offline_until: String? = null,

    val grace_mode: Int = 0,

    val grace_period_days: Int = 3
)
