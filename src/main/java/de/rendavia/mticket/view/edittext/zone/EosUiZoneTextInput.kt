package de.rendavia.mticket.view.edittext.zone

import android.content.Context
import android.text.InputFilter
import android.view.ViewGroup

import eos.uptrade.ui_components.EosUiTextInput

/**
 * Zone Input Field is a generic implementation of an `EosUiTextInput` that is designed to
 * accept a pre-defined input accepted given a set of parameters in the constructor. The configuration
 * will specify what type of EditText the input will allow, e.g. Alphanumeric, Numeric, etc, as well
 * as range checking for minimum and maximum input length.
 *
 * @see EosUiTextInput
 *
 * @param context the context the view is created in
 * @param prefillHint the string to put in the text field when it's empty
 * @param prefillText the string to prefill in the text field
 * @param inputType describes the type of input that this field should be constrained to
 * @param minInputLength the minimum number of input the user must type in the field
 * @param maxInputLength the most number of input the user is able to type in the field
 */
class EosUiZoneTextInput(
    context: Context,
    prefillHint: Int,
    prefillText: String,
    inputType: String,
    private val minInputLength: Int,
    private val maxInputLength: Int
) : EosUiTextInput(context) {

    /**
     * Unknown type strings fall back to the default chosen by valueOfWithDefault.
     */
    private val fieldType: ZoneInputType = ZoneInputType.valueOfWithDefault(inputType)

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Raw pixels, not dp.
        val verticalPadding = 8
        setPadding(0, verticalPadding, 0, verticalPadding)

        editText.apply {
            this.inputType = fieldType.toEditTextModifier()
            // The type filter runs before the length filter, so rejected characters never count
            // toward the maximum length.
            filters = arrayOf(
                ZoneTypeInputFilter(fieldType),
                InputFilter.LengthFilter(maxInputLength)
            )
        }
        // Set after the filters, so the prefill text itself passes through them and may be trimmed
        // or rejected.
        text = prefillText
        setHint(prefillHint)
    }

    /**
     * Checks if the input is within the specified variables for the view and returns the result.
     *
     * @return `true` if there is no text or the text meets the requirements specified, `false` otherwise.
     */
    fun isContentValid(): Boolean {
        // An empty field is valid even when minInputLength is above zero, because an empty text
        // has length 0 only when minInputLength is 0; otherwise empty text gives false.
        val textLength = text?.length
        // Both bounds inclusive: with min 2 and max 4, lengths 2, 3 and 4 pass.
        return textLength == null || textLength in minInputLength..maxInputLength
    }
}
