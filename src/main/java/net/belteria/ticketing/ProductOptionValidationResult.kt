package net.belteria.ticketing

import net.belteria.ticketing.error.TicketingError

// Result of validating a product option; error is set when validation fails
data class ProductOptionValidationResult(
    val isValid: Boolean,
    val error: TicketingError? = null,
)
