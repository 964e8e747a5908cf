/*
 * Resolves theme color attributes into colors or ColorStateLists, reads unscaled fraction
 * resources, and applies tints or uniform dp margins to views. The top-level extension delegates
 * to EosUiViewUtilities, and setImageTintForAttr reuses the same ColorStateList lookup.
 */
package eos.uptrade.ui_components.utility

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.FractionRes
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic

/**
 * Bases of 1 make getFraction return the fraction itself: 50% and 50%p both give 0.5.
 */
private const val DEFAULT_BASE = 1
private const val DEFAULT_PARENT_BASE = 1

fun Context.getColorStateListFromAttr(@AttrRes attrColor: Int) =
    EosUiViewUtilities.getColorStateListFromAttr(this, attrColor)

private fun TypedValue.isColorTypeCompat(): Boolean =
    (this.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (this.type <= TypedValue.TYPE_LAST_COLOR_INT)

fun Context.getFraction(@FractionRes fractionRes: Int): Float =
    this.resources.getFraction(fractionRes, DEFAULT_BASE, DEFAULT_PARENT_BASE)

object EosUiViewUtilities {
    @JvmStatic
    fun getColorStateListFromAttr(
        context: Context, @AttrRes colorAttr: Int
    ): ColorStateList? {
        var colors: ColorStateList? = null
        val value = TypedValue()
        val wasResolved = context.theme.resolveAttribute(colorAttr, value, true)
        // An inline color becomes a single-color list, and a resource reference is loaded as a
        // state list; anything else leaves null.
        if (wasResolved && value.type != TypedValue.TYPE_NULL) {
            if (value.isColorTypeCompat()) {
                colors = ColorStateList.valueOf(value.data)
            } else if (value.resourceId != 0) {
                colors = ContextCompat.getColorStateList(context, value.resourceId)
            }
        }
        return colors
    }

    @JvmStatic
    fun getColorFromAttr(context: Context, colorAttr: Int): Int {
        val typedValue = TypedValue()
        if (context.theme.resolveAttribute(colorAttr, typedValue, true)) {
            // The default color of a single-color list is the resolved data itself; an unresolved
            // attribute falls back to white.
            return ColorStateList.valueOf(typedValue.data).defaultColor
        }
        return Color.WHITE
    }

    @JvmStatic
    internal fun setImageTintForAttr(context: Context, @AttrRes tintColorResourceId: Int, imageView: ImageView): Boolean {
        val tintList = getColorStateListFromAttr(context, tintColorResourceId)
        // Returns false and leaves the existing tint in place when the attribute yields no colors.
        if(tintList != null) {
            imageView.imageTintList = tintList
            return true
        }
        return false
    }

    @JvmStatic
    internal fun setLayoutMarginForView(margin: Int, view: ViewGroup) {
        val context = view.context
        val sizeInPx = dpToPx(margin, context)
        // Throws ClassCastException when the view's params lack margins. For example, 8 dp at 320
        // dpi sets 16 px on all four sides.
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(sizeInPx, sizeInPx, sizeInPx, sizeInPx)
        view.layoutParams = layoutParams
    }
}
