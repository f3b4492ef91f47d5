@file:JvmName("DeviceIdentityDaoKt")

package com.example.test

import javax.crypto.spec.SecretKeySpec

/**
 * Derives the stable offline key from the stored device identity, or null if none is stored.
 */
suspend fun getEncryptionKey(dao: DeviceIdentityDao): SecretKeySpec? {
    // With no stored identity this returns null before any derivation, so callers must handle
    // having no key.
    val identity = dao.getIdentity() ?: return null
    
    // Stable key tied to device_secret, org and branch
    return SecurityManager.deriveStableOfflineKey(
        identity.device_secret,
        identity.org_id,
        identity.branch_id
    )
}
