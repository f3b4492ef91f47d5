/*
 * Holds loading flag, status, message, error, summary and branch rows; every field is val, so
 * updates go through copy().
 */
package com.example.test

/**
 * With no arguments, summary is a new BranchSummary rather than null, even though its type allows
 * null.
 */
data class BranchMetricsDataState(
    val status: String = "",
    val isLoading: Boolean = false,
    val lastUpdatedKey: String = "",
    val message: String? = null,
    val error: String? = null,
    val summary: BranchSummary? = BranchSummary(),
    val branchPerformance: List<BranchPerformanceLine> = emptyList()
)
