/*
 * Serializable set-default reply: method may be omitted and then defaults to null; methods accepts
 * null but, having no default, must still be supplied.
 */
package payment.dto

import kotlinx.serialization.SerialName
import de.rendavia.mobileservice.payment.dto.PaymentDto
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.payment.dto.PaymentSetDefaultResponseDto")
data class PaymentSetDefaultResponseDto(
    val method: PaymentDto? = null,
    val methods: List<PaymentDto>?
)
