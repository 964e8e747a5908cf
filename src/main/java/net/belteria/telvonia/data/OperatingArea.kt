package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

/**
 * The area of a provider that a vehicle belongs to; only the id is always known.
 */
@Serializable
data class OperatingArea(
    val id: String,
    val name: String?,
)
