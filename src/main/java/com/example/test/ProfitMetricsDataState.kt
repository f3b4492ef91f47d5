/*
 * Immutable snapshot of profit totals, per-product profit lines and loading, message and error
 * fields; every field has a default, so ProfitMetricsDataState() gives an empty state.
 */
package com.example.test

data class ProfitMetricsDataState(
    val status: String = "",
    val isLoading: Boolean = false,
    val lastUpdatedKey: String = "",
    val message: String? = null,
    val netProfitAmount: Double = 0.0,
    val totalCostOfGoods: Double = 0.0,
    val marginPercentage: Double = 0.0,
    val productProfitLines: List<ProductProfitLine> = emptyList(),
    val error: String? = null,
)
