/*
 * Refreshes OAuth2 login credentials. requestRefreshedLoginParameters takes the client id and
 * access-token settings from MainRequestParameters and passes them, with the refresh token, to
 * refreshToken, which calls the HTTP refresh endpoint. On success the new LoginParameters are
 * saved through PersistentManager before they are returned. Every result is a pair holding either
 * the parameters or an error.
 */
package net.belteria.personalization.util

import net.belteria.common.error.CommonError
import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logging
import net.belteria.personalization.data.AccessTokenRequestParameters
import net.belteria.personalization.data.LoginParameters
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.PersonalizationError
import net.belteria.personalization.data.PersonalizationErrorCodes
import net.belteria.personalization.http.HTTP
import kotlin.coroutines.cancellation.CancellationException

internal class TokenRefreshmentManager(
    private val persistentManager: PersistentManager,
) {

    private val logger = Logging.logger("PersonalizationLib")

    suspend fun requestRefreshedLoginParameters(
        refreshToken: String?,
        mainRequestParameters: MainRequestParameters,
    ): Pair<LoginParameters?, BelteriaError?> {
        try {
            logger.trace(TAG) { "requestRefreshedLoginParameters" }

            val clientId = mainRequestParameters.client
            val accessTokenRequestParameters = mainRequestParameters.accessTokenRequestParameters

            return refreshToken(clientId, accessTokenRequestParameters, refreshToken)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error(TAG, e) { "requestRefreshedLoginParameters" }
        }
        // Reached only after a non-cancellation exception was caught and logged, so the caller
        // gets CommonError code -1 instead of an exception.
        return null to CommonError(-1, "Unknown Error")
    }

    private suspend fun refreshToken(
        clientId: String,
        requestParameters: AccessTokenRequestParameters,
        refreshTokenValue: String?,
    ): Pair<LoginParameters?, BelteriaError?> {
        val refreshToken = HTTP.OAuth2.RefreshToken.refresh(
            HTTP.OAuth2.RefreshToken.Payload(
                clientId,
                requestParameters.secret,
                refreshTokenValue,
            ),
            requestParameters.tokenUrl
        )

        return if (refreshToken.isSuccess) {
            val loginParameters = LoginParameters(
                clientId,
                refreshToken.getOrNull()!!,
            )
            // Saved before returning, so the stored parameters match the ones the caller receives.
            persistentManager.saveLoginParameters(loginParameters)
            loginParameters to null
        } else {
            // On failure the error carried by the result's ErrorException is used, and the generic
            // TokenRefreshmentFailed error applies only when that carried error is null.
            null to (refreshToken.exceptionOrNull()
                .let { e -> (e as ErrorException).error }
                ?: PersonalizationError(
                    PersonalizationErrorCodes.TokenRefreshmentFailed.code,
                    "Token refreshment failed!"
                ))
        }
    }

    private companion object {

        private const val TAG = "TokenRefreshmentManager"
    }
}
