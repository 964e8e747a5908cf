/*
 * Collects per-server NTP failures and builds a message with one line per server error.
 */
package de.rendavia.networktime.ntp

class NtpSyncException(val exceptions: List<Pair<String, Throwable>>) : Throwable() {

    override val message: String
        get() = buildString {
            append("NTP sync failed!")
            appendLine()

            // An empty list yields only the header line.
            for ((server, error) in exceptions) {
                append("Request to $server: $error")
                appendLine()
            }
        }
}
