/*
 * Plain holder for parked-sale fields, with the cart as JSON text and created_at as a String
 * rather than epoch millis.
 */
package com.example.test

data class ParkedNetworkData(
    val park_id: Int,
    val org_id: Int,
    val user_id: Int,
    val branch_id: Int,
    val customer_name: String?,
    val total_items: Int,
    val cart_json: String,
    val created_at: String
)
