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
    var status: SubscriptionStatusDto,
    val name: String,
    var billingDescription: String,
    @Serializable(with = OffsetDateTimeSerializer::class) val terminatedAt: OffsetDateTime?,
    @Serializable(with = OffsetDateTimeSerializer::class) var terminationDate: OffsetDateTime?,
    @SerialName("terminableForCurrentPeriodUntilDate") @Serializable(with = OffsetDateTimeSerializer::class) var cancelableUntil: OffsetDateTime?,
    @Serializable(with = OffsetDateTimeSerializer::class) var nextRenewalDate: OffsetDateTime?,
    val product: SubscriptionProductDto,
    val paymentMethod: SubscriptionPaymentMethodDto,
    val personalization: SubscriptionPersonalizationDto,
    val notes: List<SubscriptionNoteDto>
)
