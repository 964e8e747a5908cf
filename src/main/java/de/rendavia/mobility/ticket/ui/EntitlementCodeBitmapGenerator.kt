/*
 * Renders entitlement bytes as an Aztec code bitmap on the injected compute context, with one
 * black or white ARGB pixel per module.
 */
package de.rendavia.mobility.ticket.ui

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.aztec.encoder.Encoder

import de.rendavia.mobility.core.coroutines.ComputeContext

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class EntitlementCodeBitmapGenerator @Inject constructor(
    @ComputeContext private val computeContext: CoroutineContext,
) {

    suspend fun generateBitmap(
        entitlementData: ByteArray,
    ): Bitmap = withContext(computeContext) {
        val encoded = Encoder.encode(entitlementData)

        // Write the matrix into an ARGB pixel array, one pixel per module.
        val matrix = encoded.matrix

        val width = matrix.width
        val pixelData = IntArray(matrix.width * matrix.height)

        var pixelIndex = 0
        for (y in 0 until matrix.height) {
            // This checks for cancellation every fourth row (0, 4, 8 and so on), because y and 3
            // is zero only for those rows.
            if (y and 3 == 0) {
                ensureActive()
            }
            for (x in 0 until width) {
                // The layout is row-major: pixelIndex equals y * width + x, so with width 15 the
                // module at x 3, y 2 lands at index 33.
                pixelData[pixelIndex] = if (matrix[x, y]) Color.BLACK else Color.WHITE
                pixelIndex++
            }
        }

        Bitmap.createBitmap(pixelData, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
