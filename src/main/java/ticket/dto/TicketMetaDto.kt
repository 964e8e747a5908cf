/*
 * Maps ticket metadata to and from a serialized form whose keys are fixed by each @SerialName, so
 * Kotlin property names can change without changing the format, as with ticketActions stored under
 * next_actions. Date-times and decimal amounts go through the named custom serializers, not the
 * built-in ones. Everything else uses the plugin-generated serializer.
 */
package ticket.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.BigDecimalSerializer
import serializers.LocalDateTimeSerializer
import java.math.BigDecimal
import java.time.LocalDateTime

/**
 * With default Json settings, a property that has no default value must be present in the input
 * even when it is nullable, so a missing price or display_valid_end key fails decoding while an
 * explicit null is accepted. Properties with defaults, such as next_actions or the two
 * ticket_security flags, may be left out and fall back to an empty list or false.
 */
@Serializable
data class TicketMetaDto(
    @SerialName("purchase_id")
    val purchaseId: String,
    @SerialName("title")
    val title: String,
    @SerialName("description")
    val description: String? = null,
    @SerialName("anonymous")
    val anonymous: Boolean,
    @SerialName("customer_code")
    val customerCode: String,
    @Serializable(with = LocalDateTimeSerializer::class)
    @SerialName("validity_begin")
    val validityBegin: LocalDateTime,
    @Serializable(with = LocalDateTimeSerializer::class)
    @SerialName("validity_end")
    val validityEnd: LocalDateTime,
    @Serializable(with = LocalDateTimeSerializer::class)
    @SerialName("display_valid_end")
    val displayValidEnd: LocalDateTime?,
    @Serializable(with = LocalDateTimeSerializer::class)
    @SerialName("display_ticket_template_end")
    val displayTicketTemplateEnd: LocalDateTime?,
    @SerialName("valid_datetime_string")
    val validDateTime: String?,
    @Serializable(with = LocalDateTimeSerializer::class)
    @SerialName("purchase_datetime")
    val purchaseDateTime: LocalDateTime,
    @SerialName("distribution_method")
    val distributionMethod: String,
    @SerialName("next_actions")
    val ticketActions: List<TicketActionDto> = listOf(),
    @Serializable(with = BigDecimalSerializer::class)
    @SerialName("price")
    val price: BigDecimal?,
    @Serializable(with = BigDecimalSerializer::class)
    @SerialName("vat")
    val vat: BigDecimal?,
    @SerialName("currency")
    val currency: String?,
    @SerialName("device_identifier")
    val deviceIdentifier: String? = null,
    @SerialName("activation")
    val activation: TicketActivationDto? = null,
    @Serializable(with = LocalDateTimeSerializer::class)
    @SerialName("return_trip_validity_begin")
    val returnTripValidityBegin: LocalDateTime? = null,
    @Serializable(with = LocalDateTimeSerializer::class)
    @SerialName("return_trip_validity_end")
    val returnTripValidityEnd: LocalDateTime? = null,
    @SerialName("ticket_security_enabled")
    val ticketSecurityEnabled: Boolean = false,
    @SerialName("ticket_security_fallback")
    val ticketSecurityFallback: Boolean = false
)
