/*
 * Runs a username and password login against the configured OAuth provider. It fetches the OpenID
 * configuration, exchanges credentials at its token endpoint, then stores the resulting
 * LoginParameters. Failures become failed Results carrying a LibError rather than being thrown.
 */
package app.profile

import app.identity.OAuthApi
import personalization.Configuration2
import personalization.api.LibError
import personalization.api.LoginParameters
import personalization.api.ProductFactory

class LoginManager(
    private val tokenStore: ProfileRepository,
    private val oAuthConfig: Configuration2.OAuthConfig,
    private val cache: CompositeCache
) {
    /**
     * Both stores are emptied before the login attempt, so a failed login still leaves no old
     * tokens or cached profiles behind.
     */
    suspend fun relogin(
        username: String?, password: String?
    ): Result<LoginParameters> {
        tokenStore.clear()
        cache.clear()
        return performLogin(username, password)
    }

    private suspend fun performLogin(
        username: String?,
        password: String?,
    ): Result<LoginParameters> {
        // A discovery failure that is already an ErrorException is passed through unchanged; any
        // other throwable is wrapped as LibError code 1 with its message, or an empty message if
        // it has none.
        val openIdConfig = OAuthApi.instance.fetchOpenIdConfiguration(oAuthConfig).getOrElse {
            return Result.failure(
                it as? ErrorException ?: ErrorException(
                    ProductFactory.create(
                        LibError,
                        1,
                        it.message ?: "",
                        "com.example.personalization"
                    )
                )
            )
        }

        val payload = OAuthApi.CodeExchange.AuthCodePayload(
            clientId = oAuthConfig.clientId,
            clientSecret = oAuthConfig.clientSecret,
            redirectUri = oAuthConfig.redirectUrl,
            username = username,
            provider = oAuthConfig.provider,
            password = password
        )

        val tokens = OAuthApi.CodeExchange.instance.exchangeCode(
            payload,
            openIdConfig.tokenEndpoint
        ).getOrElse {
            // The error inside an ErrorException is reused; a different throwable, or an
            // ErrorException with a null error, gives LibError code 4.
            return ApiErrorResults.failure(
                (it as? ErrorException)?.error
                    ?: ProductFactory.create(LibError, 4, "Login failed", "com.example.personalization")
            )
        }

        // Tokens are saved to the token store before the success Result is returned.
        return LoginParameters(oAuthConfig.clientId, tokens).also { tokenStore.put(it) }.asResult()
    }
}
