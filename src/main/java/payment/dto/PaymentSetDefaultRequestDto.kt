/*
 * Serializable request selecting, by its id string, which payment method becomes the default.
 */
package payment.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.payment.dto.PaymentSetDefaultRequestDto")
data class PaymentSetDefaultRequestDto(
    val id: String
)
