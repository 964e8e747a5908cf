/*
 * Serializable record pairing a CreditIdentifierDto with name, description and credit text.
 */
package de.rendavia.mobileservice.sync.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreditDto(
    val identifier: CreditIdentifierDto,
    val name: String,
    val description: String,
    val credit: String,
)
