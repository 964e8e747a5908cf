package de.rendavia.mobility.core.ui

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Image to be displayed in UI.
 */
public interface DisplayableImage {

    /**
     * Returns a [Drawable] corresponding to this image.
     *
     * @param context The context.
     * @return Drawable for this image.
     */
    public fun getDrawable(context: Context): Drawable?
}
