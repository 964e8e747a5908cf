package de.rendavia.networktime.device

import android.os.SystemClock

/**
 * The device's clocks: milliseconds since boot and the wall clock.
 */
internal class DeviceTimeProvider {
    val elapsedRealtime: Long
        get() = SystemClock.elapsedRealtime()

    val systemTime: Long
        get() = System.currentTimeMillis()
}
