/*
 * Holds a 128-bit UUID as two longs and converts it to and from the 36-character hyphenated form.
 * toString fills a byte array from the end backwards, writing each hex group with UuidFormat and
 * putting a dash before it. Parser reads the five hex groups with HexCodec, checks the dashes
 * between them and rebuilds the two halves.
 */
package app.uuid

import app.text2.HexCodec
import app.text2.StringUtils
import java.io.Serializable

class Uuid(
    private val mostSigBits: Long,
    private val leastSigBits: Long
) : Serializable {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Uuid) return false
    return mostSigBits == other.mostSigBits &&
        leastSigBits == other.leastSigBits
  }

  override fun hashCode(): Int {
    // Folds 128 bits into 32: xor the halves, then xor the upper and lower 32 bits of that result.
    val hilo = mostSigBits xor leastSigBits
    return (hilo shr 32).toInt() xor hilo.toInt()
  }

  override fun toString(): String {
    val parts = ByteArray(36)

    var index = 36
    run {
      val lsb = leastSigBits

      index -= 12
      UuidFormat.write(lsb, parts, index, 6)

      index--

      parts[index] = '-'.code.toByte()
    }
    run {
      // The top 16 bits of the low half form the fourth group, so the shift moves them down to the
      // low bits.
      val lsb = leastSigBits ushr 48

      index -= 4
      UuidFormat.write(lsb, parts, index, 2)

      index--

      parts[index] = '-'.code.toByte()
    }
    run {
      val msb = mostSigBits

      index -= 4
      UuidFormat.write(msb, parts, index, 2)

      index--

      parts[index] = '-'.code.toByte()
    }
    run {
      val msb = mostSigBits ushr 16

      index -= 4
      UuidFormat.write(msb, parts, index, 2)

      index--

      parts[index] = '-'.code.toByte()
    }
    run {
      val msb = mostSigBits ushr 32

      index -= 8
      UuidFormat.write(msb, parts, index, 4)
    }

    return StringUtils.fromBytes(parts)
  }

  companion object {
    fun empty(): Uuid {
      return NIL
    }

    private val NIL = Uuid(0L, 0L)
  }

  object Parser {
    fun parse(uuidString: String): Uuid {
      if (uuidString.length != 36) {
        throw IllegalArgumentException("Expected a 36-char string in the standard uuid format.")
      }

      val timeLow = HexCodec.read(0, 8, uuidString)
      UuidFormat.requireDash(8, uuidString)
      val timeMid = HexCodec.read(9, 13, uuidString)
      UuidFormat.requireDash(13, uuidString)
      val timeHiAndVersion = HexCodec.read(14, 18, uuidString)
      UuidFormat.requireDash(18, uuidString)
      val clockSeqHi = HexCodec.read(19, 23, uuidString)
      UuidFormat.requireDash(23, uuidString)
      val clockSeqLow = HexCodec.read(24, 36, uuidString)

      val msb = (timeLow shl 32) or (timeMid shl 16) or timeHiAndVersion
      // The group at positions 19 to 23 sits above the 48-bit last group, so it shifts left by 48.
      val lsb = clockSeqLow or (clockSeqHi shl 48)

      // An all-zero result returns the shared NIL instance rather than a new object.
      return if (msb != 0L || lsb != 0L) Uuid(msb, lsb)
      else empty()
    }
  }
}
