/*
 * Serializable response holding payment methods; methods has no default, so decoding requires that
 * field.
 */
package payment.dto

import kotlinx.serialization.SerialName
import de.rendavia.mobileservice.payment.dto.PaymentDto
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.payment.dto.PaymentListResponseDto")
data class PaymentListResponseDto(
    val methods: List<PaymentDto>
)
