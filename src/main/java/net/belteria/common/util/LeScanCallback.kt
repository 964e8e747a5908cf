/*
 * Receives LE scan results and adds each one, converted by the scanner's toDevice, to the
 * scanner's shared devices set. runBlocking holds the scan callback thread until mutex is
 * acquired, so additions never interleave with the timer's copy-and-clear of that set. Null
 * results are ignored.
 */
package net.belteria.common.util

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

internal class LeScanCallback(
    private val scanner: AndroidBeaconScanner
) : ScanCallback() {

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        if (results == null) return
        runBlocking {
            scanner.mutex.withLock {
                scanner.devices += results.map { scanner.toDevice(it) }
            }
        }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        if (result == null) return
        runBlocking {
            scanner.mutex.withLock {
                scanner.devices += scanner.toDevice(result)
            }
        }
    }
}
