/*
 * Wraps a possibly null drawable and returns it regardless of context.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import android.graphics.drawable.Drawable

class DrawableImage(val drawable: Drawable?) : DisplayableImage {
    override fun getDrawable(context: Context) = drawable
}
