package ticketing.data

import kotlinx.serialization.Serializable

/**
 * Represents the login api parameters.
 */
@Serializable
data class LoginParameters(
    /**
     * The access token.
     */
    val accessToken: String,

    /**
     * Time remaining until the access token expires.
     */
    val expiresIn: Long
)
