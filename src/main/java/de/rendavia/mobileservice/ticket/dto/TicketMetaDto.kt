/*
 * Carries ticket purchase metadata as a kotlinx.serialization data class that maps snake_case keys
 * onto Kotlin properties. Timestamps go through LocalDateTimeSerializer, money amounts through
 * BigDecimalSerializer, and each next-action entry through TicketActionSerializer. Properties with
 * default values may be left out of the input.
 */
package de.rendavia.mobileservice.ticket.dto

import de.rendavia.mobileservice.core.serilization.BigDecimalSerializer
import de.rendavia.mobileservice.core.serilization.LocalDateTimeSerializer
import de.rendavia.mobileservice.core.serilization.TicketActionSerializer
import java.math.BigDecimal
import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, every property without a default must appear in the input, and this includes
 * nullable ones such as displayValidEnd, validDateTime, price, vat and currency, unless the Json
 * configuration relaxes that rule. Properties with defaults fall back to them when their key is
 * absent: for example, a missing next_actions key yields an empty list, and missing ticket
 * security flags become false. TicketActionSerializer is applied to each list element, not to the
 * list as a whole.
 */
@Serializable
@Suppress("LongParameterList")
data class TicketMetaDto(
    @SerialName("purchase_id")
    val purchaseId: String,
    val title: String,
    @SerialName("description")
    val description: String? = null,
    val anonymous: Boolean,
    @SerialName("customer_code")
    val customerCode: String,
    @SerialName("validity_begin")
    @Serializable(LocalDateTimeSerializer::class)
    val validityBegin: LocalDateTime,
    @SerialName("validity_end")
    @Serializable(LocalDateTimeSerializer::class)
    val validityEnd: LocalDateTime,
    @SerialName("display_valid_end")
    @Serializable(LocalDateTimeSerializer::class)
    val displayValidEnd: LocalDateTime?,
    @SerialName("display_ticket_template_end")
    @Serializable(LocalDateTimeSerializer::class)
    val displayTicketTemplateEnd: LocalDateTime?,
    @SerialName("valid_datetime_string")
    val validDateTime: String?,
    @SerialName("purchase_datetime")
    @Serializable(LocalDateTimeSerializer::class)
    val purchaseDateTime: LocalDateTime,
    @SerialName("distribution_method")
    val distributionMethod: String,
    @SerialName("next_actions")
    val ticketActions: List<@Serializable(TicketActionSerializer::class) TicketActionDto> = emptyList(),
    @Serializable(BigDecimalSerializer::class)
    val price: BigDecimal?,
    @Serializable(BigDecimalSerializer::class)
    val vat: BigDecimal?,
    val currency: String?,
    @SerialName("device_identifier")
    val deviceIdentifier: String? = null,
    val activation: TicketActivationDto? = null,
    @SerialName("return_trip_validity_begin")
    @Serializable(LocalDateTimeSerializer::class)
    val returnTripValidityBegin: LocalDateTime? = null,
    @SerialName("return_trip_validity_end")
    @Serializable(LocalDateTimeSerializer::class)
    val returnTripValidityEnd: LocalDateTime? = null,
    @SerialName("ticket_security_enabled")
    val ticketSecurityEnabled: Boolean = false,
    @SerialName("ticket_security_fallback")
    val ticketSecurityFallback: Boolean = false
)
