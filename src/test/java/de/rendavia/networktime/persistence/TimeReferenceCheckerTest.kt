/*
 * Checks the trust level TimeReferenceChecker gives a stored network time reference. The device's
 * boot count setting is 5; each reference carries a boot count, the current elapsed realtime, a
 * system timestamp and a network timestamp.
 */
package de.rendavia.networktime.persistence

import android.os.SystemClock
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import de.rendavia.networktime.device.BootCountProvider
import de.rendavia.networktime.device.BootIdProvider
import de.rendavia.networktime.device.DeviceTimeProvider
import de.rendavia.networktime.model.TrustLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeReferenceCheckerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val checker = TimeReferenceChecker(DeviceTimeProvider(), BootCountProvider(context), BootIdProvider())

    /**
     * Elapsed realtime is always taken now, so references of the same boot differ only in their
     * two timestamps.
     */
    private fun reference(bootCount: Int, systemTimestamp: Long, networkTimestamp: Long) =
        TimeReferenceEntity.newBuilder()
            .setHasBootCount(true)
            .setBootCount(bootCount)
            .setElapsedRealtime(SystemClock.elapsedRealtime())
            .setSystemTimestamp(systemTimestamp)
            .setNetworkTimestamp(networkTimestamp)
            .build()

    @Test
    fun trustOfAStoredNetworkTimeDependsOnTheBootAndOnTheSystemClock() {
        // Makes 5 the current boot count: references with 5 count as the same boot, those with 4
        // as another boot.
        Settings.Global.putInt(context.contentResolver, Settings.Global.BOOT_COUNT, 5)
        val now = System.currentTimeMillis()

        // Same boot, clock untouched: trusted, nothing to correct.
        val same = checker.checkReference(reference(5, now, now - 2_000))
        assertEquals(TrustLevel.SAME_BOOT, same.trustLevel)
        assertNull(same.correctedSystemTimestamp)

        // Same boot, but the system clock moved an hour against the network time since saving.
        val moved = checker.checkReference(reference(5, now - 3_600_000, now - 3_600_000))
        assertEquals(TrustLevel.SAME_BOOT, moved.trustLevel)
        assertNotNull(moved.correctedSystemTimestamp)

        // Another boot: only the offset to the system clock is left, unless that clock was set back.
        assertEquals(TrustLevel.SYSTEM_TIME_OFFSET, checker.checkReference(reference(4, now - 1_000, now)).trustLevel)
        // Here the saved system time lies 600000 ms (ten minutes) ahead of now, so the clock
        // stands behind the saved value and only SYSTEM_TIME is left.
        assertEquals(TrustLevel.SYSTEM_TIME, checker.checkReference(reference(4, now + 600_000, now)).trustLevel)
    }
}
