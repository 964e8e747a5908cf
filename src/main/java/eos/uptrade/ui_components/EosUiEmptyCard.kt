/*
 * A FrameLayout that inflates the eos_ui_empty_card layout into itself and shows a headline and an
 * icon. Both properties read and write the inflated TextView and ImageView directly, so they keep
 * no state of their own. The init block fills them from XML attributes, or from the
 * eosUiEmptyCardStyle theme default.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class EosUiEmptyCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = R.attr.eosUiEmptyCardStyle
) : FrameLayout(context, attrs, defStyle) {

    private val headlineView: TextView
    private val iconView: ImageView

    /**
     *   Icon of the card
     */
    var iconDrawable: Drawable?
        get() = iconView.drawable
        set(drawable) {
            iconView.setImageDrawable(drawable)
        }

    /**
     *   Headline text.
     */
    var headlineText: CharSequence?
        get() = headlineView.text
        set(text) {
            headlineView.text = text
        }

    init {
        // Inflating with this view as the root has to happen first, because the findViewById calls
        // below search the inflated children and would fail without them.
        View.inflate(context, R.layout.eos_ui_empty_card, this)

        headlineView = findViewById(R.id.eos_ui_empty_card_headline)
        iconView = findViewById(R.id.eos_ui_empty_card_icon)

        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.EosUiEmptyCard, defStyle, 0)
        headlineText = ta.getText(R.styleable.EosUiEmptyCard_eosUiEmptyCardHeadline)
        iconDrawable = ta.getDrawable(R.styleable.EosUiEmptyCard_eosUiEmptyCardIcon)
        ta.recycle()
    }


}
