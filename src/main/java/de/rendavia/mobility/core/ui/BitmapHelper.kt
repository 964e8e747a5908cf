/*
 * Decodes encoded image bytes into a Bitmap, either suspending on the compute context or blocking
 * on the caller's thread.
 */
package de.rendavia.mobility.core.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import de.rendavia.mobility.core.coroutines.ComputeContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

public class BitmapHelper @Inject constructor(
    @ComputeContext public val computeContext: CoroutineContext
) {

    /**
     * Decoding failure, which BitmapFactory reports as null, becomes an IllegalArgumentException.
     */
    public suspend fun createBitmap(byteArray: ByteArray): Bitmap = withContext(computeContext) {
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            ?: throw IllegalArgumentException("invalid image data")
    }

    public companion object {
        /**
         * Blocking variant; returns null instead of throwing on undecodable data.
         */
        public fun createBitmapBlocking(byteArray: ByteArray): Bitmap? =
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }
}
