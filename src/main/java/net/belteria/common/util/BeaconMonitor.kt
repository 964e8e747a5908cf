/*
 * Wraps a scanner for the given UUIDs and forwards each reported batch to listener along with this
 * monitor, so one listener can tell several monitors apart. Ranging starts and stops the scanner
 * directly.
 */
package net.belteria.common.util

import app.device.AppInfo
import app.device.Beacon

internal class BeaconMonitor(
    uuids: HashSet<String>,
    private val listener: RangingListener,
    context: AppInfo
) {

    private val scanner = AndroidBeaconScannerImpl(uuids, context, this::notifyListener)

    private fun notifyListener(beacons: List<Beacon>) {
        listener.onBeaconsRanged(this, beacons)
    }

    fun startRanging() { scanner.start() }
    fun stopRanging() { scanner.stop() }

    fun interface RangingListener {
        fun onBeaconsRanged(monitor: BeaconMonitor, beacons: List<Beacon>)
    }
}
