/*
 * Shows a PayPal-branded button that chooses one of three layouts from the type attribute and the
 * default locale's language. It then binds its text and progress views from whichever layout was
 * inflated. Text is read from XML once at construction. isLoading shows or hides the progress
 * overlay, and setEnabled fades the whole view with alpha values from fraction resources. The
 * class is open, so subclasses inherit this inflation and state handling.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Locale

/**
 * PayPal button whose layout is chosen by the `eosUiButtonPayPalType` attribute.
 *
 * The button text can be assigned via the xml attribute `eosUiButtonPayPalText`.
 */
open class EosUiButtonPayPal @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.EosUi_Widget_Button_PayPal_Buy
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Bound in init after the layout is chosen and inflated; reading them before that throws.
     */
    private lateinit var buttonTextView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressBarBackground: View

    var text: CharSequence?
        get() {
            return buttonTextView.text
        }
        set(value) {
            buttonTextView.text = value
        }

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.EosUiButtonPayPal, defStyleAttr, defStyleRes
        )
        // Only 1 selects the proceed variant; any other value, including the 0 fallback when the
        // attribute is absent, uses the buy layout.
        val type = typedArray.getInt(R.styleable.EosUiButtonPayPal_eosUiButtonPayPalType, 0)

        /**
         * specific handle for "Proceed" button - adopt xml layout just for "Proceed "-String
         * -> show the paypal branding/logo on right/left side, depending on language. (DE/EN)
         * Else: use the static "Buy with" string with left paypal logo
         */
        View.inflate(
            context, when (type) {
                1 -> {
                    // Checked once at construction, so a later locale change does not swap the
                    // layout; de-DE or de-AT both report "de" and get the logo-right layout, every
                    // other language logo-left.
                    if (Locale.getDefault().language == "de") {
                        R.layout.eos_ui_button_proceed_with_paypal_logo_right
                    } else {
                        R.layout.eos_ui_button_proceed_with_paypal_logo_left
                    }
                }
                else -> {
                    R.layout.eos_ui_button_buy_with_paypal_logo_left
                }
            }, this
        )

        buttonTextView = findViewById(R.id.buttonText)
        progressBar = findViewById(R.id.progressBar)
        progressBarBackground = findViewById(R.id.progressBarBG)

        text = typedArray.getText(R.styleable.EosUiButtonPayPal_eosUiButtonPayPalText)

        typedArray.recycle()
    }

    var isLoading: Boolean = false
        set(value) {
            field = value
            if (value) {
                // INVISIBLE rather than GONE keeps the progress views' layout space when loading
                // ends.
                progressBar.visibility = View.VISIBLE
                progressBarBackground.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.INVISIBLE
                progressBarBackground.visibility = View.INVISIBLE
            }
        }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Besides the normal enabled state, alpha is set from the enabled or disabled fraction
        // resource, so a disabled button is drawn faded.
        alpha = if (enabled) {
            context.getFraction(R.fraction.eos_ui_alpha_enabled)
        } else {
            context.getFraction(R.fraction.eos_ui_alpha_disabled)
        }
    }
}
