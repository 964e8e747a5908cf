package de.rendavia.networktime.ntp

import android.os.SystemClock
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends one SNTP request (RFC 4330) to a server and reads its reply.
 */
internal class NtpClient {

    suspend fun runRequest(server: String): NtpResponse = withContext(Dispatchers.IO) {
        val address = InetAddress.getByName(server)
        DatagramSocket().apply { soTimeout = REQUEST_TIMEOUT_MS }.use { requestTime(address, it) }
    }

    private fun requestTime(address: InetAddress, socket: DatagramSocket): NtpResponse {
        val buffer = ByteArray(NTP_PACKET_SIZE)
        // version 3, mode 3 (client)
        buffer[0] = 0x1B

        val requestTime = System.currentTimeMillis()
        val requestElapsedRealtime = SystemClock.elapsedRealtime()
        writeTimestamp(buffer, TRANSMIT_TIME_OFFSET, requestTime)
        socket.send(DatagramPacket(buffer, buffer.size, address, NTP_PORT))

        socket.receive(DatagramPacket(buffer, buffer.size))
        val responseElapsedRealtime = SystemClock.elapsedRealtime()
        // Derived from the monotonic clock, so a wall-clock change during the request does not count.
        val responseTime = requestTime + (responseElapsedRealtime - requestElapsedRealtime)

        val leap = (buffer[0].toInt() shr 6) and 0x3
        val mode = buffer[0].toInt() and 0x7
        val stratum = buffer[1].toInt() and 0xff
        val referenceTime = readTimestamp(buffer, REFERENCE_TIME_OFFSET)
        val originateTime = readTimestamp(buffer, ORIGINATE_TIME_OFFSET)
        val receiveTime = readTimestamp(buffer, RECEIVE_TIME_OFFSET)
        val transmitTime = readTimestamp(buffer, TRANSMIT_TIME_OFFSET)

        if (leap == 3) throw NtpResponseException("unsynchronized server")
        if (mode != 4 && mode != 5) throw NtpResponseException("untrusted mode: $mode")
        if (stratum == 0 || stratum > 15) throw NtpResponseException("untrusted stratum: $stratum")
        if (transmitTime == 0L) throw NtpResponseException("zero transmit time")

        return NtpResponse(
            referenceTime = referenceTime,
            originateTime = originateTime,
            receiveTime = receiveTime,
            transmitTime = transmitTime,
            responseTime = responseTime,
            responseElapsedRealtime = responseElapsedRealtime,
        )
    }

    /** Writes [millis] as NTP time: seconds since 1900, then the binary fraction of the second. */
    private fun writeTimestamp(buffer: ByteArray, offset: Int, millis: Long) {
        val seconds = millis / 1000 + SECONDS_FROM_1900_TO_1970
        val fraction = (millis % 1000) * 0x100000000L / 1000
        for (i in 0..3) buffer[offset + i] = (seconds shr (24 - 8 * i)).toByte()
        for (i in 0..3) buffer[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
    }

    /** Reads the NTP time at [offset] as milliseconds since 1970. */
    private fun readTimestamp(buffer: ByteArray, offset: Int): Long {
        val seconds = readUnsignedInt(buffer, offset)
        val fraction = readUnsignedInt(buffer, offset + 4)
        return (seconds - SECONDS_FROM_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L
    }

    private fun readUnsignedInt(buffer: ByteArray, offset: Int): Long =
        (0..3).fold(0L) { value, i -> (value shl 8) or (buffer[offset + i].toLong() and 0xff) }

    private companion object {
        const val NTP_PACKET_SIZE = 48
        const val NTP_PORT = 123
        const val REQUEST_TIMEOUT_MS = 10_000
        const val SECONDS_FROM_1900_TO_1970 = 2208988800L
        const val REFERENCE_TIME_OFFSET = 16
        const val ORIGINATE_TIME_OFFSET = 24
        const val RECEIVE_TIME_OFFSET = 32
        const val TRANSMIT_TIME_OFFSET = 40
    }
}
