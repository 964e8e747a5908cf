/*
 * Serializable holder for an access token and its numeric expiry value.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.Serializable

@Serializable
data class LoginParameters(
    val accessToken: String,
    val expiresIn: Long
)
