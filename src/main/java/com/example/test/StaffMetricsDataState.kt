/*
 * Holds staff metrics for day, week and month, each with its own updated key, per-staff lines and
 * summary, plus shared status, loading and error fields.
 */
package com.example.test

/**
 * Every property has a default, so a no-argument instance is a valid empty state; summaries start
 * as an empty StaffSummary, not null.
 */
data class StaffMetricsDataState(
    val status: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val dayUpdatedKey: String = "",
    val weekUpdatedKey: String = "",
    val monthUpdatedKey: String = "",
    val dayStaffLines: List<StaffPerformanceLine> = emptyList(),
    val weekStaffLines: List<StaffPerformanceLine> = emptyList(),
    val monthStaffLines: List<StaffPerformanceLine> = emptyList(),
    val daySummary: StaffSummary? = StaffSummary(),
    val weekSummary: StaffSummary? = StaffSummary(),
    val monthSummary: StaffSummary? = StaffSummary()
)
