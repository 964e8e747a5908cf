package de.rendavia.networktime.model

/**
 * A network timestamp paired with the system time and elapsed realtime at which it was taken,
 * together with how far it can be trusted.
 */
data class TimeReference(
    val networkTimestamp: Long,
    val systemTimestamp: Long,
    val elapsedRealtime: Long,
    val trustLevel: TrustLevel,
) {
    /**
     * Added to elapsed realtime to get epoch milliseconds.
     */
    val elapsedRealtimeOffset: Long
        get() = networkTimestamp - elapsedRealtime

    /**
     * Added to the system time to get epoch milliseconds.
     */
    val systemTimeOffset: Long
        get() = networkTimestamp - systemTimestamp

    /**
     * With a network time of 10,500 taken at system time 10,000, systemTimeOffset is 500.
     * invalidReference has both at 0, so its systemTimeOffset adds nothing.
     */
    companion object {
        /**
         * No network time known: zero offsets at SYSTEM_TIME, so the system clock is used as is.
         */
        fun invalidReference(): TimeReference = TimeReference(0, 0, 0, TrustLevel.SYSTEM_TIME)
    }
}
