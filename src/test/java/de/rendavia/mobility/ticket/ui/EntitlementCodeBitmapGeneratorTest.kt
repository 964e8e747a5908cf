/*
 * Checks that EntitlementCodeBitmapGenerator draws an entitlement's Aztec code one pixel per
 * module, by decoding the pixels back with zxing.
 */
package de.rendavia.mobility.ticket.ui

import android.graphics.Color
import com.google.zxing.ResultPoint
import com.google.zxing.aztec.AztecDetectorResult
import com.google.zxing.aztec.decoder.Decoder
import com.google.zxing.aztec.encoder.Encoder
import com.google.zxing.common.BitMatrix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EntitlementCodeBitmapGeneratorTest {

    @Test
    fun bitmapHoldsTheAztecCodeOfTheEntitlementOnePixelPerModule() {
        val entitlement = ByteArray(60) { (it * 37 + 11).toByte() }
        val bitmap = runBlocking { EntitlementCodeBitmapGenerator(Dispatchers.Default).generateBitmap(entitlement) }

        // Read the modules back from the pixels and let zxing's own decoder find the bytes in them.
        val code = Encoder.encode(entitlement)
        // Same size as zxing's own encoding, so there is no quiet zone and no scaling.
        assertEquals(code.matrix.width, bitmap.width)
        assertEquals(code.matrix.height, bitmap.height)
        val modules = BitMatrix(bitmap.width, bitmap.height)
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            if (bitmap.getPixel(x, y) == Color.BLACK) modules.set(x, y)
        }
        // The matrix is already upright, so no corner points are given; compactness, code words
        // and layers come from the encoder's result.
        val decoded = Decoder().decode(
            AztecDetectorResult(modules, arrayOf<ResultPoint>(), code.isCompact, code.codeWords, code.layers)
        )
        // ISO-8859-1 turns each decoded character back into the one byte it came from, so the
        // lists compare byte for byte.
        assertEquals(entitlement.toList(), decoded.text.toByteArray(Charsets.ISO_8859_1).toList())
    }
}
