/*
 * Holds helpers shared across the handlers; wrapError turns a throwable into the error list sent
 * back over a channel. The other routines stand alone: a Poly1305 one-time authenticator computed
 * on 26-bit limbs, a least-squares polynomial fit of degree up to 2, an acknowledgement sampler
 * writing into an AckSink, and a manufacturer check. context must be assigned before
 * providerSource is read.
 */
package app.pigeon

import android.os.Build
import android.util.Log
import app.ack.AckSample
import app.ack.AckSampleUtils
import app.checks.Preconditions
import app.device.AppInfo
import app.device.ProviderSource
import app.longs.AckSink
import app.signet.CollectionUtils
import java.util.Locale
import kotlin.math.sqrt

object PigeonUtils {
    lateinit var context: AppInfo

    @JvmStatic
    val providerSource: ProviderSource
        get() = context

    private fun dot(a: FloatArray, b: FloatArray): Float {
        var sum = 0f
        for (i in a.indices) {
            sum += a[i] * b[i]
        }
        return sum
    }

    /**
     * A BridgeException yields an error list of three nulls. Any other throwable gives its simple
     * class name, its toString text, and a detail string that joins the cause with the full stack
     * trace.
     */
    @JvmStatic
    fun wrapError(throwable: Throwable): List<Any?> = when(throwable){
        is BridgeException -> CollectionUtils.toErrorList(null, null, null)
        else -> CollectionUtils.toErrorList(
            throwable.javaClass.simpleName,
            throwable.toString(),
            "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable),
        )
    }

    @JvmStatic
    fun isMeizu(): Boolean = Build.MANUFACTURER.orEmpty().lowercase(Locale.ENGLISH) == "meizu"

    /**
     * A final sample flushes first, and a non-pending sample stores each packet plus a
     * timestamp-to-sequence entry. A pending sample flushes once its timestamp is more than 40
     * past the sink's last time. The timestamp then becomes the last time, so the gap is measured
     * between consecutive samples.
     */
    @JvmStatic
    fun onAck(sink: AckSink, sample: AckSample) {
        if (AckSampleUtils.isFinal(sample)) {
            sink.flush()
        }
        if (!AckSampleUtils.isPending(sample)) {
            sample.packets.forEach { packet ->
                sink[packet.key] = packet.value
            }
            sink[sample.timestamp] = sample.sequence
        }
        if (AckSampleUtils.isPending(sample) && sample.timestamp - sink.lastTime() > 40) {
            sink.flush()
        }
        sink.setLastTime(sample.timestamp)
    }

    @JvmStatic
    fun poly1305Mac(key: ByteArray, input: ByteArray): ByteArray {
        // Per Poly1305, bytes 0–15 of the key are r and bytes 16–31 are s.
        require(key.size == 32) { "The key length in bytes must be 32." }

        // Loads r as five 26-bit limbs from overlapping 4-byte reads shifted by 2, 4, 6 and 8
        // bits; the masks also apply the Poly1305 clamp to r.
        val r0 = readUnsignedInt(key, 0) and 0x3ffffff
        val r1 = (readUnsignedInt(key, 3) shr 2) and 0x3ffff03
        val r2 = (readUnsignedInt(key, 6) shr 4) and 0x3ffc0ff
        val r3 = (readUnsignedInt(key, 9) shr 6) and 0x3f03fff
        val r4 = (readUnsignedInt(key, 12) shr 8) and 0x00fffff
        // Multiplying by 5 folds products above 2^130 back into the low limbs, because 2^130 ≡ 5
        // modulo 2^130 − 5.
        val s1 = r1 * 5
        val s2 = r2 * 5
        val s3 = r3 * 5
        val s4 = r4 * 5
        val block = ByteArray(17)
        var h0 = 0L
        var h1 = 0L
        var h2 = 0L
        var h3 = 0L
        var h4 = 0L

        var start = 0
        while (start < input.size) {
            // A short final block gets a 1 byte after its data and zeros after that. So block[16],
            // which adds 2^128 through h4, is 1 only for full 16-byte blocks.
            val remaining = minOf(16, input.size - start)
            input.copyInto(block, 0, start, start + remaining)
            block[remaining] = 1
            if (remaining != POLY1305_BLOCK_LENGTH) {
                block.fill(0, remaining + 1, POLY1305_BLOCK_LENGTH + 1)
            }

            h0 += readUnsignedInt(block, 0) and 0x3ffffff
            h1 += (readUnsignedInt(block, 3) shr 2) and 0x3ffffff
            h2 += (readUnsignedInt(block, 6) shr 4) and 0x3ffffff
            h3 += (readUnsignedInt(block, 9) shr 6) and 0x3ffffff
            h4 += ((readUnsignedInt(block, 12) shr 8) and 0x3ffffff) or (block[POLY1305_BLOCK_LENGTH].toLong() shl 24)

            // Multiplies h by r modulo 2^130 − 5, carrying each partial sum's bits above 26 into
            // the next limb.
            val t0 = h0 * r0 + h1 * s4 + h2 * s3 + h3 * s2 + h4 * s1
            val t1 = h0 * r1 + h1 * r0 + h2 * s4 + h3 * s3 + h4 * s2 + (t0 shr 26)
            val t2 = h0 * r2 + h1 * r1 + h2 * r0 + h3 * s4 + h4 * s3 + (t1 shr 26)
            val t3 = h0 * r3 + h1 * r2 + h2 * r1 + h3 * r0 + h4 * s4 + (t2 shr 26)
            val t4 = h0 * r4 + h1 * r3 + h2 * r2 + h3 * r1 + h4 * r0 + (t3 shr 26)

            h0 = t0 and 0x3ffffff
            h1 = t1 and 0x3ffffff
            h2 = t2 and 0x3ffffff
            h3 = t3 and 0x3ffffff
            h4 = t4 and 0x3ffffff
            // The carry out of the top limb re-enters h0 multiplied by 5, then one more carry
            // moves into h1.
            h0 += (t4 shr 26) * 5
            h1 += h0 shr 26
            h0 = h0 and 0x3ffffff
            start += POLY1305_BLOCK_LENGTH
        }

        h2 += h1 shr 26
        h1 = h1 and 0x3ffffff
        h3 += h2 shr 26
        h2 = h2 and 0x3ffffff
        h4 += h3 shr 26
        h3 = h3 and 0x3ffffff
        h0 += (h4 shr 26) * 5
        h4 = h4 and 0x3ffffff
        h1 += h0 shr 26
        h0 = h0 and 0x3ffffff

        // g is h + 5 − 2^130, that is h − p. If g4 is negative then h < p and h is kept, otherwise
        // g is; a sign mask makes the choice without a branch.
        var g0 = h0 + 5
        var g1 = h1 + (g0 shr 26)
        var g2 = h2 + (g1 shr 26)
        var g3 = h3 + (g2 shr 26)
        val g4 = h4 + (g3 shr 26) - 0x4000000
        g0 = g0 and 0x3ffffff
        g1 = g1 and 0x3ffffff
        g2 = g2 and 0x3ffffff
        g3 = g3 and 0x3ffffff

        val h0Before = g0 and 0x3ffffff
        val mask = g4 shr 63
        val notMask = mask.inv()

        val h0m = (h0 and mask) or (h0Before and notMask)
        val h1m = (h1 and mask) or (g1 and 0x3ffffff and notMask)
        val h2m = (h2 and mask) or (g2 and 0x3ffffff and notMask)
        val h3m = (h3 and mask) or (g3 and 0x3ffffff and notMask)
        val h4m = (h4 and mask) or ((g4 and 0x3ffffff) and notMask)

        val bits0 = ((h0m and 0x3ffffff) or (h1m shl 26)) and 0xffffffffL
        val bits1 = (((h1m shr 6) or (h2m shl 20)) and 0xffffffffL)
        val bits2 = (((h2m shr 12) or (h3m shl 14)) and 0xffffffffL)
        val bits3 = (((h3m shr 18) or (h4m shl 8)) and 0xffffffffL)

        // Adds s with carries between 32-bit words modulo 2^128, then writes the 16-byte tag
        // little-endian.
        var total = bits0 + readUnsignedInt(key, 16)
        val out0 = total and 0xffffffffL

        total = bits1 + readUnsignedInt(key, 20) + (total shr 32)
        val out1 = total and 0xffffffffL

        total = bits2 + readUnsignedInt(key, 24) + (total shr 32)
        val out2 = total and 0xffffffffL

        total = bits3 + readUnsignedInt(key, 28) + (total shr 32)
        val out3 = total and 0xffffffffL

        val mac = ByteArray(POLY1305_BLOCK_LENGTH)
        writeLittleEndian32(out0, mac, 0)
        writeLittleEndian32(out1, mac, 4)
        writeLittleEndian32(out2, mac, 8)
        writeLittleEndian32(out3, mac, 12)
        return mac
    }

    private fun readUnsignedInt(bytes: ByteArray, offset: Int): Long =
        ((bytes[offset].toInt() and 0xff) or
            ((bytes[offset + 1].toInt() and 0xff) shl 8) or
            ((bytes[offset + 2].toInt() and 0xff) shl 16) or
            ((bytes[offset + 3].toInt() and 0xff) shl 24)).toLong() and 0xffffffffL

    private fun writeLittleEndian32(value: Long, output: ByteArray, offset: Int) {
        var current = value
        repeat(4) { index ->
            output[offset + index] = (current and 0xff).toByte()
            current = current shr 8
        }
    }

    // Least-squares fit of a polynomial of degree at most 2 via Gram-Schmidt (QR) decomposition.
    @JvmStatic
    fun fitPolynomial(
        xValues: FloatArray,
        yValues: FloatArray,
        pointCount: Int,
        result: FloatArray,
    ) {
        if (pointCount == 0) {
            Preconditions.throwIllegalArgumentException("At least one point must be provided")
        }

        // The degree is capped at pointCount − 1 so the system stays determined: one point fits a
        // constant, two fit a line, and three or more fit a parabola.
        val degree = minOf(2, pointCount - 1)
        val termCount = degree + 1
        val powers = Array(termCount) { FloatArray(pointCount) }
        repeat(pointCount) { point ->
            powers[0][point] = 1f
            repeat(degree) { currentPower ->
                powers[currentPower + 1][point] = xValues[point] * powers[currentPower][point]
            }
        }

        val basis = Array(termCount) { FloatArray(pointCount) }
        val projections = Array(termCount) { FloatArray(termCount) }
        // Orthogonalizes each power column against the earlier basis vectors and normalizes it. It
        // then records the column's dot products with the power columns as the triangular R
        // factor.
        repeat(termCount) { column ->
            powers[column].copyInto(basis[column], endIndex = pointCount)
            repeat(column) { previous ->
                val previousBasis = basis[previous]
                val dot = dot(basis[column], previousBasis)
                repeat(pointCount) { index ->
                    basis[column][index] -= previousBasis[index] * dot
                }
            }

            // The norm is floored at 1e-6, so a column that vanishes, for example when x values
            // repeat, doesn't cause a division by zero.
            val norm = sqrt(dot(basis[column], basis[column]).toDouble())
                .toFloat()
                .coerceAtLeast(1e-6f)
            repeat(pointCount) { index ->
                basis[column][index] *= 1f / norm
            }

            repeat(termCount) { row ->
                projections[column][row] = if (row < column) 0f else dot(basis[column], powers[row])
            }
        }

        // Back-substitution runs from the highest coefficient down; result[k] is the coefficient
        // of x^k, so result needs degree + 1 slots. For example, points (0,1) and (1,3) give
        // result = [1, 2].
        for (column in degree downTo 0) {
            var value = dot(basis[column], yValues)
            for (row in degree downTo (column + 1)) {
                value -= projections[column][row] * result[row]
            }
            result[column] = value / projections[column][column]
        }
    }

    @JvmStatic
    fun throwIllegal(message: String) = throw IllegalArgumentException(message)

    private const val POLY1305_BLOCK_LENGTH = 16
}
