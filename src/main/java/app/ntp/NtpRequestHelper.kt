package app.ntp

import app.clock.ClockType
import app.clock.TimeReference

/**
 * Queries a fixed list of NTP hosts and derives a [TimeReference] from the best response.
 */
internal class NtpRequestHelper(private val ntpClient: NtpClient) {

    /**
     * Queries the NTP hosts in sequence and uses the response with the smallest [NtpResponse.roundTripDelay].
     *
     * @throws NtpSyncFailedException if none of the hosts delivered a valid response
     */
    suspend fun queryNtpServers(): TimeReference {
        // The hosts are queried one after another, and a failure only records its error, so the
        // remaining hosts are still tried.
        val ntpResponses = mutableListOf<NtpResponse>()
        // Indexed in step with NTP_HOSTS, so each error can be paired with its host later.
        val errors = arrayOfNulls<Throwable>(NTP_HOSTS.size)
        NTP_HOSTS.forEachIndexed { index, host ->
            runCatching {
                val ntpResponse = ntpClient.queryServer(host)
                ntpResponses.add(ntpResponse)
            }.onFailure {
                errors[index] = it
            }
        }

        // The smallest round trip gives the least uncertainty in the derived offset, and null here
        // means every host failed.
        val bestResponse = ntpResponses.minByOrNull { it.roundTripDelay }
        if (bestResponse == null) {
            // Only hosts that failed are listed, each with its own error.
            val failures = errors.mapIndexedNotNullTo(ArrayList<Pair<String, Throwable>>()) { index, error ->
                error?.let { NTP_HOSTS[index] to it }
            }
            throw NtpSyncFailedException(failures)
        }
        return TimeReference(
            uptimeMillisDriftAtSync = bestResponse.clockOffset,
            bestResponse.responseTime,
            bestResponse.responseElapsedRealtime,
            timeSource = ClockType.RUNTIME,
        )
    }

    companion object {
        private val NTP_HOSTS = arrayOf(
            "0.de.pool.ntp.org",
            "1.de.pool.ntp.org",
            "time.google.com"
        )
    }
}
