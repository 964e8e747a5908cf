/*
 * Exchanges an OAuth2 code and its code verifier for an access token at the configured token URL.
 * login stores the request parameters and clears saved state through the persistent manager and
 * Cache before the exchange starts. On success, the token result is combined with the client id
 * into LoginParameters, kept in memory and saved through the persistent manager. Every path
 * returns a Triple holding the parameters, the number 1 and an error, with exactly one of the
 * first and third values non-null.
 */
package net.belteria.personalization.util

import net.belteria.common.error.CommonError
import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import net.belteria.personalization.data.AccessTokenRequestParameters
import net.belteria.personalization.data.LoginParameters
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.PersonalizationError
import net.belteria.personalization.data.PersonalizationErrorCodes
import net.belteria.personalization.http.HTTP

@Suppress("unused")
class LoginManager(private val persistentManager: PersistentManager, private var loginTimestamp: DateTime) {

    private var loginParameters: LoginParameters? = null
    private var mainRequestParameter: MainRequestParameters? = null

    private val logger = Logging.logger("PersonalizationLib")

    suspend fun login(code: String, codeVerifier: String, mainRequestParameter: MainRequestParameters): Triple<LoginParameters?, Int, BelteriaError?> {
        this.mainRequestParameter = mainRequestParameter
        // Reset before the request, so a failed login leaves no parameters from an earlier session
        // in memory.
        loginParameters = null
        loginTimestamp = DateTime()
        logger.trace("LoginManager") { "Login started (code length: ${code.length})" }
        try {
            // Saved state is wiped before the token request, so even a failed exchange leaves
            // nothing stored. Any exception thrown here or during the request becomes
            // CommonError(-1) in the catch below.
            persistentManager.clear()
            Cache.clear()
            return requestAccessToken(
                mainRequestParameter.client,
                mainRequestParameter.accessTokenRequestParameters,
                code,
                codeVerifier,
                null
            )
        } catch (e: Exception) {
            logger.error("LoginManager") { "Login failed" }
            logger.error("LoginManager") { "Login exception: ${e.message}" }
            return Triple(null, 1, CommonError(-1, "Unknown Error"))
        }
    }

    private suspend fun requestAccessToken(
        clientId: String,
        requestParameters: AccessTokenRequestParameters,
        code: String,
        codeVerifier: String,
        provider: String?
    ): Triple<LoginParameters?, Int, BelteriaError?> {

        logger.trace("LoginManager") {
            "Requesting access token (code length: ${code.length}) from ${requestParameters.tokenUrl}"
        }

        // Both fold branches return from requestAccessToken directly, because fold is inline and
        // its lambdas allow a non-local return.
        return HTTP.OAuth2.AccessToken.run {
            get(
                payload = HTTP.OAuth2.AccessToken.Payload(
                    grantType = requestParameters.grantType,
                    identifier = requestParameters.identifier,
                    secret = requestParameters.secret,
                    codeRedirectUrl = requestParameters.redirectUrl,
                    code = code,
                    provider = provider,
                    codeVerifier = codeVerifier
                ),
                url = requestParameters.tokenUrl
            ).fold(
                onSuccess = {
                    val params = LoginParameters(clientId, it)
                    loginParameters = params
                    persistentManager.saveLoginParameters(params)
                    logger.trace("LoginManager") { "Access token received" }
                    return Triple(loginParameters, 1, null)
                },
                onFailure = { e->
                    var err = (e as ErrorException).error
                    if (err == null) {
                        // The ErrorException may carry a null error. The LoginFailed code then
                        // makes sure a failed request still returns a non-null error.
                        err = PersonalizationError(PersonalizationErrorCodes.LoginFailed.code, "Login failed")
                    }
                    val failure = err
                    logger.error("LoginManager") {
                        "Access token request failed: $failure (token url: ${requestParameters.tokenUrl})"
                    }
                    return Triple(null, 1, failure)
                }
            )
        }
    }
}
