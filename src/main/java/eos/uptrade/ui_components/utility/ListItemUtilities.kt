/*
 * Switches a list item between bordered and plain. Bordered sets the theme's extra vertical
 * padding and the border background; plain clears the background. Both set horizontal padding to
 * 0.
 */
package eos.uptrade.ui_components.utility

import android.view.View
import androidx.core.content.ContextCompat
import eos.uptrade.ui_components.R

fun View.updateListItemBorder(hasBorder: Boolean) {
    val borderPadding =
        if (hasBorder)
            context.dimensionFromAttribute(R.attr.eosUiDimListItemBorderedExtraPaddingVertical)
                .toInt()
        else
            0

    setPadding(
        0,
        borderPadding,
        0,
        borderPadding
    )

    background =
        if (hasBorder)
            ContextCompat.getDrawable(context, R.drawable.eos_ui_list_item_border)
        else
            null
}
