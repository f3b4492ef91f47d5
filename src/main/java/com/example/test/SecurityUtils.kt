package com.example.test

import org.mindrot.jbcrypt.BCrypt

/**
 * Client-Side Password Utility
 * Handles one-way password hashing (BCrypt)
 */
object SecurityUtils {
    /**
     * Hashes a password with a freshly generated BCrypt salt.
     */
    fun hashPassword(password: String): String {
        return BCrypt.hashpw(password, BCrypt.gensalt())
    }

    /**
     * Verifies a password against a BCrypt hash; returns false on malformed hashes.
     */
    fun checkPassword(password: String, hashed: String): Boolean {
        return try {
            BCrypt.checkpw(password, hashed)
        } catch (e: Exception) {
            false
        }
    }
}
