/*
 * Serializable error payload: a message text plus actions, each encoded by
 * RenteRoExceptionActionSerializer, with actions empty by default.
 */
package de.rendavia.mobileservice.core.error

import kotlinx.serialization.Serializable

@Serializable
data class RenteRoExceptionMessage(
    val message: String,
    val actions: List<@Serializable(with = RenteRoExceptionActionSerializer::class) RenteRoExceptionAction> = emptyList(),
)
