package de.rendavia.networktime

import de.rendavia.networktime.model.TrustLevel

/**
 * Both offsets are in milliseconds, because they are added to millisecond clock readings.
 */
data class SyncState(
    val trustLevel: TrustLevel,
    val elapsedRealtimeOffset: Long, // added to elapsedRealtime to get epoch
    val systemClockOffset: Long, // added to system.currentTimeMillis to get epoch
)
