package de.rendavia.mticket.view.edittext.zone

import android.text.InputFilter
import android.text.Spanned

/**
 * Filters input based on zone type of input allowed for the `EosUiZoneTextInput`.
 *
 * @see EosUiZoneTextInput
 * @see eos.uptrade.ui_components.EosUiTextInput
 */
internal class ZoneTypeInputFilter(
    private val inputType: ZoneInputType
) : InputFilter {

    /**
     * Will filter out any input based on the input filter's input type.
     *
     * @param source the new [CharSequence] to be inserted into the field
     * @param start the start index in [source] that is going to be inserted
     * @param end the end index in [source] that is going to be inserted
     * @param dest the original [Spanned] representing the content of the field
     * @param dstart the start index in [dest] of data that is to be replaced with [source]
     * @param dend the end index in [dest] of data that is to be replaced with [source]
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? = when(inputType) {
        ZoneInputType.LETTERS -> {
            // Returning "" drops the whole inserted chunk if any character is not a letter, so a
            // paste of "ab1" inserts nothing; null keeps the input unchanged.
            if (source.subSequence(start, end).toString().any { !it.isLetter() }) {
                ""
            } else {
                null
            }
        }
        ZoneInputType.NUMERIC -> {
            // Same all-or-nothing rule for digits: pasting "12a" inserts nothing.
            if (source.subSequence(start, end).toString().any { !it.isDigit() }) {
                ""
            } else {
                null
            }
        }
        ZoneInputType.ALPHANUMERIC -> {
            // Alphanumeric input is not filtered.
            null
        }
    }
}
