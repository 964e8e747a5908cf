/*
 * A counter that shows an integer between minValue and maxValue, with a view on each side to
 * decrease or increase it. A click moves the value by one, clamped to the range. The value setter
 * updates the text and the button states, and calls the listener only when the value actually
 * changes. Whether a button is enabled depends on the view being enabled and on the value not
 * sitting at that bound. Changing minValue or maxValue re-evaluates the buttons but leaves the
 * current value untouched.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Der NumberStepper begrenzt Erhöhen und Verringern auf den Bereich von [minValue] bis [maxValue].
 * @see [minValue]
 * @see [maxValue]
 * @see [value]
 */
class EosUiNumberStepper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(
        context,
        attrs,
        defStyleAttr
    ) {

    /**
     * Declared as a fun interface, so a Kotlin lambda can be passed to setNumberStepperListener.
     */
    fun interface NumberStepperListener {
        fun onNumberStepperValueChange(value: Int)
    }

    private val valueView: TextView
    private val decreaseView: View
    private val increaseView: View

    /**
     * The initializer skips the setter, so updateButtonState is not called before the step views
     * are assigned in init.
     */
    var minValue: Int = DEFAULT_VALUE_MIN
        set(value) {
            field = value
            updateButtonState()
        }
    var maxValue: Int = DEFAULT_VALUE_MAX
        set(value) {
            field = value
            updateButtonState()
        }
    var value: Int = 0
        set(value) {
            // Skipping equal values means no text update and no callback. Example: at max 20,
            // increase computes 21, clamps it to 20 and stops here.
            if (field == value)
                return

            field = value
            valueView.text = value.toString()

            updateButtonState()
            // The listener is still null during init, so the initial value is never reported.
            this.listener?.onNumberStepperValueChange(value)
        }
    var isValueVisible: Boolean
        get() {
            return valueView.visibility == VISIBLE
        }
        set(visible) {
            valueView.visibility = if (visible) VISIBLE else GONE
        }

    private var listener: NumberStepperListener? = null

    init {
        inflate(context, R.layout.eos_ui_number_stepper_layout, this)
        valueView = this.findViewById(R.id.eos_ui_stepper_value)
        decreaseView = this.findViewById(R.id.eos_ui_stepper_decrease)
        increaseView = this.findViewById(R.id.eos_ui_stepper_increase)

        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.EosUiNumberStepper,
            defStyleAttr,
            0
        )

        this.minValue = attributes.getInt(R.styleable.EosUiNumberStepper_eosUiNumberStepperMinValue, DEFAULT_VALUE_MIN)
        this.maxValue = attributes.getInt(R.styleable.EosUiNumberStepper_eosUiNumberStepperMaxValue, DEFAULT_VALUE_MAX)

        val firstValue = attributes.getInt(R.styleable.EosUiNumberStepper_eosUiNumberStepperInitialValue, this.minValue)

        // Example: min 5, max 10 and an initial value of 12 give 10.
        this.value = firstValue.coerceIn(this.minValue..this.maxValue)
        this.isValueVisible =
            attributes.getBoolean(R.styleable.EosUiNumberStepper_eosUiNumberStepperValueIsVisible, true)

        attributes.recycle()

        decreaseView.setOnClickListener { decrease() }
        increaseView.setOnClickListener { increase() }

        // Needed because, when the clamped start value equals the field's 0, the setter returns
        // early and would leave the layout's default text.
        valueView.text = this.value.toString()
    }

    private fun decrease() {
        value = (value - 1).coerceIn(minValue..maxValue)
    }

    private fun increase() {
        value = (value + 1).coerceIn(minValue..maxValue)
    }

    private fun updateButtonState() {
        // Example: with value 20 and maxValue 20, only decrease stays enabled, and only while the
        // stepper itself is enabled.
        decreaseView.isEnabled = isEnabled && value > minValue
        increaseView.isEnabled = isEnabled && value < maxValue
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Both step views share the enabled or disabled alpha fraction. The button state is then
        // recomputed because it depends on isEnabled.
        val fraction = context.getFraction(if (enabled) R.fraction.eos_ui_alpha_enabled
            else R.fraction.eos_ui_alpha_disabled)
        increaseView.alpha = fraction
        decreaseView.alpha = fraction

        updateButtonState()
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setNumberStepperListener(listener: NumberStepperListener) {
        this.listener = listener
    }

    companion object {
        const val DEFAULT_VALUE_MIN = 0
        const val DEFAULT_VALUE_MAX = 20
    }
}
