/*
 * Plain raffle campaign record; every field is required, with no defaults.
 */
package com.example.test

data class RaffleCampaign(
    val id: String, val title: String, val totalEntries: Int,
    val isActive: Boolean, val description: String
)
