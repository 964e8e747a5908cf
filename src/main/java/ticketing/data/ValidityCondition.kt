package ticketing.data

import sc.Serializable

/**
 * Serializable condition; type and ticketIds may both be absent and default to null.
 */
@Serializable
data class ValidityCondition(
    val type: String? = null,
    val ticketIds: List<String>? = null
)
