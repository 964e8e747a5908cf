/*
 * Carries a validity flag together with a nullable TicketingError.
 */
package ticketing

import ticketing.error.TicketingError

data class ProductOptionValidationResult(
    val isValid: Boolean,
    val error: TicketingError?
)
