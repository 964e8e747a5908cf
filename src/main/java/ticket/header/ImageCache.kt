/*
 * Decodes base64 strings taken from images by key into raw image data, failing with
 * IllegalArgumentException.
 */
package ticket.header

import android.util.Base64
import ticket.element.ImageData

internal class ImageCache(private val images: Map<String, String?>) {

    private val cache = HashMap<String, ImageData>()

    fun loadImage(key: String): ImageData {
        // An entry already in cache is returned without decoding.
        return cache[key] ?: run {
            // A key mapped to null fails in the same way as an absent key.
            val base64 = images[key] ?: throw IllegalArgumentException("The images map does not have the required image for key $key")
            try {
                ImageData.RawImageData(Base64.decode(base64, Base64.DEFAULT))
            } catch (e: Throwable) {
                throw IllegalArgumentException("Invalid base64 for image with key $key", e)
            }
        }
    }
}
