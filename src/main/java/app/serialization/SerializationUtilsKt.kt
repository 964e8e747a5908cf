package app.serialization

import Ja.HttpClient
import Qa.pluginOrNull
import ib.Resources
import kotlinx.coroutines.yield
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlin.math.sqrt

/**
 * Throws rather than falling back, because this serializer reads Json elements that only a
 * JsonDecoder provides.
 */
internal fun Decoder.asJsonDecoder(): JsonDecoder = this as? JsonDecoder
    ?: throw IllegalStateException("This serializer can be used only with Json format." +
            "Expected Decoder to be JsonDecoder, got ${this::class}")

internal fun Encoder.asJsonEncoder(): JsonEncoder = this as? JsonEncoder
    ?: throw IllegalStateException("This serializer can be used only with Json format." +
            "Expected Encoder to be JsonEncoder, got ${this::class}")

// Suspends once so that other coroutines on the same dispatcher can run.
suspend inline fun dispatchAndAwait() {
    yield()
}

/**
 * Fails with an error when the Resources plugin was not installed on this client, instead of
 * returning null.
 */
internal val HttpClient.resources: Resources
    get() = pluginOrNull(ResourcesPlugin) ?: error("Resources plugin is not installed")


// Computes the min and max of the 1D cubic bezier from 0 to 1 with the control values x1 and x2.
// [values] is used as scratch space for the candidate parameters; the result holds the float bits
// of the min in the high and of the max in the low 32 bits.
internal fun cubicBezierExtrema(
    x1: Float, x2: Float, values: FloatArray
): Long {
    val x0 = 0f
    val x3 = 1f
    // The derivative of the cubic bezier is of 2nd order, so it has 2 roots at maximum;
    // the root of the 2nd derivative is checked as well.
    val a = 3 * (x1 - x0)
    val b = 3 * (x2 - x1)
    val c = 3 * (x3 - x2)

    // Working in Double keeps the discriminant and the divisions from losing precision before the
    // roots are clamped.
    val ddx = b.toDouble() * 2.0
    val dd = a.toDouble() - ddx + c.toDouble()
    var count: Int = 0
    // With no quadratic term the derivative is linear; when b equals c it is constant and has no
    // root at all.
    if (dd == 0.0) {
        // 1 root.
        if (b != c) {
            count += clampAndStore(((ddx - c.toDouble()) / (ddx - c.toDouble() * 2.0)).toFloat(), values, count)
        }
    } else {
        val d = -sqrt(b.toDouble() * b.toDouble() - c.toDouble() * a.toDouble())
        val ba = -a.toDouble() + b.toDouble()
        // The second root is stored right after the first, so a rejected first root is overwritten
        // by the second.
        var offset = clampAndStore((-(d + ba) / dd).toFloat(), values, count)
        count += offset + clampAndStore(((d - ba) / dd).toFloat(), values, offset)
        // Two roots are sorted ascending, and a double root is counted once.
        if (count > 1) {
            if (values[0] > values[1]) {
                val temp = values[0]
                values[0] = values[1]
                values[1] = temp
            } else if (values[0] == values[1]) {
                count -= 1
            }
        }
    }
    val ab = (b - a) * 2
    // Root of the second derivative, appended after the derivative roots; a NaN from a zero
    // denominator is rejected by the clamp.
    val actual = clampAndStore(-ab / ((c - b) * 2 - ab), values, count)
    count += actual

    // The end points 0 and 1 are always candidates, so the range is never empty.
    var minx = minOf(x0, x3)
    var maxx = maxOf(x0, x3)
    val sz = count
    for (i in 0 until sz) {
        val extrema = values[i]
        val attempt =
            (((x1 - x2) * 3 + x3 - x0) * extrema + (x2 - x1 * 2 + x0) * 3) * extrema + a
        minx = minOf(minx, attempt * extrema + x0)
        maxx = maxOf(maxx, attempt * extrema + x0)
    }
    // Packs both floats into one Long; for example, min 0 and max 1 give 0x000000003F800000.
    return (java.lang.Float.floatToRawIntBits(minx).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(
        maxx
    ).toLong() and 0xFFFFFFFF)
}

// Stores the value at [index], clamped to [0, 1] with a small tolerance; values further out are
// stored as NaN. Returns 1 if a usable value was stored, else 0.
private fun clampAndStore(value: Float, values: FloatArray, index: Int): Int {
    val clamped = if (value < 0f) {
        // Tolerates rounding just below 0 or above 1 by snapping to the bound.
        if (value >= -8.34465e-07f) 0f else Float.NaN
    } else if (value > 1f) {
        if (value <= 1.0000008f) 1f else Float.NaN
    } else {
        value
    }
    values[index] = clamped
    return if (clamped.isNaN()) 0 else 1
}
