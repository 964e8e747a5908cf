package de.rendavia.mticket.buyticket.payment

import android.text.TextUtils
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest

/**
 * Loads a payment logo from its web address into the image view; a missing address or view loads
 * nothing.
 */
object LogoLoader {

    @JvmStatic
    fun load(url: String?, imageView: ImageView?) {
        // TextUtils.isGraphic rejects an empty or all-whitespace address, so no request is made
        // for it.
        if (url != null && TextUtils.isGraphic(url) && imageView != null) {
            // The request is queued and loads asynchronously; crossfade fades the image in once
            // loaded.
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(url)
                    .target(imageView)
                    .crossfade(true)
                    .build()
            )
        }
    }
}
