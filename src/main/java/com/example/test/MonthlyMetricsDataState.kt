/*
 * Holds status, loading and message or error text, a zeroed summary by default, and per-branch
 * rows.
 */
package com.example.test

data class MonthlyMetricsDataState(
    val status: String = "",
    val isLoading: Boolean = false,
    val lastUpdatedKey: String = "",
    val message: String? = null,
    val error: String? = null,
    val summary: MonthlySummary? = MonthlySummary(),
    val branchPerformance: List<MonthlyPerformanceLine> = emptyList()
)
