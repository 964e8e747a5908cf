package de.rendavia.mobility.core.utils

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Takes care of the different decimal placements for decimal numbers depending on currencies
 * and rounds off remaining digits
 */
fun formatPrice(
    amount: BigDecimal,
    currency: String,
    locale: Locale = Locale.getDefault(Locale.Category.FORMAT),
): String {
    // The pattern and symbol come from the locale, while the currency and its fraction digits
    // below replace the locale's own currency.
    val formatter = NumberFormat.getCurrencyInstance(locale)
    val currencyInstance = Currency.getInstance(currency)
    formatter.currency = currencyInstance
    // Setting min and max to the same count pads and rounds alike, e.g. 1.5 in EUR gives two
    // digits and 1.5 in JPY gives none.
    formatter.minimumFractionDigits = currencyInstance.defaultFractionDigits
    formatter.maximumFractionDigits = currencyInstance.defaultFractionDigits
    return formatter.format(amount.toDouble())
}
