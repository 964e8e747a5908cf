/*
 * A text input for a zone value whose allowed characters come from a ZoneInputType. Its length is
 * capped at maxLength while typing and checked against minLength on demand.
 */
package de.rendavia.mticket.view.edittext.zone

import android.content.Context
import android.text.InputFilter
import android.view.ViewGroup
import eos.uptrade.ui_components.EosUiTextInput
import java.util.Locale

class ZoneTextInput(
    context: Context,
    text: String?,
    inputType: String,
    private val minLength: Int,
    private val maxLength: Int
) : EosUiTextInput(context) {
    init {
        val type: ZoneInputType
        // Any failure to map the uppercased name, such as an unknown value, falls back to
        // ALPHANUMERIC.
        type = try {
            ZoneInputType.valueOf(inputType.uppercase(Locale.getDefault()))
        } catch (e: Throwable) {
            ZoneInputType.ALPHANUMERIC
        }
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(0, 8, 0, 8)
        editText.inputType = type.toEditTextModifier()
        editText.filters = arrayOf<InputFilter>(ZoneTypeInputFilter(type), InputFilter.LengthFilter(maxLength))
        this.text = text
        setHint(R.string.additional_info_edittext_hint)
    }

    fun isLengthValid(): Boolean {
        // Null text counts as valid; with minLength 2 and maxLength 5, "abc" passes and "a" fails.
        val text = text ?: return true
        return minLength <= text.length && text.length <= maxLength
    }
}
