/*
 * Holds refund metrics state: a loading flag, an optional error and summary, and performance lines
 * that default to empty.
 */
package com.example.test

data class RefundMetricsDataState(
    val status: String = "",
    val isLoading: Boolean = false,
    val lastUpdatedKey: String = "",
    val error: String? = null,
    val summary: RefundSummary? = null,
    val refundPerformance: List<RefundPerformanceLine> = emptyList()
)
