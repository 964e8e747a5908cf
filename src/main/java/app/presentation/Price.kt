/*
 * Pairs an exact decimal amount with a currency code held as plain text.
 */
package app.presentation

import java.math.BigDecimal

data class Price(
    val amount: BigDecimal,
    val currency: String,
)
