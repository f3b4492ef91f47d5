package com.example.test

/**
 * Data Transfer Object for Policy from API response
 */
data class PolicyDto(
        val sectionIndex: String,
        val title: String,
        val iconIdentifier: String,
        val description: String
)
