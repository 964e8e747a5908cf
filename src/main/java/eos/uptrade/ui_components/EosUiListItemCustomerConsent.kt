/*
 * A consent row built on ConstraintLayout: it shows text with tappable links, an optional switch
 * and an error line. Whether the row has a switch is held only in the switch's visibility, so
 * getHasSwitch and getSwitchView both follow whatever setHasSwitch last set. The error line
 * appears only for non-blank text. setEnabled passes the state to the switch and dims the whole
 * row.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.EosUiViewUtilities
import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

class EosUiListItemCustomerConsent @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
): ConstraintLayout(context, attributeSet, defStyleAttr) {
    private var switchView: EosUiSwitch? = null
    private val consentTextView: TextView
    private val consentSwitch: EosUiSwitch
    private val error: TextView

    init {
        inflate(context, R.layout.eos_ui_list_item_customer_consent, this)

        consentTextView = findViewById(R.id.eos_ui_list_item_customer_consent_text)
        consentSwitch = findViewById(R.id.eos_ui_list_item_customer_consent_switch)
        // Without LinkMovementMethod, link spans in the text would not respond to taps; the link
        // colour is taken from the theme's primary colour attribute.
        consentTextView.movementMethod = LinkMovementMethod.getInstance();
        consentTextView.setLinkTextColor(EosUiViewUtilities.getColorFromAttr(context, R.attr.eosUiColorPrimary))
        error = findViewById(R.id.eos_ui_list_item_customer_consent_error)

        val attributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.EosUiListItemCustomerConsent,
            defStyleAttr,
            0
        )

        // The default is false, so the switch stays hidden unless the XML turns it on.
        setHasSwitch(attributes.getBoolean(R.styleable.EosUiListItemCustomerConsent_eosUiListItemCustomerConsentHasSwitch, false))

        attributes.recycle()
    }

    fun getText(): CharSequence {
        return consentTextView.text
    }

    fun setText(value: CharSequence?) {
        consentTextView.text = value
    }

    fun getHasSwitch(): Boolean {
        // No separate flag exists, so anything else that changes the switch's visibility also
        // changes this result.
        return consentSwitch.isVisible
    }

    fun setHasSwitch(value: Boolean) {
        consentSwitch.isVisible = value
    }

    fun getSwitchView(): EosUiSwitch? {
        // Callers get null while the switch is hidden, so they cannot attach to it until it is
        // shown.
        return if (getHasSwitch()) consentSwitch else null
    }

    fun getErrorMessage(): CharSequence {
        return error.text
    }

    fun setErrorMessage(value: CharSequence?) {
        error.text = value
        // Null, empty or whitespace-only messages hide the error line rather than leaving an empty
        // gap.
        error.isVisible = value.isNullOrBlank().not()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The switch follows the row even while hidden, so showing it later keeps the row's state.
        consentSwitch.setEnabled(enabled)

        // Unlike the cart row, the alpha applies to the whole row, the switch included.
        val alpha = if (enabled) {
            context.getFraction(R.fraction.eos_ui_alpha_enabled)
        } else {
            context.getFraction(R.fraction.eos_ui_alpha_disabled)
        }
        // The this qualifier is needed because the local val alpha hides the view property.
        this.alpha = alpha
    }
}
