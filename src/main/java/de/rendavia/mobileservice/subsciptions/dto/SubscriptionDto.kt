package de.rendavia.mobileservice.subsciptions.dto

import de.rendavia.mobileservice.core.serilization.OffsetDateTimeSerializer
import java.time.OffsetDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key terminableForCurrentPeriodUntilDate maps to cancelableUntil. The four date fields
 * may be null, and each one goes through OffsetDateTimeSerializer.
 */
@Serializable
data class SubscriptionDto(
    val id: Long,
    val status: SubscriptionStatusDto,
    val name: String,
    val billingDescription: String,
    @Serializable(with = OffsetDateTimeSerializer::class) val terminatedAt: OffsetDateTime?,
    @Serializable(with = OffsetDateTimeSerializer::class) val terminationDate: OffsetDateTime?,
    @SerialName("terminableForCurrentPeriodUntilDate") @Serializable(with = OffsetDateTimeSerializer::class) val cancelableUntil: OffsetDateTime?,
    @Serializable(with = OffsetDateTimeSerializer::class) val nextRenewalDate: OffsetDateTime?,
    val product: SubscriptionProductDto,
    val paymentMethod: SubscriptionPaymentMethodDto,
    val personalization: SubscriptionPersonalizationDto,
    val notes: List<SubscriptionNoteDto>
)
