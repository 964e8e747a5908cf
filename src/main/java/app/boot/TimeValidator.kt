package app.boot

import android.os.SystemClock
import app.clock.ClockType
import app.clocksource.BootCountSource
import app.clocksource.NetworkTimeConfig
import app.clocksource.NetworkTimeListener
import kotlin.math.abs

class TimeValidator(
    config: NetworkTimeConfig,
    private val clockSource: BootCountSource,
    listener: NetworkTimeListener,
) {

    /**
     * Maps the trust in the stored boot info to a clock type and, within the same boot, a
     * corrected system timestamp when the wall clock has moved.
     */
    fun validate(bootInfo: BootInfo): CheckResult {
        val trustLevel = determineTrustLevel(bootInfo)
        var clockType = trustLevel.toClockType()
        var correctedSystemTimestamp: Long? = null

        when (trustLevel) {
            TrustLevel.VALID -> {
                // Current network time is the stored network time plus the elapsed uptime since it
                // was stored.
                val networkNow = SystemClock.elapsedRealtime() - bootInfo.elapsedRealtime + bootInfo.networkTimestamp
                val systemClockDiff = System.currentTimeMillis() - networkNow
                val fakedClockDiff = bootInfo.systemTimestamp - bootInfo.networkTimestamp
                // Compares the current wall-clock offset with the stored offset. For example,
                // offsets of 5000 ms now and 1000 ms stored differ by 4 s, which is under 60 s, so
                // no correction is made.
                val correctionNeeded = abs(systemClockDiff - fakedClockDiff) > MAX_CLOCK_DRIFT_MS
                if (correctionNeeded) {
                    // Rebases the stored system timestamp so its offset from network time matches
                    // the current one.
                    correctedSystemTimestamp = bootInfo.networkTimestamp + systemClockDiff
                }
            }
            TrustLevel.PRESUMED_VALID, TrustLevel.INVALID -> {
                // if the system clock has been adjusted backward don't use it
                if (System.currentTimeMillis() < bootInfo.systemTimestamp - MAX_CLOCK_DRIFT_MS) {
                    clockType = ClockType.SYSTEM_TIME
                }
            }
        }

        return CheckResult(
            trustLevel = clockType,
            correctedSystemTimestamp = correctedSystemTimestamp
        )
    }

    private fun determineTrustLevel(bootInfo: BootInfo): TrustLevel {
        // elapsedRealtime went backwards ~ reboot
        if (SystemClock.elapsedRealtime() < bootInfo.elapsedRealtime) {
            return TrustLevel.INVALID
        }

        val currentBootCount = clockSource.bootCount
        val storedBootCount: Int? = when {
            bootInfo.hasBootCount -> bootInfo.bootCount
            else -> null
        }

        // Only an equal boot count on both sides gives full trust; a mismatch or a count present
        // on only one side counts as a reboot.
        return when {
            // Stored no boot count, but current has -> assume rebooted
            !bootInfo.hasBootCount && currentBootCount != null -> TrustLevel.INVALID

            // Stored boot count, but current has none -> assume rebooted
            bootInfo.hasBootCount && currentBootCount == null -> TrustLevel.INVALID

            // Stored boot count is the same as current -> assume same boot session
            bootInfo.hasBootCount && currentBootCount != null ->
                if (storedBootCount == currentBootCount) {
                    TrustLevel.VALID
                } else {
                    TrustLevel.INVALID
                }

            // No boot count available at all, elapsedRealtime suggests no reboot
            else -> TrustLevel.PRESUMED_VALID
        }
    }

    private fun TrustLevel.toClockType(): ClockType = when (this) {
        TrustLevel.VALID -> ClockType.SAME_BOOT
        TrustLevel.PRESUMED_VALID -> ClockType.SAME_BOOT_SOFT
        TrustLevel.INVALID -> ClockType.SYSTEM_TIME_OFFSET
    }

    data class CheckResult(
        val trustLevel: ClockType,
        val correctedSystemTimestamp: Long?,
    )

    private enum class TrustLevel {
        /**
         * Same boot session was ensured
         */
        VALID,

        /**
         * The boot session count was not available but elapsedRealtime suggests we did not
         * reboot, so we have SOME confidence that we are in the same boot session.
         */
        PRESUMED_VALID,

        /**
         * Same boot session was disproved
         */
        INVALID,
    }

    companion object {

        /**
         * One minute of tolerance for clock comparisons.
         */
        private const val MAX_CLOCK_DRIFT_MS = 60 * 1000L
    }
}
