/*
 * OkHttp resolver that uses the system DNS and, just for one fixed backend hostname, answers a
 * failed lookup with a hard-coded address.
 */
package com.example.test

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class CloudflareDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            Dns.SYSTEM.lookup(hostname)
        } catch (e: UnknownHostException) {
            if (hostname == "pos-backend.example") {
                // Fallback to direct IP if DNS resolution fails
                listOf(InetAddress.getByName("203.0.113.10"))
            } else {
                // Any other host rethrows the original UnknownHostException, so callers see the
                // normal resolution failure.
                throw e
            }
        }
    }
}
