/*
 * Builds a call-to-action button: a FrameLayout that wraps its context in a Material theme
 * overlay, inflates the content layout named by the eosUiButtonLayout attribute, and then looks up
 * the child views that layout may contain. Each child reference is nullable because each layout
 * supplies only some of them, so most setters use safe calls and do nothing when a view is absent.
 * The two-buttons layout holds two nested EosUiButton instances: the icon and the click listener
 * are forwarded to them, and buttonTwo() exposes the secondary one. isLoading shows or hides a
 * progress bar and its background.
 */
package eos.uptrade.ui_components

import com.google.android.material.theme.overlay.MaterialThemeOverlay
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Default style resource, used both for the theme overlay and as the fallback when the button's
 * styled attributes are read.
 */
private val DEF_STYLE_RES = R.style.EosUi_Widget_Button_Primary

/**
 * Eos CTA button whose content layout is chosen by the `eosUiButtonLayout` attribute.
 *
 * Text, sub text and icon can be assigned via the xml attributes
 * `eosUiButtonText`, `eosUiButtonSubtitle` and `eosUiButtonIcon`.
 * Without `eosUiButtonLayout` the button cannot be created.
 */
class EosUiButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiButtonPrimaryStyle
) : FrameLayout(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES),
    attrs,
    defStyleAttr
) {

    /**
     * Resource id of the inflated content layout; icon handling, hasImage(), setupButtonTwo,
     * buttonTwo() and click forwarding all branch on it.
     */
    private var layoutId: Int = 0

    private var iconView: ImageView? = null

    private val buttonTextView: TextView?
    private val subTextView: TextView?
    private val buttonTwo: EosUiButton?
    private val buttonTwoPrimary: EosUiButton?
    private val progressbar: ProgressBar?
    private val progressbarBackground: View?

    var iconDrawable: Drawable? = null
        set(value) {
            // The drawable is stored even when hasImage() is false, so the getter returns it
            // although no view displays it.
            field = value
            if (hasImage()) {
                // In the two-buttons layout the icon goes to the secondary nested button, not to a
                // local icon view.
                if (layoutId == R.layout.eos_ui_button_two_buttons) {
                    buttonTwo!!.iconDrawable = value
                } else {
                    value?.let {
                        iconView?.setImageDrawable(it)
                        iconView?.setVisibility(VISIBLE)
                    } ?: iconView?.setVisibility(GONE)
                }
            }
        }

    var isLoading: Boolean = false
        set(value) {
            field = value
            if (value) {
                // INVISIBLE rather than GONE keeps the space the progress views take in layout
                // while they are hidden.
                progressbar?.setVisibility(View.VISIBLE)
                progressbarBackground?.setVisibility(View.VISIBLE)
            } else {
                progressbar?.setVisibility(View.INVISIBLE)
                progressbarBackground?.setVisibility(View.INVISIBLE)
            }
        }

    var text: CharSequence?
        get() {
            return buttonTextView?.text
        }
        set(value) {
            buttonTextView?.text = value
            // Null or blank values hide the text view; layouts without buttonText ignore both
            // lines through the safe calls.
            buttonTextView?.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    var subText: CharSequence?
        get() {
            return subTextView?.text
        }
        set(value) {
            subTextView?.text = value
            subTextView?.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    init {
        val typedArray =
            getContext().obtainStyledAttributes(attrs, R.styleable.EosUiButton, defStyleAttr, DEF_STYLE_RES)

        // The layout attribute is required: without it construction ends with
        // IllegalArgumentException before any child lookup.
        if (typedArray.hasValue(R.styleable.EosUiButton_eosUiButtonLayout)) {
            layoutId = typedArray.getResourceId(R.styleable.EosUiButton_eosUiButtonLayout, 0)
            View.inflate(getContext(), layoutId, this)
        } else {
            throw IllegalArgumentException("Attribute not defined in set.")
        }
        // Each lookup yields null when the inflated layout lacks that id, and the nullable fields
        // hold that null.
        iconView = findViewById(R.id.icon)
        buttonTextView = findViewById(R.id.buttonText)
        subTextView = findViewById(R.id.subtextView)
        buttonTwo = findViewById(R.id.eos_ui_button_two)
        buttonTwoPrimary = findViewById(R.id.eos_ui_button_two_primary)
        progressbar = findViewById(R.id.progressBar)
        progressbarBackground = findViewById(R.id.progressBarBG)

        // Lets child views draw beyond this frame's bounds and into its padding.
        clipChildren = false
        clipToPadding = false

        text = typedArray.getText(R.styleable.EosUiButton_eosUiButtonText)
        subText = typedArray.getText(R.styleable.EosUiButton_eosUiButtonSubtitle)

        // For the link layout, the text read above is wrapped so that one underline span covers it
        // from index 0 to its full length, then written back.
        if (layoutId == R.layout.eos_ui_button_link_layout) {
            val spanString = SpannableString(text)
            spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
            text = spanString
        }

        if (layoutId == R.layout.eos_ui_button_two_buttons) {
            // Defaults to true when unset; the flag picks which of the two mirrored constraint
            // arrangements setupButtonTwo applies.
            val twoHasLeftIcon = typedArray.getBoolean(R.styleable.EosUiButton_eosUiButtonTwoHasLeftIcon, true)

            setupButtonTwo(twoHasLeftIcon)
        }

        // The icon is assigned after text and sub text because hasImage() checks them for layouts
        // it does not name.
        iconDrawable = typedArray.getDrawable(R.styleable.EosUiButton_eosUiButtonIcon)

        typedArray.recycle()
    }

    /**
     * True for the tertiary-icon, tertiary, two-buttons and add layouts; for any other layout it
     * is true only when both text and sub text are null or empty. Kotlin binds && tighter than ||,
     * so the two text checks form one group.
     */
    private fun hasImage(): Boolean {
        return layoutId == R.layout.eos_ui_button_tertiary_icon_layout
                || layoutId == R.layout.eos_ui_button_tertiary_layout
                || layoutId == R.layout.eos_ui_button_two_buttons
                || layoutId == R.layout.eos_ui_button_add
                || (text == null || text?.isEmpty() == true)
                && (subText == null || subText?.isEmpty() == true)
    }

    /**
     * Code based customization of "Button Two" Button in [R.layout.eos_ui_button_two_buttons] Layout.
     *
     * @param primaryHasIcon selects the constraints and margins of the two buttons
     */
    private fun setupButtonTwo(primaryHasIcon: Boolean) {
        // Does nothing unless both nested buttons exist in the inflated layout.
        if (buttonTwoPrimary != null && buttonTwo != null) {
            // primary button
            val params = buttonTwoPrimary.layoutParams as ConstraintLayout.LayoutParams

            // Constraint
            params.rightToRight = if (primaryHasIcon) ConstraintSet.PARENT_ID else ConstraintSet.UNSET
            // With the flag true, the primary button sits right of the secondary and stretches to
            // the parent's right edge; with false, it starts at the parent's left edge and ends at
            // the secondary's left edge.
            params.leftToRight = if (primaryHasIcon) buttonTwo.id else ConstraintSet.PARENT_ID
            params.rightToLeft = if (primaryHasIcon) ConstraintSet.UNSET else buttonTwo.id
            params.leftToLeft = if (primaryHasIcon) ConstraintSet.UNSET else ConstraintSet.PARENT_ID

            // Margins
            params.width = 0
            // Width 0 lets the constraints size the primary button between its anchors, and the 12
            // margin, in pixels as layout params use, goes on the side that faces the secondary
            // button.
            params.marginEnd = if (primaryHasIcon) 0 else 12
            params.marginStart = if (primaryHasIcon) 12 else 0
            buttonTwoPrimary.layoutParams = params
            buttonTwoPrimary.requestLayout()

            // secondary button
            val paramsSecondary = buttonTwo.layoutParams as ConstraintLayout.LayoutParams
            // The secondary button is pinned to the parent edge the primary button leaves free:
            // left when the flag is true, right when it is false.
            paramsSecondary.leftToLeft = if (primaryHasIcon) ConstraintSet.PARENT_ID else ConstraintSet.UNSET
            paramsSecondary.rightToRight = if (primaryHasIcon) ConstraintSet.UNSET else ConstraintSet.PARENT_ID
            buttonTwo.layoutParams = paramsSecondary
            buttonTwo.requestLayout()
        }
    }

    /**
     * Returns the secondary nested button in the two-buttons layout and this button otherwise, so
     * callers can configure either case the same way.
     */
    fun buttonTwo(): EosUiButton {
        return if (layoutId == R.layout.eos_ui_button_two_buttons) buttonTwo!! else this
    }



    override fun setOnClickListener(l: OnClickListener?) {
        // In the two-buttons layout the listener is also attached to the primary nested button;
        // super still registers it on this frame as well.
        if (layoutId == R.layout.eos_ui_button_two_buttons) buttonTwoPrimary?.setOnClickListener(l)
        super.setOnClickListener(l)
    }
}
