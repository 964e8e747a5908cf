/*
 * Groups client and device details and formats them into one user agent header value.
 */
package de.rendavia.mobileservice.component

public data class UserAgentConfiguration(
    val clientName: String,
    val appVersion: String,
    val mobileServiceApiVersion: String,
    val key: String,
    val device: String,
    val operatingSystem: String,
    val operatingSystemVersion: String,
) {

    internal fun asHeaderValue(): String {
        // Slash-joins the client fields, then lists device details in parentheses separated by
        // semicolons.
        return "$clientName/$appVersion/$mobileServiceApiVersion/$key ($device; $operatingSystem; $operatingSystemVersion)"
    }
}
