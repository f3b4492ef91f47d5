/*
 * Wraps a status, an optional summary and staff lines that default to an empty list.
 */
package com.example.test

data class StaffResponseModel (
    val status : String="",
    val lastUpdatedKey : String="",
    val summary: StaffSummary? = null,
    val staffPerformance: List<StaffPerformanceLine> = emptyList()
)
