package de.rendavia.networktime.ntp

import android.os.SystemClock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * An NTP message without extension fields is 48 bytes, and this buffer is used both to send the
 * request and to receive the reply.
 */
private const val NTP_PACKET_SIZE = 48
private const val NTP_PORT = 123
/**
 * Socket timeout in milliseconds, so receive gives up after 10 seconds instead of blocking
 * forever.
 */
private const val REQUEST_TIMEOUT = 10000
/**
 * Seconds from 1900-01-01 to 1970-01-01, for converting between NTP time and Unix time.
 */
private const val SECONDS_FROM_1900_TO_1970 = 2208988800L
private const val REFERENCE_TIMESTAMP_OFFSET = 16
private const val RECEIVE_TIMESTAMP_OFFSET = 32
private const val TRANSMIT_TIMESTAMP_OFFSET = 40

/**
 * A lightweight NTP Client to retrieve a valid time.
 */
internal class NtpClient(private val ioDispatcher: CoroutineDispatcher) {

    suspend fun runRequest(server: String): NtpResponse = withContext(ioDispatcher) {
        val address = InetAddress.getByName(server)
        val response = runRequest(address)
        return@withContext response
    }

    private suspend fun runRequest(host: InetAddress) = withContext(ioDispatcher) {
        // The socket is closed by use even if send or receive throws, including on a timeout.
        val socket = DatagramSocket().apply { soTimeout = REQUEST_TIMEOUT }
        socket.use { requestTime(host, it) }
    }

    private fun requestTime(address: InetAddress, socket: DatagramSocket): NtpResponse {
        val buffer = ByteArray(NTP_PACKET_SIZE)
        val packet = DatagramPacket(buffer, buffer.size, address, NTP_PORT)

        // set mode = 0x03 (client) and version = 0x03 (IPv4 only)
        buffer[0] = 0x1B

        // Both clocks are read together, so the reply time can be derived from monotonic elapsed
        // time and stays unaffected by wall-clock changes during the request.
        val requestWallClockTime = System.currentTimeMillis()
        val requestSystemClockTime = SystemClock.elapsedRealtime()

        val requestSecondsSince19000101: Long = requestWallClockTime / 1000 + SECONDS_FROM_1900_TO_1970
        writeTimestamp(buffer, TRANSMIT_TIMESTAMP_OFFSET, requestSecondsSince19000101, requestWallClockTime)

        socket.send(packet)
        // The reply overwrites the request buffer, so every field read below comes from the
        // server's message.
        val responsePacket = DatagramPacket(buffer, buffer.size)
        socket.receive(responsePacket)
        val responseSystemClockTime = SystemClock.elapsedRealtime()

        // wall clock time of the response, derived from the elapsed monotonic time
        val responseWallClockTime = responseSystemClockTime - requestSystemClockTime + requestWallClockTime

        // Validate NTP Message
        val header = buffer[0].toInt()
        val mode = header and 7
        val stratum = buffer[1].toInt() and 0xff
        val referenceTimestamp = NtpTimestampReader.readTimestamp(REFERENCE_TIMESTAMP_OFFSET, buffer)
        val receiveTimestamp = NtpTimestampReader.readTimestamp(RECEIVE_TIMESTAMP_OFFSET, buffer)
        val transmitTimestamp = NtpTimestampReader.readTimestamp(TRANSMIT_TIMESTAMP_OFFSET, buffer)

        // Leap indicator 3 (the top two header bits) means the server clock is not synchronized.
        if (header shr 6 and 3 == 3) throw NtpResponseException("unsynchronized server")
        // Only server (4) and broadcast (5) replies are accepted.
        if (mode != 4 && mode != 5) throw NtpResponseException("untrusted mode: $mode")
        // Stratum 0 is a kiss-of-death or unspecified value and 16 or more is unsynchronized, so
        // only 1 to 15 are accepted.
        if (stratum == 0 || stratum > 15) throw NtpResponseException("untrusted stratum: $stratum")
        if (referenceTimestamp == 0L) throw NtpResponseException("zero reference timestamp")
        if (transmitTimestamp == 0L) throw NtpResponseException("zero transmit timestamp")
        // A server cannot transmit before it received the request.
        if (receiveTimestamp > transmitTimestamp) throw NtpResponseException("invalid receive and transmit timestamps")
        return NtpResponse(
            referenceTime = referenceTimestamp,
            originateTime = requestWallClockTime,
            receiveTime = receiveTimestamp,
            transmitTime = transmitTimestamp,
            responseTime = responseWallClockTime,
            responseElapsedRealtime = responseSystemClockTime,
        )
    }

    /**
     * Writes the NTP time stamp (seconds since 1900 followed by the fraction of the second) at the given offset.
     */
    private fun writeTimestamp(buffer: ByteArray, offset: Int, seconds: Long, millis: Long) {
        buffer[offset] = (seconds ushr 24).toInt().toByte()
        buffer[offset + 1] = (seconds ushr 16).toInt().toByte()
        buffer[offset + 2] = (seconds ushr 8).toInt().toByte()
        buffer[offset + 3] = seconds.toInt().toByte()

        // Converts the sub-second milliseconds to a 32-bit binary fraction, e.g. millis 1500 gives
        // 500 << 32 / 1000 = 0x80000000.
        val fraction = (millis - millis / 1000 * 1000 shl 32) / 1000
        buffer[offset + 4] = (fraction ushr 24).toInt().toByte()
        buffer[offset + 5] = (fraction ushr 16).toInt().toByte()
        buffer[offset + 6] = (fraction ushr 8).toInt().toByte()
        // the lowest byte of the fraction is filled with a random value
        buffer[offset + 7] = (Math.random() * 255.0).toInt().toByte()
    }

    /**
     * Reads the NTP time stamp at the given bufferPointer of the NTP message and returns it as milliseconds since
     * 1 January 1970. The first 4 bytes (starting at the given bufferPointer) contain the seconds since
     * 00:00 (midnight) 1 January 1900 GMT, the next 4 bytes contain the fractional part of the time stamp.
     *
     * @return Decoded time stamp in milliseconds as a [Long] value
     */
    private object NtpTimestampReader {
        /**
         * Example: fraction 0x80000000 times 1000, shifted right by 32, gives 500 ms.
         */
        internal fun readTimestamp(bufferPointer: Int, buffer: ByteArray): Long {
            val seconds = buffer.readUnsignedInt(bufferPointer)
            val ticks = buffer.readUnsignedInt(bufferPointer + 4) * 1000L
            return (seconds - SECONDS_FROM_1900_TO_1970) * 1000 + (ticks ushr 32)
        }

        private fun ByteArray.readUnsignedInt(offset: Int): Long {
            val a: Int = this[offset].toInt() and 0xff shl 24
            val b: Int = this[offset + 1].toInt() and 0xff shl 16
            val c: Int = this[offset + 2].toInt() and 0xff shl 8
            val d: Int = this[offset + 3].toInt() and 0xff
            // Masking to 32 bits keeps values with the top bit set positive, e.g. 0xFFFFFFFF stays
            // 4294967295.
            return (a or b or c or d).toLong() and 0xFFFFFFFF
        }
    }

}
