/*
 * Serializable credit entry: a nested identifier plus name, description and credit text.
 */
package app.sync.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreditDto(
    val identifier: CreditIdentifierDto,
    val name: String,
    val description: String,
    val credit: String
)
