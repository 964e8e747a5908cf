/*
 * Serializable credit identifier made of a type, a numeric id and a service.
 */
package app.sync.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreditIdentifierDto(
    val type: String,
    val id: Int,
    val service: String
)
