/*
 * Holds a price as a BigDecimal amount and a currency string; kotlinx serialization has no
 * built-in BigDecimal support, so the amount uses BigDecimalSerializer.
 */
package de.rendavia.mobileservice.subsciptions.dto

import de.rendavia.mobileservice.core.serilization.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPriceDto(
    @Serializable(with = BigDecimalSerializer::class)
    val amount: BigDecimal,
    val currency: String
)
