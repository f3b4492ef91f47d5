/*
 * Plain value holder for one changelog entry's title, date, description and category.
 */
package com.example.test

data class ChangeLogItem(
    val title: String,
    val date: String,
    val description: String,
    val category: String
)
