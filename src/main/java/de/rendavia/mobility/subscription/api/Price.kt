/*
 * Pairs a BigDecimal amount with a currency held as a plain String.
 */
package de.rendavia.mobility.subscription.api

import java.math.BigDecimal

data class Price(
    val amount: BigDecimal,
    val currency: String
)
