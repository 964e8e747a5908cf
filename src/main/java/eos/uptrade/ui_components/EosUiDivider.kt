/*
 * Draws a divider from an inflated layout with a text and an EosUiIcon, then applies the XML text
 * and icon. Both setters pass through updateVisibility. It shows the text when it is not blank;
 * otherwise it shows the icon, but only if one is set. So at most one of the two is visible, and
 * with neither both are GONE.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * * DIVIDER *
 * Supports icon, text
 */
class EosUiDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiDividerStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val textView: TextView
    private val iconView: EosUiIcon

    private fun updateVisibility() {
        textView.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        // the icon is only shown when there is no text
        iconView.visibility = if (!text.isNullOrBlank() || iconDrawable == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    var iconDrawable: Drawable?
        get() = iconView.iconDrawable
        set(value) {
            iconView.iconDrawable = value
            updateVisibility()
        }

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
            updateVisibility()
        }

    /**
     * Inflation and lookups come first because the setters below reach the child views;
     * updateVisibility runs after each setter, and the second call sees both values.
     */
    init {
        View.inflate(context, R.layout.eos_ui_divider, this)
        textView = findViewById(R.id.divider_text_text)
        iconView = findViewById(R.id.divider_icon)
        val typedArray =
            context.obtainStyledAttributes(
                attrs, R.styleable.EosUiDivider, defStyleAttr, 0
            )
        text = typedArray.getText(R.styleable.EosUiDivider_eosUiDividerText)
        iconDrawable = typedArray.getDrawable(R.styleable.EosUiDivider_eosUiDividerIcon)
        typedArray.recycle()
    }
}
