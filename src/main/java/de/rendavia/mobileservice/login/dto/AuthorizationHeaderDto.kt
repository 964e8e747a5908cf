/*
 * Serializable record of three strings, name, type and value, nested inside AuthorizationDto.
 */
package de.rendavia.mobileservice.login.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationHeaderDto(
    val name: String,
    val type: String,
    val value: String,
)
