/*
 * Scans for BLE advertisements and keeps the matching iBeacons in a map. A main-thread runnable
 * drains the map each second. start begins the scan and the first tick; stop cancels the tick,
 * stops the scan and clears the map. The list passed to the callback holds only beacons heard
 * since the previous tick, and it may be empty.
 */
package net.belteria.common.util

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.device.AppInfo
import app.device.Beacon
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.math.pow

/**
 * Ranges iBeacons (Apple manufacturer data 0x02 0x15: uuid, major, minor, measured power) of the
 * given uuids and hands the beacons seen to [callback] each second while scanning, nearest first.
 */
@SuppressLint("MissingPermission")
internal class AndroidBeaconScannerImpl(
    private val uuids: Set<String>,
    private val context: AppInfo,
    private val callback: (List<Beacon>) -> Unit
) : ScanCallback() {

    /**
     * This map is written from scan callbacks and drained by the tick, so every access holds its
     * lock.
     */
    private val seen = LinkedHashMap<Beacon, Beacon>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The tick reposts itself each second until stop removes it.
     */
    private val tick = object : Runnable {
        override fun run() {
            // The snapshot is copied before clearing, so the next second starts from an empty map.
            val beacons = synchronized(seen) { seen.values.sortedBy { it.distance }.also { seen.clear() } }
            callback(beacons)
            handler.postDelayed(this, 1000L)
        }
    }

    /**
     * The getter looks the scanner up on every access. It yields null while Bluetooth is off or
     * missing.
     */
    private val scanner
        get() = (context.context_.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)
            ?.adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner

    fun start() {
        // With no scanner, start does nothing and the tick is never scheduled.
        val scanner = scanner ?: return
        scanner.startScan(null, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), this)
        handler.postDelayed(tick, 1000L)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        scanner?.stopScan(this)
        synchronized(seen) { seen.clear() }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        val data = result.scanRecord?.getManufacturerSpecificData(0x004C) ?: return
        // Two prefix bytes, a 16-byte uuid, 2-byte major, 2-byte minor and 1-byte power make 23
        // bytes.
        if (data.size < 23 || data[0] != 0x02.toByte() || data[1] != 0x15.toByte()) return
        // The buffer starts at index 2, just past the prefix.
        val bytes = ByteBuffer.wrap(data, 2, 21)
        val uuid = UUID(bytes.long, bytes.long).toString().uppercase()
        if (uuids.none { it.equals(uuid, ignoreCase = true) }) return
        // Major and minor are unsigned 16-bit values. Masking keeps 0xFFFF as 65535 rather than
        // -1.
        val major = bytes.short.toInt() and 0xffff
        val minor = bytes.short.toInt() and 0xffff
        val txPower = bytes.get().toInt()
        // Distance in metres from the measured power at 1 m (path loss exponent 2).
        val distance = 10.0.pow((txPower - result.rssi) / 20.0)
        val beacon = Beacon(uuid, major, minor, distance, result.rssi)
        // A beacon equal to one already stored replaces it, so the latest reading within the
        // second wins.
        synchronized(seen) { seen[beacon] = beacon }
    }
}
