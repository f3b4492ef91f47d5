/*
 * Server status payload in snake_case; the sync engine copies each field into SystemStatusEntity.
 */
package com.example.test

data class SystemStatusResponse(
    val current_app_version_code: Int,
    val min_required_version_code: Int,
    val is_system_under_maintenance: Boolean,
    val maintenance_title: String?,
    val maintenance_message: String?,
    val play_store_url: String
)
