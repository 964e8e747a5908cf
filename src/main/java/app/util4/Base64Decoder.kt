/*
 * Decodes Base64 text into bytes. Trailing '=' padding is stripped and the rest is written into a
 * packet builder. That builder is then read in groups of four characters, each group packed into
 * 24 bits and written out as up to three bytes.
 */
package app.util4

import buffers.PacketBuilder
import packets.readBytes
import strings.writeText

object Base64Decoder {

    // maps every byte value to its index in the Base64 alphabet, -1 if it is not part of it
    private val decodeTable: IntArray

    init {
        decodeTable = IntArray(256)

        for (codePoint in 0..255) {
            decodeTable[codePoint] =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(
                    codePoint.toChar()
                )
        }
    }

    fun decode(text: String) = PacketBuilder().run Unit@{
        text.run {
            // Scans from the end for the first non-'=' character and writes the text up to it.
            // Text that is empty or all '=' writes nothing and decodes to an empty array.
            for (i in lastIndex
                    downTo 0) {
                if (this@run[i] == '=') continue
                @Suppress("NAME_SHADOWING")
                val text = substring(0, i + 1)

                this@Unit.writeText(text)
                break
            }
        }

        val out = PacketBuilder()

        val buffer = ByteArray(4)
        while (!this.exhausted()) {

            // count is the number of characters read. Slots not filled in a short final group keep
            // earlier bytes, but those only reach low bits that are never emitted.
            var count = this.read(0, 4, buffer)
            if (count == -1)
                count = 0
            var value = 0
            for (i in 0..3) {
                // Each character adds 6 bits; for a full group the shifts are 18, 12, 6 and 0.
                value =
                    value or (
                            decodeTable[buffer[i].toInt() and 0xff] and 0x3f shl
                                    6 * (3 - i)
                            )
            }
            // Two characters give one byte, three give two, four give three.
            for (i in 2 downTo 4 - count) {
                out.writeByte(((value ushr 8 * i) and 0xff).toByte())
            }
        }
        out.readBytes()
    }
}
