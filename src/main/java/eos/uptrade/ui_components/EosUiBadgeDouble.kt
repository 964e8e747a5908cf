/*
 * Shows a two-part badge: one background view with a left and a right text, split by a guideline
 * placed at ratioPercentage. Assigning type, either text or the ratio reruns update helpers. These
 * choose visibility, text appearance and background drawable from the current type, and move the
 * guideline. The init block inflates and binds the views before it reads the XML attributes,
 * because every setter reaches those views. The typed array is recycled in finally even when
 * inflation or a lookup throws.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

class EosUiBadgeDouble @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiBadgeDoubleLightStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var type = Type.DOUBLE_LIGHT
        set(value) {
            field = value
            updateLeftBadge()
            updateRightBadge()
        }

    /**
     * Guideline percent position; 0.5f holds only until init assigns the attribute value or
     * defaultRatio.
     */
    var ratioPercentage = 0.5f
        set(value) {
            field = value
            updateRatio()
        }
    /**
     * Evaluated once during construction, after type's initializer but before init reads the XML
     * type, so here type is DOUBLE_LIGHT and the result is 0.4f; later changes to type do not
     * recompute it.
     */
    private var defaultRatio = when (type) {
        Type.DOUBLE -> 0.7f
        Type.DOUBLE_LIGHT -> 0.4f
    }

    // view references
    private lateinit var badge: View
    private lateinit var textViewRight: TextView
    private lateinit var textViewLeft: TextView
    private lateinit var guideline: Guideline

    var rightText: CharSequence?
        get() = textViewRight.text
        set(value) {
            textViewRight.text = value
            updateRightBadge()
        }

    var leftText: CharSequence?
        get() = textViewLeft.text
        set(value) {
            textViewLeft.text = value
            updateLeftBadge()
        }

    init {
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.EosUiBadgeDouble,
                defStyleAttr,
                0
            )
        try {
            View.inflate(context, R.layout.eos_ui_badge_double, this)
            badge = findViewById(R.id.badge_secondary_background)
            textViewRight = findViewById(R.id.badge_double_text_right)
            textViewLeft = findViewById(R.id.badge_double_text_left)
            guideline = findViewById(R.id.badge_double_guide)

            // read xml attributes and override default styles
            val typeEnum = typedArray.getInteger(R.styleable.EosUiBadgeDouble_eosUiBadgeDoubleType, 0)
            // A value of 0, which is also the fallback when the attribute is absent, selects
            // DOUBLE; any other value keeps DOUBLE_LIGHT. Either way the setter runs both side
            // updates.
            type = if (typeEnum == 0) Type.DOUBLE else type
            // Without the custom-ratio attribute the guideline falls back to defaultRatio, 0.4f as
            // traced above.
            ratioPercentage =
                typedArray.getFloat(
                    R.styleable.EosUiBadgeDouble_eosUiBadgeDoubleCustomRatio,
                    defaultRatio
                )
            leftText = typedArray.getString(R.styleable.EosUiBadgeDouble_eosUiBadgeDoubleLeftText)
            rightText = typedArray.getString(R.styleable.EosUiBadgeDouble_eosUiBadgeDoubleRightText)
        } finally {
            typedArray.recycle()
        }
    }

    private fun updateBackground() {
        badge.background = ContextCompat.getDrawable(
            context,
            if (type == Type.DOUBLE) R.drawable.eos_ui_badge_double_background
            else R.drawable.eos_ui_badge_double_light_background
        )
    }

    private fun updateLeftBadge() {
        // Null, empty or whitespace-only text collapses the left view with GONE.
        textViewLeft.visibility = if (leftText == null || leftText?.isBlank() == true) View.GONE else View.VISIBLE
        textViewLeft.setTextAppearance(
            if (type == Type.DOUBLE) R.style.EosUiTextAppearance_Badge_Secondary
            else R.style.EosUiTextAppearance_Badge_Secondary_Light
        )
        // Background and ratio are reapplied here so that a change of text alone still matches the
        // current type and ratioPercentage; a type change runs both sides and therefore applies
        // them twice.
        updateBackground()
        updateRatio()
    }

    private fun updateRatio() {
        guideline.setGuidelinePercent(ratioPercentage)
    }

    private fun updateRightBadge() {
        // Same blank test as the left side, but in DOUBLE_LIGHT the right text gets the bold light
        // appearance while the left gets the regular light one.
        textViewRight.visibility = if (rightText == null || rightText?.isBlank() == true) View.GONE else View.VISIBLE
        textViewRight.setTextAppearance(
            if (type == Type.DOUBLE) R.style.EosUiTextAppearance_Badge_Secondary
            else R.style.EosUiTextAppearance_Badge_Secondary_Light_Bold
        )
        updateBackground()
        updateRatio()
    }



    /**
     * DOUBLE selects eos_ui_badge_double_background and the Secondary appearance on both sides;
     * DOUBLE_LIGHT selects the light background and the light appearances.
     */
    enum class Type {
        DOUBLE, DOUBLE_LIGHT
    }
}
