/*
 * Holds immutable connection settings and derives a per-route hash from them. Every update method
 * returns a modified copy instead of changing this instance, so callers must keep the returned
 * value.
 */
package de.rendavia.mobileservice.component

import de.rendavia.mobileservice.core.HashUtils

public data class NetworkConfiguration(
    val host: String,
    val port: Int,
    val userAgentConfiguration: UserAgentConfiguration,
    val deviceIdentifier: String,
    val apiKey: String
) {

    /**
     * Hashes client name, raw version string and route joined by '|'. The version is parsed on
     * every call, so a malformed version throws here.
     */
    internal fun getPathHash(route: String): String {
        val ua = userAgentConfiguration

        // Built hash input
        val hashInput = "${ua.clientName}|${ua.mobileServiceApiVersion}|$route"

        // Versions at or above 3023.1 use SHA-512; e.g. 3023.0 falls back to SHA-1.
        return if (MobileServiceApiVersion.fromString(ua.mobileServiceApiVersion) >= MobileServiceApiVersion(3023, 1)) {
            HashUtils.getSha512(hashInput)
        } else {
            HashUtils.getSha1(hashInput)
        }
    }

    public fun updateHostAndPort(
        host: String,
        port: Int?
    ): NetworkConfiguration {
        // A null port keeps the current port, while the host is always replaced.
        return this.copy(
            host = host,
            port = port ?: this.port
        )
    }

    public fun updateUserAgentConfigurationAndApiKey(
        userAgentConfiguration: UserAgentConfiguration,
        apiKey: String
    ): NetworkConfiguration {
        return this.copy(
            userAgentConfiguration = userAgentConfiguration,
            apiKey = apiKey
        )
    }

    /**
     * The new string is not validated here; it is first parsed when getPathHash runs.
     */
    public fun updateMobileServiceVersion(
        version: String
    ): NetworkConfiguration {
        return this.copy(
            userAgentConfiguration = this.userAgentConfiguration.copy(
                mobileServiceApiVersion = version
            )
        )
    }
}
