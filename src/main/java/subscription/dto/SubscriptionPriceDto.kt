/*
 * Serializable price made of an amount and a currency string.
 */
package subscription.dto

import java.math.BigDecimal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import serializers.BigDecimalSerializer

/**
 * The amount is encoded by BigDecimalSerializer, since kotlinx.serialization has no built-in
 * serializer for BigDecimal.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.subsciptions.dto.SubscriptionPriceDto")
data class SubscriptionPriceDto(
    @Serializable(with = BigDecimalSerializer::class)
    val amount: BigDecimal,
    val currency: String
)
