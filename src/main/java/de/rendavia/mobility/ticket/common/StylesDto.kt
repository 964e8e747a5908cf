/*
 * Holds a required global style string plus four optional ones, read as JSON through
 * kotlinx.serialization.
 */
package de.rendavia.mobility.ticket.common

import kotlinx.serialization.Serializable

@Serializable
data class StylesDto(
    val global: String,
    val valid: String?,
    val warn: String?,
    val future: String?,
    val invalid: String?,
)
