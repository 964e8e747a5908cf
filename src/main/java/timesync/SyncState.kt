package timesync

import app.clock.ClockType

/**
 * Snapshot of a [TimeReference].
 *
 * Attributes:
 * - `trustLevel` [ClockType]: How much this time can be trusted.
 * - `elapsedRealtimeOffset` [Long] in millis: Offset between the network and `elapsedRealtime` timestamps.
 * - `systemClockOffset` [Long] in millis: Offset between the network and the system clock.
 * */

data class SyncState(
    val trustLevel: ClockType,
    val elapsedRealtimeOffset: Long,
    val systemClockOffset: Long,
)
