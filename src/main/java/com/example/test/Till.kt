/*
 * Value type for a till, holding its branch and staff as display strings.
 */
package com.example.test

data class Till(
    val id: Int,
    val name: String,
    val branchName: String,
    val staffName: String
)
