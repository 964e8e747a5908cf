/*
 * Holds text and number helpers. Decimal values are rounded half-up to two places, and currency
 * amounts are formatted with the named currency's own fraction digits. It also converts camelCase
 * names to snake_case and writes a whole byte array to a Sink.
 */
package app.profile

import kotlinx.io.Sink
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency

internal object CurrencyFormatter {
    fun formatDecimal(value: BigDecimal): String {
        // Only the decimal separator is fixed; the other symbols and the pattern come from the
        // default locale.
        val result = DecimalFormat().apply {
            decimalFormatSymbols = DecimalFormatSymbols().apply {
                decimalSeparator = '.'
            }
            // BigDecimal keeps exact digits, so a value of 1.005 rounds half-up to "1.01" rather
            // than losing the last step.
            roundingMode = RoundingMode.HALF_UP
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        return result.format(value)
    }

    @JvmStatic
    fun formatCurrency(value: BigDecimal, country: String?): String {
        val format = NumberFormat.getCurrencyInstance().apply {
            // The string must be an ISO 4217 code that Currency.getInstance accepts, or the call
            // throws. The fraction digits follow that currency, for example 2 for "USD" and 0 for
            // "JPY".
            val instance = Currency.getInstance(country)
            currency = instance
            minimumFractionDigits = instance.defaultFractionDigits
            maximumFractionDigits = instance.defaultFractionDigits
        }
        return format.format(value)
    }

    // Converts camelCase to snake_case; a run of capitals stays one word
    fun String.toSnakeCase(): String {
        val text = this
        val snakeCase = buildString(capacity = 2 * text.length) {
            // This counts the capitals in the current run, while pending holds the last capital,
            // lowercased, until the next character shows whether it begins a new word.
            var wasUpper = 0
            var pending: Char? = null

            for (i in text.indices) {
                val cur = text[i]

                if (!cur.isUpperCase()) {
                    if (pending != null) {
                        // This closes a run of two or more capitals before a lowercase letter.
                        // "HTTPServer" gives "http_server", because the 's' is split off from
                        // "http".
                        if (wasUpper > 1 && cur.isLetter()) {
                            append('_')
                        }
                        append(pending)
                        pending = null
                        wasUpper = 0
                    }
                    append(cur)
                    continue
                }

                // Here `this` is the builder, so a leading capital gets no underscore. For
                // example, "userID" gives "user_id".
                if (wasUpper == 0 && this.isNotEmpty() && lastOrNull() != '_') {
                    append('_')
                }

                wasUpper++
                pending?.let { char -> append(char) }
                pending = cur.lowercaseChar()
            }

            // This flushes a capital that ends the text.
            pending?.let { char -> append(char) }
        }
        return snakeCase
    }

    /**
     * Writes the entire array, from offset 0 to its length.
     */
    fun Sink.writeBuffer(buffer: ByteArray) {
        write(buffer, 0, buffer.size)
    }
}
