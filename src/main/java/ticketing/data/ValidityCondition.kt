/*
 * Pairs an optional type string with an optional list of ticket ids, both null when missing from
 * decoded input.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.data

import kotlinx.serialization.Serializable

@Serializable
data class ValidityCondition(
    val type: String? = null,
    val ticketIds: List<String>? = null
)
