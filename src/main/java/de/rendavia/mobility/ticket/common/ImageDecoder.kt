package de.rendavia.mobility.ticket.common

import android.util.Base64
import de.rendavia.mobility.ticket.api.ImageData

/**
 * Decodes the ticket's base64 images by key, once per key.
 */
class ImageDecoder(private val images: Map<String, String>) {

    /**
     * One decoded image per key. A failed decode throws out of getOrPut and stores nothing, so the
     * next call tries again.
     */
    private val cache = HashMap<String, ImageData>()

    /**
     * Throws IllegalArgumentException when the key is absent or holds invalid base64.
     */
    fun getImageDataForKey(key: String): ImageData = cache.getOrPut(key) {
        val base64 = images[key] ?: throw IllegalArgumentException("The images map does not have the required image for key $key")
        try {
            ImageData.Raw(Base64.decode(base64, Base64.DEFAULT))
        } catch (e: Throwable) {
            throw IllegalArgumentException("Invalid base64 for image with key $key", e)
        }
    }
}
