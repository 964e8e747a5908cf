package de.rendavia.networktime.ntp

/**
 * A holder for the received time packet and calculated delay and offset.
 *
 */
internal data class NtpResponse(
    val referenceTime: Long,
    val originateTime: Long,
    val receiveTime: Long,
    val transmitTime: Long,

    val responseTime: Long,
    val responseElapsedRealtime: Long
) {

    /** Calculates network time at the time point we received the response from the NTP server.  */
    fun calculateNetworkTime() = responseTime + calculateOffset()

    /**
     * Calculates the clock offset between system clock and NTP time as per formula <pre>`o = ((t1 - t0) +
     * (t2 - t3)) / 2`</pre>.
     *
     * @return clock offset in millisecond
     */
    private fun calculateOffset(): Long =
        ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2

    /**
     * Calculates round trip in millis (if system clock is not changed in between request and response)
     * as per formula <pre>`d0 = (t3 - t0) - (t2 - t1)`</pre>.
     *
     * @return round trip delay in ms
     */
    fun calculateRoundTrip() = (responseTime - originateTime) - (transmitTime - receiveTime)
}
