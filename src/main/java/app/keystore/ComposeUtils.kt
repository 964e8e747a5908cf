/*
 * Gathers unrelated static helpers: float bit packing, a cube root estimate, interpolation and
 * size scaling, a Compose text lookup and a per-database Room dispatcher. The object also fills
 * two library roles. As a Gson ObjectConstructor it returns a new empty ArrayDeque on each call.
 * As a Retrofit converter it copies a response body fully into memory and closes the original.
 */
package app.keystore

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ScaleFactor
import androidx.compose.ui.platform.LocalContext
import androidx.room.RoomDatabase
import com.google.gson.internal.ObjectConstructor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import retrofit2.Converter
import app.ui.error.TextResource
import java.util.ArrayDeque

object ComposeUtils : ObjectConstructor<Any>, Converter<ResponseBody, ResponseBody> {
    // Packs [val1] into the high 32 bits and [val2] into the low 32 bits.
    @JvmStatic
    fun packFloats(val1: Float, val2: Float): Long {
        // Raw bits keep NaN payloads exact. The mask on the low half stops a negative float's sign
        // extension from overwriting the high word. Example: packFloats(1f, -0f) gives
        // 0x3F800000_80000000.
        val v1Bits = val1.toRawBits().toLong()
        val v2Bits = val2.toRawBits().toLong()
        return (v1Bits shl 32) or (v2Bits and 0xFFFFFFFFL)
    }

    @Composable
    @JvmStatic
    fun asString(text: TextResource): String {
        // LocalContext.current can only be read during composition, which is why this function is
        // @Composable.
        val context = LocalContext.current
        return text.resolveText(context).toString()
    }

    // Fast cube root approximation, refined by two Newton steps.
    @JvmStatic
    fun fastCbrt(x: Float): Float {
        val bits = x.toRawBits().toLong() and 0x1FFFFFFFFL
        val estimate = (bits / 3).toInt() + 709952852
        val y0 = Float.fromBits(estimate)

        // Each line is one Newton step for y^3 = x, namely y - (y - x / y^2) / 3. Example: for x =
        // 8 and y = 2, 8 / 4 = 2, so y stays 2.
        val y1 = y0 - (y0 - x / (y0 * y0)) * 0.33333334f
        val y2 = y1 - (y1 - x / (y1 * y1)) * 0.33333334f

        return y2
    }

    // The dispatcher is created once and cached on the database.
    @JvmStatic
    fun queryDispatcher(database: RoomDatabase): CoroutineDispatcher = database.backingFieldMap.getOrPut("QueryDispatcher") {
        database.queryExecutor.asCoroutineDispatcher()
    } as CoroutineDispatcher

    /**
     * Linear interpolation between [a] and [b] by [fraction].
     */
    @JvmStatic
    fun lerp(a: Float, b: Float, fraction: Float): Float {
        // A fraction of 0 gives a and 1 gives b, and values outside 0..1 extrapolate. Example:
        // lerp(2, 6, 0.25) = 1.5 + 1.5 = 3.
        return (a * (1 - fraction)) + (b * fraction)
    }

    @JvmStatic
    fun timesScale(size: Size, scaleFactor: ScaleFactor): Size =
        Size(size.width * scaleFactor.scaleX, size.height * scaleFactor.scaleY)

    override fun construct(): Any = ArrayDeque<Any>()

    override fun convert(value: ResponseBody): ResponseBody {
        try {
            // The whole body is buffered so it stays readable after the network source is closed
            // in the finally block. The content type and length are carried over from the
            // original.
            val buffer = Buffer()
            value.source().readAll(buffer)
            return buffer.asResponseBody(value.contentType(), value.contentLength())
        } finally {
            value.close()
        }
    }
}
