/*
 * Decoded payment answer with the full method list, plus optional errors, browser and method.
 */
package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.Serializable

/**
 * Only methods is required; without it decoding fails.
 */
@Serializable
data class PaymentAddResponseDto(
    val errors: List<ErrorDto>? = null,

    val browser: BrowserDto? = null,

    val method: PaymentDto? = null,

    val methods: List<PaymentDto>,
)
