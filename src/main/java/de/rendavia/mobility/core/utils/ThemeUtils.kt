/*
 * Reads theme attributes of a context as a color int or a pixel size.
 */
package de.rendavia.mobility.core.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

@ColorInt
@Suppress("NOTHING_TO_INLINE")
inline fun Context.getThemeColor(@AttrRes attr: Int, typedValue: TypedValue = TypedValue()): Int {
    // Resolving references means data holds the final color, not a resource id.
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

fun getDimensionPixelSize(
    context: Context,
    @AttrRes attr: Int,
    typedValue: TypedValue,
) = context.theme
    .run { resolveAttribute(attr, typedValue, true) }
    .let {
        // Inline dimensions are converted via display metrics; otherwise the resolved resource id
        // is looked up.
        if (typedValue.type == TypedValue.TYPE_DIMENSION)
            TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
        else
            context.resources.getDimensionPixelSize(typedValue.resourceId)
    }
