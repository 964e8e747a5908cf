/*
 * Holds host/error pairs; each read of message rebuilds a header plus one line per pair, or just
 * the header if there are none.
 */
package app.ntp

internal class NtpSyncFailedException(private val exceptionMap: ArrayList<Pair<String, Throwable>>) : Throwable() {
    override val message: String
        get() {
            val exOut = StringBuilder().append("NTP sync failed!\n")
            exceptionMap.forEach { exOut.append("Request to ${it.first}: ${it.second}\n") }
            return exOut.toString()
        }
}
