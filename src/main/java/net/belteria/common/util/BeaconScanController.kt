/*
 * Forwards whatever a scanner built from the guids and app info reports to the listener; start and
 * stop delegate to it.
 */
package net.belteria.common.util

import app.device.AppInfo
import messages.BeaconServicesListener

class BeaconScanController(
    guids: List<String>,
    appInfo: AppInfo,
    private val callback: BeaconServicesListener
) {

    private val scanner = AndroidBeaconScanner(guids, appInfo) {
        callback.onServicesFound(it)
    }


    fun start() = scanner.start()
    fun stop() = scanner.stop()
}
