/*
 * Holds a serializable OpenID Connect discovery document and can produce a copy whose endpoint
 * URLs use https. toHttps sends each endpoint through ensureHttps, leaving issuer and the
 * supported-type lists unchanged.
 */
package app.result

import app.profile.SnakeCaseApi
import kotlinx.serialization.Serializable

/**
 * registrationEndpoint is the only nullable field, and toHttps keeps a null value null instead of
 * passing it to ensureHttps.
 */
@Serializable
@SnakeCaseApi
data class OpenIdConfiguration(
    val issuer: String,
    val jwksUri: String,
    val authorizationEndpoint: String,
    val tokenEndpoint: String,
    val userinfoEndpoint: String,
    val endSessionEndpoint: String,
    val registrationEndpoint: String?,
    val revocationEndpoint: String,
    val deviceAuthorizationEndpoint: String,
    val backchannelAuthenticationEndpoint: String,
    val grantTypesSupported: List<String>,
    val responseTypesSupported: List<String>,
) {
    private fun ensureHttps(url: String): String {
        return url.replace("http:", "https:")
    }

    /** Returns a copy with every endpoint URL switched from http to https. */
    fun toHttps(): OpenIdConfiguration =
        copy(
            jwksUri = ensureHttps(jwksUri),
            authorizationEndpoint = ensureHttps(authorizationEndpoint),
            tokenEndpoint = ensureHttps(tokenEndpoint),
            userinfoEndpoint = ensureHttps(userinfoEndpoint),
            endSessionEndpoint = ensureHttps(endSessionEndpoint),
            registrationEndpoint = registrationEndpoint?.replace("http:", "https:"),
            revocationEndpoint = ensureHttps(revocationEndpoint),
            deviceAuthorizationEndpoint = ensureHttps(deviceAuthorizationEndpoint),
            backchannelAuthenticationEndpoint = ensureHttps(backchannelAuthenticationEndpoint),
        )
}
