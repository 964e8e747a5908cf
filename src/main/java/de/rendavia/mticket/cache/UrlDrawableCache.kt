package de.rendavia.mticket.cache

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest

object UrlDrawableCache {
    /**
     * Loads the drawable from the specified [url] into a [ImageView]
     *
     * @param url     The source URL
     * @param imgView The [ImageView] to load the drawable into
     */
    @JvmStatic
    fun getDrawable(url: String, imgView: ImageView) {
        // The request is only enqueued, so the drawable arrives asynchronously and this returns
        // before the image is shown.
        val loader = Coil.imageLoader(imgView.context)
        val builder = ImageRequest.Builder(imgView.context)
            .data(url)
            .target(imgView)
        builder.crossfade(true)
        val request = builder.build()
        loader.enqueue(request)
    }
}
