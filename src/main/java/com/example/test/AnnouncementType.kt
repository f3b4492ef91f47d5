/*
 * Fixed set of three announcement kinds.
 */
package com.example.test

enum class AnnouncementType {
    PLAY_STORE_UPDATE,
    SYSTEM_MAINTENANCE,
    NEW_FEATURE
}
