/*
 * Scans for Bluetooth LE advertisements that match the given service UUIDs and hands the collected
 * devices to callback in batches. start begins a scan through scanLeDevice, which on API 31 and
 * above may first suspend for a runtime permission request. It also schedules a timer that drains
 * devices under mutex every ten seconds. LeScanCallback fills devices from scan results through
 * toDevice while holding the same mutex. stop halts the scan, and the cleared scanning flag makes
 * the timer cancel itself on its next tick.
 */
package net.belteria.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import app.device.AppInfo
import app.device.TargetMarker
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@SuppressLint("MissingPermission")
internal class AndroidBeaconScanner(
    uuids: List<String>,
    private val context: AppInfo,
    val callback: (Set<BeaconService>) -> Unit
) : TargetMarker {

    /**
     * Balanced mode trades scan latency against power, and no report delay is set on the builder.
     */
    private val settings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        .build()

    /**
     * One filter per service UUID, and a result is reported when any filter matches. A malformed
     * string makes UUID.fromString throw while the scanner is being constructed.
     */
    private val filters = uuids.map { ScanFilter.Builder().setServiceUuid(ParcelUuid(UUID.fromString(it))).build() }
        .toCollection(ArrayList())

    /**
     * Devices seen since the last delivery. LeScanCallback adds to it and the timer task drains
     * it, both while holding mutex.
     */
    internal val devices = HashSet<BeaconService>()

    /**
     * Set before the permission check starts, so a second start call returns early. The timer
     * reads it to decide whether to keep running.
     */
    private var scanning = false

    internal val scope = MainScope()
    internal val mutex = Mutex()

    private val bluetoothAdapter by lazy(LazyThreadSafetyMode.NONE) {
        (context.context_.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
    }

    private val scanCallback = LeScanCallback(this)

    /**
     * Below API 31 there is no runtime scan permission, so the result is true. Otherwise, when the
     * permission is not granted, it launches RequestPermissionActivity with the continuation
     * registered under a request code. It stays suspended until that continuation is resumed with
     * the outcome.
     */
    private suspend fun checkBluetoothPermission(): Boolean {
        return if (Build.VERSION.SDK_INT < 31) true else {
            if (ContextCompat.checkSelfPermission(context.context_, Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED
            ) {
                suspendCoroutine<Boolean> {
                    val intent = Intent(context.context_, RequestPermissionActivity::class.java)
                    intent.putExtra("Permissions", Manifest.permission.BLUETOOTH_SCAN)
                    intent.putExtra("RequestCode", RequestPermissionActivity.RequestCodeRegistry.register(it))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.context_.startActivity(intent)
                }
            } else true
        }
    }

    internal fun toDevice(result: ScanResult): BeaconService {

        val mac = result.device.address
        val name = result.scanRecord?.deviceName ?: ""

        var key: Int? = null
        var data: ByteArray? = null
        var uuids: List<String>? = null
        var ad: BeaconService.AdvertisementData? = null

        // Only the first manufacturer entry (keyAt(0)) is used. A record without manufacturer data
        // leaves ad null.
        if ((result.scanRecord?.manufacturerSpecificData?.size() ?: 0) > 0) {

            uuids = result.scanRecord?.serviceUuids?.map { it.toString() }
            key = result.scanRecord?.manufacturerSpecificData?.keyAt(0)
            val value = key?.let { result.scanRecord?.manufacturerSpecificData?.get(it) }

            // Example: a manufacturer id of 0x0123 with payload [0xAA] gives data = [0x23, 0x01,
            // 0xAA].
            if (key != null && value != null) {
                // Manufacturer id (little-endian) followed by its payload
                data = ByteArray(value.size + 2) {
                    when(it) {
                        0 -> (key and 0xff).toByte()
                        1 -> ((key shr 8) and 0xff).toByte()
                        else -> value[it-2]
                    }
                }
            }

            // ad stays null only when the record has no manufacturer data (the service then gets
            // empty advertisement data); data can still be null
            // inside it.
            ad = BeaconService.AdvertisementData(data, uuids ?: emptyList())
        }

        return BeaconService(mac, name, ad ?: BeaconService.AdvertisementData()).also { it.rssi = result.rssi }
    }

    /**
     * Does nothing without an adapter. Starting runs in the main scope because the permission
     * check may suspend. If permission is refused, the flag is reset and callback gets an empty
     * set.
     */
    private fun scanLeDevice(enable: Boolean) {
        val bluetoothAdapter = bluetoothAdapter ?: return
        if (enable) {
            scanning = true
            scope.launch {
                if (checkBluetoothPermission()) {
                    scanning = true
                    bluetoothAdapter.bluetoothLeScanner?.startScan(filters, settings, scanCallback)
                } else {
                    scanning = false
                    callback(emptySet())
                }
            }

        } else {
            scanning = false
            bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
        }
    }

    /**
     * Does nothing unless an adapter exists, it is enabled and no scan is running, so repeated
     * calls do not stack timers.
     */
    fun start() {
        val bluetoothAdapter = bluetoothAdapter ?: return
        if (!bluetoothAdapter.isEnabled) return
        if (scanning) return

        scanLeDevice(true)

        // Deliver the collected devices periodically while scanning
        val error = 1000 * 10L
        // The timer thread is not a daemon. The 10 000 ms value is both the first delay and the
        // period, so the first batch arrives ten seconds after start.
        Timer("Updating BLEServices", false).scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (!scanning) {
                    cancel()
                    return
                }
                scope.launch {
                    mutex.withLock {
                        // Copying and clearing under one lock means a result added by
                        // LeScanCallback cannot slip in between the two steps and be lost.
                        val result = devices.toSet()
                        devices.clear()
                        callback(result)
                    }
                }
            }
        }, error, error)
    }

    /**
     * Returns early when the adapter is missing or disabled, which leaves scanning unchanged.
     */
    fun stop() {
        val bluetoothAdapter = bluetoothAdapter ?: return
        if (!bluetoothAdapter.isEnabled) return

        scanLeDevice(false)
        devices.clear()
    }
}
