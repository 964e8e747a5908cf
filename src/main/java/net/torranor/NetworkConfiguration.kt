/*
 * Holds connection settings and derives a route signature by hashing client name, API version and
 * route joined by pipes, choosing the hash by API version.
 */
package net.torranor

import auth.HashUtils

public data class NetworkConfiguration(
    val host: String,
    val port: Int,
    val userAgentConfiguration: UserAgentConfiguration,
    val deviceIdentifier: String,
    val apiKey: String,
) {
    public fun buildRouteSignature(route: String): String {
        val prefix = "${userAgentConfiguration.clientName}|${userAgentConfiguration.mobileServiceApiVersion}|$route"
        val apiVersion = userAgentConfiguration.mobileServiceApiVersion
        val apiVersionParts = apiVersion.split(".")
        // The version must split into exactly two parts, otherwise require throws
        // IllegalArgumentException; non-numeric parts throw NumberFormatException.
        require(apiVersionParts.size == 2)
        val apiVersionS = MobileServiceApiVersion(apiVersionParts[0].toInt(), apiVersionParts[1].toInt())

        // Versions at or above 3023.1 use sha512Hex, lower ones sha1Hex; e.g. 3023.0 uses sha1Hex.
        val path = if (apiVersionS >= MobileServiceApiVersion(3023, 1)) {
            HashUtils.sha512Hex(prefix)
        } else {
            HashUtils.sha1Hex(prefix)
        }
        return path
    }
}
