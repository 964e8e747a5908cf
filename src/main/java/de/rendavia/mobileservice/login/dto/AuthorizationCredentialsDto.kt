/*
 * Holds a password and username as a value that kotlinx.serialization can encode and decode.
 */
package de.rendavia.mobileservice.login.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationCredentialsDto(
    val password: String,
    val username: String,
)
