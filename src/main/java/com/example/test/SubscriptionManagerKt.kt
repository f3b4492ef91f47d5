/*
 * Counts whole days from today to an expiry date for the banner countdown.
 */
@file:JvmName("SubscriptionManagerKt")

package com.example.test

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

internal fun getDaysUntilExpiry(expiryDateString: String?): Long {
    if (expiryDateString.isNullOrBlank()) return 0
    return try {
        // Keeps the leading yyyy-MM-dd, dropping any time part.
        val safeDateString = expiryDateString.take(10)
        val expiryDate = LocalDate.parse(safeDateString, DateTimeFormatter.ISO_LOCAL_DATE)
        val today = LocalDate.now()
        // Negative once past; blank or unparsable input yields 0.
        ChronoUnit.DAYS.between(today, expiryDate)
    } catch (e: Exception) { 0 }
}
