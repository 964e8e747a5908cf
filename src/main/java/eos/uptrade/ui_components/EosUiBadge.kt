/*
 * Shows a short text label with an optional leading icon, hiding itself whenever its text is null
 * or blank and dimming when disabled.
 */
package eos.uptrade.ui_components

import com.google.android.material.textview.MaterialTextView
import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

class EosUiBadge @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(context, attributeSet, defStyleAttr) {

    var badgeText: CharSequence?
        get() = text
        set(value) {
            text = value
            // A text of only spaces hides the badge just like null does.
            isVisible = value != null && !value.isBlank()
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha comes from the shared enabled and disabled fraction resources.
        alpha = context.getFraction(if (enabled) R.fraction.eos_ui_alpha_enabled
            else R.fraction.eos_ui_alpha_disabled)
    }

    var iconDrawable: Drawable? = null
        set(value) {
            field = value
            // The icon goes in the start slot, which is the right side in right-to-left layouts,
            // sized to its intrinsic bounds.
            setCompoundDrawablesRelativeWithIntrinsicBounds(value, null, null, null)
        }

    fun setIconDrawableRes(@DrawableRes iconRes: Int) {
        iconDrawable = ContextCompat.getDrawable(context, iconRes)
    }

}
