package net.belteria.ticketing

import kotlinx.serialization.Serializable

/** A price level with a value and an optional short description. */
@Serializable
data class PriceLevel(
    val value: String,
    val shortDescription: String = ""
)
