/*
 * Serializable identifier nested in CreditDto, combining type, integer id and service.
 */
package de.rendavia.mobileservice.sync.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreditIdentifierDto(
    val type: String,
    val id: Int,
    val service: String,
)
