/*
 * Sync stages in declared order, from not started to complete.
 */
package com.example.test

enum class SyncStep { NOT_STARTED, SYNC_ORG_DATA, SYNC_PRODUCTS, COMPLETE }
