/*
 * Serializable removal reply: method defaults to null and may be omitted, while methods must
 * always be present.
 */
package payment.dto

import kotlinx.serialization.SerialName
import de.rendavia.mobileservice.payment.dto.PaymentDto
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.payment.dto.PaymentRemoveResponseDto")
data class PaymentRemoveResponseDto(
    val method: PaymentDto? = null,
    val methods: List<PaymentDto>
)
