/*
 * Holds weekly metrics load state: a loading flag, messages, an optional summary and per-branch
 * performance lines.
 */
package com.example.test

data class WeeklyMetricsDataState(
    val status: String = "",
    val isLoading: Boolean = false,
    val lastUpdatedKey: String = "",
    val message: String? = null,
    val error: String? = null,
    val summary: WeeklySummary? = null,
    val branchPerformance: List<WeeklyPerformanceLine> = emptyList()
)
