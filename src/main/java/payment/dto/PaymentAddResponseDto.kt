/*
 * Serializable response to adding a payment, holding errors, browser data, one method and the
 * method list.
 */
package payment.dto

import de.rendavia.mobileservice.payment.dto.PaymentDto
import kotlinx.serialization.Serializable

/**
 * Only methods must be present when decoding; every other field falls back to null.
 */
@Serializable
data class PaymentAddResponseDto(
    val errors: List<PaymentError>? = null,

    val browser: Browser? = null,

    val method: PaymentDto? = null,

    val methods: List<PaymentDto>,
)
