/*
 * Converts dp to whole pixels in two ways, both truncating: dpToPx scales by densityDpi / 160 (10
 * dp at 480 dpi gives 30), and dp uses TypedValue with the display density.
 */
package eos.uptrade.ui_components.utility

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

fun dpToPx(dp: Int, context: Context): Int {
    return (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
        .toInt()
}

fun Number.dp(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics
    ).toInt()
}
