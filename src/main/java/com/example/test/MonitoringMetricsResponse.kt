package com.example.test

import com.google.gson.annotations.SerializedName

/**
 * Monitoring metrics: sales, discount, refund and duplicate-receipt trends, analytics series,
 * notifications, terminals, recent activity and pending cash drops.
 */
data class MonitoringMetricsResponse(
    val status: String,
    val total_sales: Double,
    val sales_count: Int,
    val revenue: Double,
    val drawer_balance: Double,
    val discount_today: Double = 0.0,
    val discount_trend_value: String = "MK 0",
    val discount_trend_percent: String = "0.0%",
    val discount_state: String = "neutral",
    val sales_trend_value: String,
    val sales_trend_percent: String,
    val sales_is_positive: Boolean,
    val count_trend_value: String,
    val count_trend_percent: String,
    val count_is_positive: Boolean,
    val profit_trend_value: String,
    val profit_trend_percent: String,
    val profit_is_positive: Boolean,
    @SerializedName("refunded_today") val refunded_today: Double,
    @SerializedName("refund_trend_value") val refund_trend_value: String,
    @SerializedName("refund_trend_percent") val refund_trend_percent: String,
    @SerializedName("refund_is_positive") val refund_is_positive: Boolean,
    @SerializedName("duplicate_receipts") val duplicate_receipts: Int,
    @SerializedName("duplicate_trend_value") val duplicate_trend_value: String,
    @SerializedName("duplicate_trend_percent") val duplicate_trend_percent: String,
    @SerializedName("duplicate_is_positive") val duplicate_is_positive: Boolean,
    val analytics_labels: List<String>,
    val analytics_sales: List<Double>,
    val analytics_orders: List<Int>,
    val analytics_daily_avg: Double,
    val analytics_daily_trend_pct: String? = "0.0%",
    val analytics_daily_is_positive: Boolean? = true,
    @SerializedName("notifications") val notifications: List<NotificationDto> = emptyList(),
    val terminals: List<TerminalMetric>,
    @SerializedName("systemNotifications") val systemNotifications: List<SystemNotificationEntity>? = emptyList(),
    @SerializedName("recent_activity") val recent_activity: List<RecentActivityDto>,

    @SerializedName("pendingCashDrops") val pendingCashDrops: List<PendingCashDropDto>? = emptyList()
)
