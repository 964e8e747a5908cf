package ticket.element

/**
 * Represents different styles for an element based on its various states.
 *
 * @property global The default state style, which is always present.
 */
sealed interface StateStyles {
    /**
     * Defines the text state styles for an element.
     *
     * @property global The default text state style.
     * @property valid The text state style applied when the element is valid.
     * @property warn The text state style applied when the element is in a warning state.
     * @property future The text state style applied when the element is in a future state.
     * @property invalid The text state style applied when the element is invalid.
     */
    data class StateStylesOne(
        val global: TextStateStyle,
        val valid: TextStateStyle?,
        val warn: TextStateStyle?,
        val future: TextStateStyle?,
        val invalid: TextStateStyle?
    ) : StateStyles {
        /**
         * The label is shortened to "One". global is non-null, while the other states may be null.
         */
        override fun toString(): String {
            return "One(global=$global, valid=$valid, warn=$warn, future=$future, invalid=$invalid)"
        }
    }

    /**
     * Defines the barcode state styles for an element.
     *
     * @property global The default barcode state style.
     * @property valid The barcode state style applied when the element is valid.
     * @property warn The barcode state style applied when the element is in a warning state.
     * @property future The barcode state style applied when the element is in a future state.
     * @property invalid The barcode state style applied when the element is invalid.
     */
    data class StateStylesTwo(
        val global: BarcodeStateStyle,
        val valid: BarcodeStateStyle?,
        val warn: BarcodeStateStyle?,
        val future: BarcodeStateStyle?,
        val invalid: BarcodeStateStyle?,
    ) : StateStyles {
        /**
         * The label is shortened to "Two". It mirrors StateStylesOne but holds barcode styles
         * instead of text styles.
         */
        override fun toString(): String {
            return "Two(global=$global, valid=$valid, warn=$warn, future=$future, invalid=$invalid)"
        }
    }
}
