/*
 * Serializable record pairing a name and type with one nested AuthorizationHeaderDto.
 */
package de.rendavia.mobileservice.login.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationDto(
    val name: String,
    val type: String,
    val header: AuthorizationHeaderDto,
)
