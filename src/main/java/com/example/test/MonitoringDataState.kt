/*
 * Holds one immutable snapshot of monitoring figures for display: totals and counts, pre-formatted
 * trend text with a direction flag per metric, chart series, lists of pending items, notifications
 * and terminals, plus a loading flag. A default instance shows zeroed numbers, "Loading..." trend
 * text, "0.0%" percents and empty lists.
 */
package com.example.test

/**
 * As a data class, an updated state is built with copy(), which changes only the named fields, and
 * equality compares every field. The discount trend uses the string discountState where the other
 * trends use a boolean.
 */
data class MonitoringDataState(
    val totalSales: Double = 0.0,
    val salesCount: Int = 0,
    val revenue: Double = 0.0,
    val drawerBalance: Double = 0.0,
    val discountToday: Double = 0.0,
    val discountTrendValue: String = "MK 0",
    val discountTrendPercent: String = "0.0%",
    val discountState: String = "neutral",
    val salesTrendValue: String = "Loading...",
    val salesTrendPercent: String = "0.0%",
    val salesIsPositive: Boolean = true,
    val countTrendValue: String = "Loading...",
    val countTrendPercent: String = "0.0%",
    val countIsPositive: Boolean = true,
    val profitTrendValue: String = "Loading...",
    val profitTrendPercent: String = "0.0%",
    val profitIsPositive: Boolean = true,
    val lastUpdatedTime: String? = null,
    val refundedToday: Double = 0.0,
    val refundTrendValue: String = "Loading...",
    val refundTrendPercent: String = "0.0%",
    val refundIsPositive: Boolean = true,
    val duplicateReceipts: Int = 0,
    val duplicateTrendValue: String = "Loading...",
    val duplicateTrendPercent: String = "0.0%",
    val duplicateIsPositive: Boolean = true,
    // Analytics Data
    val analyticsLabels: List<String> = emptyList(),
    val analyticsSales: List<Double> = emptyList(),
    val analyticsOrders: List<Int> = emptyList(),
    val recentActivity: List<ActivityLogUI> = emptyList(),
    val analyticsDailyAvg: Double = 0.0,
    val analyticsDailyTrendPct: String = "0.0%",
    val analyticsDailyIsPositive: Boolean = true,
    val pendingCashDrops: List<PendingCashDropUI> = emptyList(),
    val activeNotifications: List<AdminNotificationUI> = emptyList(),
    val terminals: List<TerminalInfoState> = emptyList(),
    val isLoading: Boolean = false
)
