/*
 * Describes a business type by identifier, title, description and icon string.
 */
package com.example.test

data class BusinessType(val id: String, val title: String, val desc: String, val icon: String)
