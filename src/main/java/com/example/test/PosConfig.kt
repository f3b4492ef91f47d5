/*
 * Holds the VAT rate and an integer mra_enabled flag from the response config.
 */
package com.example.test

data class PosConfig(
    val vat_rate: Double,
    val mra_enabled: Int
)
