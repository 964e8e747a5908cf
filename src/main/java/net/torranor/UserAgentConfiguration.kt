/*
 * Holds user-agent fields and formats them into a single header string.
 */
package net.torranor

public data class UserAgentConfiguration(
    val clientName: String,
    val appVersion: String,
    val mobileServiceApiVersion: String,
    val key: String,
    val device: String,
    val operatingSystem: String = "Android",
    val operatingSystemVersion: String,
) {
    /**
     * E.g. App, 1.0, 3023.1, k, devX and OS version 14 give App/1.0/3023.1/k (devX; Android; 14).
     */
    public fun toHeaderValue(): String {
        return StringBuilder()
            .append(clientName).append("/")
            .append(appVersion).append("/")
            .append(mobileServiceApiVersion).append("/")
            .append(key).append(" (")
            .append(device).append("; Android; ")
            .append(operatingSystemVersion).append(")")
            .toString()
    }
}
