/*
 * Queries each server in a fixed list through NtpClient, one after another, and keeps every
 * answer. The answer with the smallest round trip becomes a TimeReference marked RUNTIME. If no
 * server answered, all failures are thrown together in an NtpSyncException.
 */
package de.rendavia.networktime.ntp

import de.rendavia.networktime.model.TimeReference
import de.rendavia.networktime.model.TrustLevel

internal class NtpRequestHelper(private val ntpClient: NtpClient) {

    suspend fun queryNtpServers(): TimeReference {
        // every server is queried; the response with the shortest round trip wins
        val responses: MutableList<NtpResponse> = mutableListOf()
        // Slots match NTP_SERVERS by index, so each failure can be paired with its host.
        val errors = arrayOfNulls<Throwable>(NTP_SERVERS.size)

        for (i in NTP_SERVERS.indices) {
            try {
                responses += ntpClient.runRequest(NTP_SERVERS[i])
            } catch (t: Throwable) {
                errors[i] = t
            }
        }

        // This is null only when every request failed, which leads to the exception.
        val ntpResponse = responses
            .minByOrNull { it.calculateRoundTrip() }
            ?: throw NtpSyncException(
                errors.mapIndexedNotNull { i, throwable ->
                    throwable?.let { NTP_SERVERS[i] to it }
                }
            )

        return TimeReference(
            ntpResponse.calculateNetworkTime(),
            ntpResponse.responseTime,
            ntpResponse.responseElapsedRealtime,
            TrustLevel.RUNTIME
        )
    }

    companion object {
        private val NTP_SERVERS =
            arrayOf(
                // German NTP pool
                "0.de.pool.ntp.org",
                "1.de.pool.ntp.org",
                // Googles NTP
                "time.google.com"
            )
    }
}
