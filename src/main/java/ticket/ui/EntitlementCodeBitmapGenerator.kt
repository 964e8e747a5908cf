/*
 * Renders bytes as an Aztec code bitmap on the injected coroutine context, drawing each set matrix
 * module as one black pixel and each unset module as one white pixel.
 */
package ticket.ui

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.aztec.encoder.Encoder
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class EntitlementCodeBitmapGenerator(private val computeContext: CoroutineContext) {

    suspend fun generateBitmap(bytes: ByteArray): Bitmap = withContext(computeContext) {
        val matrix = Encoder.encode(
            bytes,
            33,
            0,
            null
        ).matrix
        val width = matrix.width
        val height = matrix.height
        // Filled row by row, so module (x, y) lands at index y * width + x, which is the layout
        // createBitmap expects.
        val pixels = IntArray(width * height)

        var pixelIndex = 0
        repeat(height) { y ->
            if ((y and 0x3) == 0) {
                coroutineContext.ensureActive()  // support cancellation
            }

            repeat(width) { x ->
                pixels[pixelIndex++] = if (matrix.get(x, y)) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            }
        }

        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
