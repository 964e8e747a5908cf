package net.belteria.common.util

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import app.device.Beacon
import app.device.ItemsSource
import app.device.ProviderSource

/* BeaconScanner-Factory-Method */
internal fun createBeaconSource(
    context: ProviderSource,
    uuids: List<String>
): ItemsSource =
    AndroidBeaconScanner2(context, uuids)

/* Parses an iBeacon from the manufacturer data of the scan result */
fun ScanResult.parseBeacon(): Beacon? {
    val scanRecord = scanRecord ?: return null

    // Beacon-Format: Manufacturer-Data (ID 76 = Apple iBeacon)
    val manufacturerData = scanRecord.getManufacturerSpecificData(76) ?: return null
    // The UUID, major and minor read bytes 2 to 21, so anything shorter than 23 bytes is rejected
    // before indexing.
    if (manufacturerData.size < 23) return null

    // Bytes 2..17 become 32 uppercase hex digits, with dashes after bytes 3, 5, 7 and 9, in the
    // 8-4-4-4-12 layout.
    val uuid = StringBuilder(36).apply {
        for (i in 0..15) {
            val byte = manufacturerData[i + 2].toInt() and 0xFF
            append("0123456789ABCDEF"[byte shr 4])
            append("0123456789ABCDEF"[byte and 0x0F])
            if (i == 3 || i == 5 || i == 7 || i == 9) append("-")
        }
    }.toString()

    // Major and minor are big-endian unsigned 16-bit values, e.g. 0x01 0x02 gives 258.
    val major = (manufacturerData[18].toInt() and 0xFF) * 256 +
            (manufacturerData[19].toInt() and 0xFF)
    val minor = (manufacturerData[20].toInt() and 0xFF) * 256 +
            (manufacturerData[21].toInt() and 0xFF)

    // Distance estimate: logarithm of the signal loss, at least 1.0
    val signalLoss = this.txPower - this.rssi
    // A loss below 1 is clamped to 1, so the log is never taken of zero or a negative number.
    val logLoss = Math.log((if (signalLoss < 1) 1 else signalLoss).toDouble())
    // The log of 1 is 0, so the clamped case gives a distance of 1.0. A loss of 20 gives about
    // 3.0.
    val distance = if (logLoss <= 0.0) 1.0 else logLoss

    return Beacon(
        uuid = uuid,
        major = major,
        minor = minor,
        distance = distance,
        rssi = rssi
    )
}

fun createScanFilter(uuid: String): ScanFilter {
    // The length 23 matches the minimum that parseBeacon accepts. Only the 16 UUID bytes are set,
    // and the rest stay zero because the mask ignores them.
    val manufacturerData = ByteArray(23)
    val manufacturerDataMask = byteArrayOf(
        0, 0, // prefix does not need to match
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // UUID mask all needs to match (0xFF)
        0, 0, // major does not need to match
        0, 0, // minor does not need to match
        0 // last byte does not need to match
    )

    // proximity UUID
    val uuidBytes = uuid.uppercase().replace("-", "")
        .let { string ->
            val bytes = ByteArray(string.length / 2)
            // This expects an even count of hex digits. An odd count reads past the end, and a
            // non-hex character gives -1 from digit.
            for (i in 0 until string.length step 2) {
                val h = Character.digit(string[i], 16)
                val l = Character.digit(string[i + 1], 16)
                bytes[i / 2] = (l + (h shl 4)).toByte()
            }
            bytes
        }
    // This copies 16 bytes, so a UUID with fewer than 32 hex digits throws here.
    System.arraycopy(uuidBytes, 0, manufacturerData, 2, 16)

    // 0x004C is 76, the same company ID that parseBeacon reads.
    return ScanFilter.Builder()
        .setManufacturerData(0x004C, manufacturerData, manufacturerDataMask)
        .build()
}
