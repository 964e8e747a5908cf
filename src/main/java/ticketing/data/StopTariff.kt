/*
 * Carries three optional serializable strings, a price level code, its published form and a
 * relation name, all null when missing from decoded input.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.data

import kotlinx.serialization.Serializable

@Serializable
data class StopTariff(
    val priceLevelCode: String? = null,
    val priceLevelPublished: String? = null,
    val relationName: String? = null,
)
