/*
 * Loads an image from a URL with Coil's shared image loader and suspends until the load finishes.
 * It returns the result's drawable, which can be null when the load fails.
 */
package de.rendavia.mticket.helper

import android.content.Context
import android.graphics.drawable.Drawable

import coil.Coil
import coil.request.ImageRequest

import javax.inject.Inject

class CoilDrawableWrapper @Inject constructor(
    private val context: Context,
) {
    suspend fun getDrawableFromUrl(url: String): Drawable? {
        val request = ImageRequest.Builder(context)
            .data(url)
            .build()

        val loader = Coil.imageLoader(context)

        return loader.execute(request).drawable
    }
}
