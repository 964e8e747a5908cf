/*
 * Converts byte arrays to hex text, two digits per byte with the high nibble first, and reads
 * little-endian integers at a byte offset.
 */
package net.belteria.common.util.extensions.bytearray

private val digitsLowercase = "0123456789abcdef"
private val digitsUppercase = "0123456789ABCDEF"
fun UByteArray.toHexStr(uppercase: Boolean = true): String {
    val digits = if (uppercase) digitsUppercase else digitsLowercase
    val resultArray = CharArray(this.size * 2)

    var index = 0
    for (byte in this) {
        val i = byte.toInt() and 0xff
        resultArray[index++] = digits[i shr 4]
        resultArray[index++] = digits[i and 0x0f]
    }

    return resultArray.concatToString()
}

fun ByteArray.toHexString(uppercase: Boolean = true): String {
    val digits = if (uppercase) digitsUppercase else digitsLowercase
    val builder = StringBuilder(this.size * 2)
    for (i in this) {
        // Masking to 0..255 lets shr 4 select the high nibble, so byte 0xAB appends "A" then "B".
        val positiveInt = i.toInt() and 0xFF
        builder.append(digits[positiveInt shr 4]).append(digits[positiveInt and 0x0F])
    }
    return builder.toString()
}

/**
 * Byte idx is least significant, so 01 00 00 80 yields 0x80000001, a negative Int; idx+3 must be
 * in bounds.
 */
fun ByteArray.readIntLE(idx: Int): Int {
    val ch1: Int = this[idx].toInt().and(0xFF)
    val ch2: Int = this[idx + 1].toInt().and(0xFF).shl(8)
    val ch3: Int = this[idx + 2].toInt().and(0xFF).shl(16)
    val ch4: Int = this[idx + 3].toInt().and(0xFF).shl(24)
    return ch4.or(ch3).or(ch2).or(ch1)
}

/**
 * Bytes 0x34, 0x12 at idx give 0x1234.
 */
fun ByteArray.readShortLE(idx: Int): Short {
    val ch1: Int = this[idx].toInt().and(0xFF)
    val ch2: Int = this[idx + 1].toInt().and(0xFF).shl(8)
    return ch2.or(ch1).toShort()
}
