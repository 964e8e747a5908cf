/*
 * A FrameLayout that holds a headline and an optional subtitle, both shown with their first letter
 * capitalised. The context is wrapped in a Material theme overlay, and the inflated layout
 * supplies the two text views. The subtitle is hidden while blank, and the headline switches to a
 * bold text appearance while activated.
 */
package eos.uptrade.ui_components

import com.google.android.material.theme.overlay.MaterialThemeOverlay
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.util.Locale

/**
 * Default style resource, used both for the theme overlay and as the fallback when reading the
 * styled attributes.
 */
private val DEF_STYLE_RES = R.style.EosUi_Widget_SelectionButtonSubtitle

class EosUiSelectionSubtitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiSelectionButtonPrimarySubtitleStyle
) : FrameLayout(
    MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES),
    attrs, defStyleAttr
) {

    var headlineText: CharSequence? = null
        set(value) {
            field = value
            // Only the shown text is capitalised; the field keeps the value as given.
            headlineTV.text = value?.let { capitalizeFirstCharacter(it) }
            headlineStyle(isActivated)
        }
    private val headlineTV: TextView
    var subtitleText: CharSequence? = null
        set(value) {
            field = value
            subtitleTV.text = value?.let { capitalizeFirstCharacter(it) }
            // Uses GONE rather than INVISIBLE, so a blank subtitle takes up no space.
            subtitleTV.visibility = if (value == null || value.isBlank())
                GONE
            else
                VISIBLE
        }
    private val subtitleTV: TextView

    init {
        // Uses the wrapped context carrying the theme overlay, not the constructor argument, so
        // the inflated views get the overlay styling.
        val ctx = this.context
        val styledAttrs =
            ctx.obtainStyledAttributes(
                attrs, R.styleable.EosUiSelectionButtonSubtitle,
                defStyleAttr, DEF_STYLE_RES
            )
        try {
            // The text views must be found before the text properties are set, because those
            // setters write to them.
            View.inflate(ctx, R.layout.eos_ui_selection_subtitle, this)
            headlineTV = findViewById(R.id.selection_title)
            subtitleTV = findViewById(R.id.selection_subtitle)

            // android:text takes precedence over the headline attribute.
            headlineText =
                styledAttrs.getString(R.styleable.EosUiSelectionButtonSubtitle_android_text)
                    ?: styledAttrs.getString(R.styleable.EosUiSelectionButtonSubtitle_eosUiSelectionButtonSubtitleHeadline)
            subtitleText =
                styledAttrs.getString(R.styleable.EosUiSelectionButtonSubtitle_eosUiSelectionButtonSubtitle)

        } finally {
            styledAttrs.recycle()
        }
    }

    /**
     * Changes only a lowercase first character and returns other input unchanged. Title case is
     * used where it differs from upper case, so 'ǆ' becomes 'ǅ'. Otherwise the first character is
     * upper-cased as a string in the default locale, which can give more characters, as when 'ß'
     * becomes 'SS'.
     */
    private fun capitalizeFirstCharacter(input: CharSequence): String {
        var it = input.toString()
        val locale = Locale.getDefault()
        if (it.isNotEmpty()) {
            val firstChar = it[0]
            if (Character.isLowerCase(firstChar)) {
                val newTitle = StringBuilder()
                val titleChar =
                    if (Character.toTitleCase(firstChar) != Character.toUpperCase(firstChar)) {
                        Character.toTitleCase(firstChar)
                    } else {
                        it.substring(0, 1).uppercase(locale)
                    }
                newTitle.append(titleChar)
                newTitle.append(it.substring(1))
                it = newTitle.toString()
            }
        }
        return it
    }


    private fun headlineStyle(isActivated: Boolean) {
        val style = if (isActivated)
            R.style.EosUiTextAppearance_Selection_Big_Bold
        else
            R.style.EosUiTextAppearance_Selection_Big
        headlineTV.setTextAppearance(style)
    }

    /**
     * The new value is passed on because isActivated still holds the old one until super runs.
     */
    override fun setActivated(activated: Boolean) {
        headlineStyle(activated)
        super.setActivated(activated)
    }
}
