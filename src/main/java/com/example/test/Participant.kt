/*
 * Plain value holder pairing an integer id with a name and phone string.
 */
package com.example.test

data class Participant(
    val id: Int,
    val name: String,
    val phone: String
)
