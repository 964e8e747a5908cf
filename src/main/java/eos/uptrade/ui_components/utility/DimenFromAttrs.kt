/*
 * Reads theme attributes: a dimension as whole pixels, which is 0 when the attribute is absent, or
 * a color's raw data, with references followed.
 */
package eos.uptrade.ui_components.utility

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Context.dimensionFromAttribute(attribute: Int): Float {
    val arr = obtainStyledAttributes(intArrayOf(attribute))
    val dimen = arr.getDimensionPixelSize(0,0)
    arr.recycle()
    return dimen.toFloat()
}

fun Context.colorFromAttr(@AttrRes attrColor: Int): Int {
    val attribute = TypedValue()
    theme.resolveAttribute(
        attrColor,
        attribute, true
    )
    return attribute.data
}
