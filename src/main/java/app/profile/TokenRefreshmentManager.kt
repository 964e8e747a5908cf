/*
 * Gets new tokens from the OAuth refresh flow using the configured client and the username, then
 * stores them as LoginParameters in the token store.
 */
package app.profile

import app.identity.OAuthApi
import personalization.Configuration2
import personalization.api.LibError
import personalization.api.LoginParameters
import personalization.api.ProductFactory

class TokenRefreshmentManager(private val tokenStore: ProfileRepository) {

    suspend fun requestRefreshedLoginParameters(
        config: Configuration2,
        username: String
    ): Result<LoginParameters> {
        // The public entry point only forwards to refreshToken.
        return refreshToken(config, username)
    }

    private suspend fun refreshToken(
        config: Configuration2,
        username: String
    ): Result<LoginParameters> {
        val tokens = OAuthApi.RefreshFlow.instance.refreshTokens(
            config.oauthConfig,
            OAuthApi.RefreshFlow.RefreshPayload(
                clientId = config.oauthConfig.clientId,
                clientSecret = config.oauthConfig.clientSecret,
                username = username
            )
        ).getOrElse {
            // The ErrorException's own error is reused; if that error is null, the failure uses
            // LibError code 5.
            return ApiErrorResults.failure(
                (it as ErrorException).error
                    ?: ProductFactory.create(LibError, 5, "Token refresh failed", "com.example.personalization")
            )
        }

        // Only the token store is updated; unlike a relogin, no cache is cleared here.
        return LoginParameters(config.oauthConfig.clientId, tokens).also {
            tokenStore.put(it)
        }.asResult()
    }
}
