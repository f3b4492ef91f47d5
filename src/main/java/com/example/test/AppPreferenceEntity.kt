/*
 * Holds one preference entry as a key and a nullable value.
 */
package com.example.test

data class AppPreferenceEntity(
    val prefKey: String,
    val prefValue: String?
)
