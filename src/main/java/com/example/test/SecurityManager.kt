/*
 * Keeps a process-wide terminal freeze flag with its reason, and offers stateless helpers for key
 * material, AES-GCM encryption, SHA-256 hashing, Base64 masking and expiry checks. A secret from
 * generateDeviceSecret feeds deriveStableOfflineKey, and the resulting AES key is handed to
 * encryptPayload and decryptPayload. The ciphertext and IV that encryption returns must be passed
 * back together to decrypt. Only the two freeze methods write the freeze state, and callers
 * observe it through isTerminalFrozen.
 */
package com.example.test

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Security Manager for the POS terminal.
 * Handles key derivation, payload encryption, hashing and the terminal freeze state.
 */
object SecurityManager {

    // 🔐 TERMINAL FREEZE STATE
    private val _isTerminalFrozen = MutableStateFlow(false)
    /**
     * Collectors get the current value first and then each change; setting the same value again
     * emits nothing new.
     */
    val isTerminalFrozen: StateFlow<Boolean> = _isTerminalFrozen.asStateFlow()

    /**
     * Keeps the last reason given; releaseTerminalLockdown leaves it unchanged.
     */
    private var _freezeReason: String = "Administrative Intervention"
    val freezeReason: String get() = _freezeReason

    /**
     * Records the freeze reason and marks the terminal as frozen.
     */
    fun enforceImmediateTerminalFreeze(reason: String) {
        // The reason is stored before the flag flips, so a collector reacting to true can read the
        // matching reason.
        _freezeReason = reason
        _isTerminalFrozen.value = true
    }

    /**
     * Clears the terminal freeze flag.
     */
    fun releaseTerminalLockdown() {
        _isTerminalFrozen.value = false
    }

    /**
     * 32 random bytes always encode to a 44-character Base64 string without line breaks.
     */
    fun generateDeviceSecret(): String {
        val secureRandom = SecureRandom()
        val key = ByteArray(32)
        secureRandom.nextBytes(key)
        return Base64.encodeToString(key, Base64.NO_WRAP)
    }

    /**
     * HMAC-SHA256 keyed by the UTF-8 secret over "orgId|branchId" gives 32 bytes, so the same
     * three inputs always rebuild the same AES-256 key. If any step throws, a SHA-256 digest of
     * "secret|org|branch", also 32 bytes, is used instead.
     */
    fun deriveStableOfflineKey(deviceSecret: String, orgId: String, branchId: String): SecretKeySpec {
        return try {
            val rawSalt = "$orgId|$branchId"
            val mac = Mac.getInstance("HmacSHA256")
            val secretKey = SecretKeySpec(deviceSecret.toByteArray(Charsets.UTF_8), "HmacSHA256")
            mac.init(secretKey)
            val derivedKeyBytes = mac.doFinal(rawSalt.toByteArray(Charsets.UTF_8))
            SecretKeySpec(derivedKeyBytes, "AES")
        } catch (e: Exception) {
            val digest = MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest("$deviceSecret|$orgId|$branchId".toByteArray(Charsets.UTF_8))
            SecretKeySpec(hashBytes, "AES")
        }
    }

    /**
     * Each call draws a fresh 12-byte IV. The cipher appends a 16-byte tag, so 10 input bytes give
     * 26 ciphertext bytes. Returns (ciphertext, IV) in Base64, or null on any failure.
     */
    fun encryptPayload(data: String, secretKey: SecretKeySpec): Pair<String, String>? {
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val iv = ByteArray(12)
            SecureRandom().nextBytes(iv)
            val spec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec)
            val cipherText = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
            val b64CipherText = Base64.encodeToString(cipherText, Base64.NO_WRAP)
            val b64Iv = Base64.encodeToString(iv, Base64.NO_WRAP)
            Pair(b64CipherText, b64Iv)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A wrong key, wrong IV or altered ciphertext fails the tag check in doFinal, and that
     * surfaces here as null.
     */
    fun decryptPayload(encryptedBase64: String, ivBase64: String, secretKey: SecretKeySpec): String? {
        return try {
            val cipherText = Base64.decode(encryptedBase64, Base64.NO_WRAP)
            val iv = Base64.decode(ivBase64, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
            val decryptedBytes = cipher.doFinal(cipherText)
            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Lowercase hex of the 32-byte digest, always 64 characters.
     */
    fun generateHash(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { "%02x".format(it) }
    }

    fun generateMraFiscalSignature(
        branchId: String,
        mraTerminalCode: String,
        totalAmount: Double,
        timestamp: String,
        mraSecret: String
    ): String {
        // Field order, the separator and Double's text form all change the hash: 150.0 is written
        // as "150.0", but ten million is written as "1.0E7".
        val payload = "$branchId|$mraTerminalCode|$totalAmount|$timestamp|$mraSecret"
        return generateHash(payload)
    }

    // 🔐 BASE64 VALUE MASKING

    fun hideValue(value: String): String {
        // Plain UTF-8 Base64 that revealValue reverses, e.g. "12.5" becomes "MTIuNQ==".
        return android.util.Base64.encodeToString(value.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)
    }

    fun revealValue(hiddenValue: String): Double {
        return try {
            // DEFAULT also accepts line-wrapped input. Invalid Base64 or non-numeric text yields
            // 0.0.
            val decoded = android.util.Base64.decode(hiddenValue, android.util.Base64.DEFAULT)
            String(decoded, Charsets.UTF_8).toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Returns true once the expiry timestamp has passed or cannot be parsed.
     * Null, empty and "NEVER" never expire.
     */
    fun isKeyExpired(expiryString: String?): Boolean {
        if (expiryString.isNullOrEmpty() || expiryString == "NEVER") return false
        return try {
            // Read in the device's default time zone, e.g. "2030-01-01 00:00:00".
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = formatter.parse(expiryString)
            val currentMs = System.currentTimeMillis()
            // A null parse result counts as the epoch, so the key reads as expired.
            currentMs > (date?.time ?: 0L)
        } catch (e: Exception) {
            true
        }
    }
}
