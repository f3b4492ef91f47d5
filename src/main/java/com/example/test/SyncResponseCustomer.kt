package com.example.test

// Server response to a customer sync batch
data class SyncResponseCustomer(
    val status: String,
    val message: String,
    val synced_ids: List<Long> // IDs the server reports as synced
)
