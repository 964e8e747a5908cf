/*
 * A MaterialTextView that shows a headline with one optional icon, either above or beside it.
 * While activated, it switches to a bold text style and a white icon tint. The icon setters, the
 * headline setter and setActivated all reapply the style, so the look follows the activated state
 * whether values are set before or after it changes.
 */
package eos.uptrade.ui_components

import com.google.android.material.textview.MaterialTextView
import ui.support.ViewUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

/**
 * Supported xml attributes
 * * [android.R.attr.text] -> text, used as headline text if none is given
 * * [R.attr.eosUiSelectionHeadline] -> headline text
 * * [R.attr.eosUiSelectionIconTop] -> icon at the top, alternative to the icon at the left
 * * [R.attr.eosUiSelectionIconLeft] -> icon at the left, alternative to the icon at the top
 *
 */
class EosUiSelectionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = R.style.EosUi_Widget_SelectionButton
) : MaterialTextView(context, attrs, defStyle, defStyleRes) {

    var iconTop: Drawable? = null
        set(value) {
            field = value
            // All four compound drawables are set here, so assigning iconTop removes a left icon
            // from view, and assigning iconLeft does the reverse. The other field keeps its
            // drawable.
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, value, null, null)
            updateIconStyle(isActivated)
        }
    var iconLeft: Drawable? = null
        set(value) {
            field = value
            setCompoundDrawablesRelativeWithIntrinsicBounds(value, null, null, null)
            updateIconStyle(isActivated)
        }
    /**
     * Another name for text, whose setter also reapplies the activated or normal text appearance.
     */
    var headlineText: CharSequence?
        get() = text
        set(value) {
            text = value
            updateFontStyle(isActivated)
        }

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.EosUiSelectionButton,
            defStyle,
            0
        )
        try {
            // The headline falls back to the plain text attribute, which itself falls back to an
            // empty string.
            text = a.getString(R.styleable.EosUiSelectionButton_android_text) ?: ""
            headlineText =
                a.getString(R.styleable.EosUiSelectionButton_eosUiSelectionHeadline) ?: text
            iconTop = a.getDrawable(R.styleable.EosUiSelectionButton_eosUiSelectionIconTop)
            // Applied only when the attribute is given and after iconTop, so a left icon wins when
            // both attributes are set.
            a.getDrawable(R.styleable.EosUiSelectionButton_eosUiSelectionIconLeft)?.let { iconLeft = it }
        } finally {
            a.recycle()
        }

    }

    private fun updateFontStyle(isActivated: Boolean) {
        val style = if (isActivated)
            R.style.EosUiTextAppearance_Selection_Small_Bold
        else
            R.style.EosUiTextAppearance_Selection_Small
        setTextAppearance(style)
    }

    /**
     * Tints both icon fields, including one not currently shown. The tint is white when activated
     * and the primary colour otherwise.
     */
    private fun updateIconStyle(isActivated: Boolean) {
        iconLeft?.setTintList(
            ViewUtils.resolveColorStateList(if (isActivated)
                    R.attr.eosUiColorWhite
                else
                    R.attr.colorPrimary, context)
        )
        iconTop?.setTintList(
            ViewUtils.resolveColorStateList(if (isActivated)
                    R.attr.eosUiColorWhite
                else
                    R.attr.colorPrimary, context)
        )
    }

    override fun setActivated(activated: Boolean) {
        // The new value is passed as a parameter because isActivated still returns the old one
        // until super runs.
        updateFontStyle(activated)
        updateIconStyle(activated)
        super.setActivated(activated)
    }
}
