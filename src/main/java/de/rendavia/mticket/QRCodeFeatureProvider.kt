/*
 * Renders raw bytes into an Aztec barcode Bitmap, which may be null.
 */
package de.rendavia.mticket

import android.graphics.Bitmap

interface QRCodeFeatureProvider {
    fun getAztecBarcodeBitmap(data: ByteArray): Bitmap?
}
