/*
 * Talks to an OpenID Connect provider over HTTP: it loads the provider's discovery document, calls
 * its user-info endpoint, and posts authorization-code and refresh-token grants to a token
 * endpoint. Every call follows one pattern: read the body as text, try it first as an error body
 * and return that error at once, otherwise decode the expected type, and turn each caught
 * exception into a failed Result built by ApiErrorResults. fetchUserInfo and refreshTokens call
 * fetchOpenIdConfiguration first to learn their endpoint URL, and stop with its failure if it
 * fails. exchangeCode takes its URL from the caller. Token responses become TokenResultParameters,
 * with absolute expiry times computed from a clock reading taken before the request.
 */
package app.identity

import app.result.OpenIdConfiguration
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import personalization.api.LibError
import personalization.api.TokenResultParameters
import personalization.api.UserInfo
import app.profile.ApiErrorResults
import app.profile.SnakeCaseApi
import personalization.config.AuthConfig.OAuthConfig
import personalization.error.ErrorType
import jwt.Jwt
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Namespace for the OpenID Connect calls. Every call returns a Result and never throws, except
 * CancellationException, which is a Throwable and is rethrown by the last handler.
 */
internal object OAuth2 {

    /**
     * Shared fallback for failures that carry no useful detail, such as an unparsable body or an
     * exception without a message. Its Result<Nothing> type lets every call below return it
     * wherever a Result of its own type is expected.
     */
    private fun requestSimpleInternalError(): Result<Nothing> {
        return ApiErrorResults.failure(LibError.internalError())
    }

    //
    // OpenId / Well Known Configuration
    //
    // {config.url}/.well-known/openid-configuration
    //
    suspend fun fetchOpenIdConfiguration(config: OAuthConfig): Result<OpenIdConfiguration> {
        // TODO: Cache!
        val cacheKey = "OpenId:Configuration:" + config.url
        // Every handler below produces a Result, so `result` is always assigned and nothing leaves
        // this try except the early return from the error-body check and a rethrown cancellation.
        val result: Result<OpenIdConfiguration> = try {
            // The body is read once as text so the same string can be tried first as an error body
            // and then as the configuration.
            val responseText = ServiceLocator.httpClient()
                .get("${config.url}/.well-known/openid-configuration")
                .bodyAsText()

            // parse for an error body
            runCatching {
                // runCatching is inline, so the return inside let leaves fetchOpenIdConfiguration
                // itself with the server's error and skips the validation at the end. Any decode
                // failure here is swallowed, so a normal configuration body that does not match
                // the error shape falls through to the configuration decode. A body whose error
                // field is null also falls through.
                ServiceLocator.json().decodeFromString(
                    ErrorResponse.serializer().nullable,
                    responseText
                )?.error?.let {
                    // The provider's own message and code are passed on unchanged in the LibError.
                    return ApiErrorResults.failure(LibError(it.message, it.code))
                }
            }

            if (OpenIdConfiguration::class == Unit::class) {
                Result.success(Unit as OpenIdConfiguration)
            } else {
                // A body that is neither an error nor a valid configuration throws
                // SerializationException here and ends as the plain internal error below.
                Result.success(
                    ServiceLocator.json().decodeFromString(
                        OpenIdConfiguration.serializer(),
                        responseText
                    )
                )
            }
        } catch (ex: ClientRequestException) {
            // Ktor's ClientRequestException and ServerResponseException are subclasses of
            // ResponseException, so they must come before the ResponseException handler or they
            // would lose their own mapping.
            ServiceLocator.logger().e(ex) { "Client request failed" }
            // LibError.from builds the error from the exception itself rather than from a fixed
            // ErrorType.
            ApiErrorResults.failure(LibError.from(ex))
        } catch (ex: ServerResponseException) {
            ServiceLocator.logger().e(ex) { "Server responded with an error" }
            ApiErrorResults.failure(LibError.from(ex))
        } catch (ex: SocketTimeoutException) {
            // SocketTimeoutException is an IOException, so the timeout handlers must stay above
            // the IOException handler or a timeout would be reported as NoInternetConnection.
            ServiceLocator.logger().e(ex) { "Socket timeout" }
            ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
        } catch (ex: ConnectTimeoutException) {
            ServiceLocator.logger().e(ex) { "Connect timeout" }
            ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
        } catch (ex: HttpRequestTimeoutException) {
            ServiceLocator.logger().e(ex) { "Request timeout" }
            ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
        } catch (ex: IOException) {
            // Any other I/O failure is treated as a lost connection.
            ServiceLocator.logger().e(ex) { "Network error" }
            ApiErrorResults.failure(LibError.from(ErrorType.NoInternetConnection))
        } catch (ex: SerializationException) {
            // Reached when the configuration decode fails. The error-body decode cannot land here
            // because runCatching absorbs its failures.
            ServiceLocator.logger().e(ex) { "Could not parse the response" }
            requestSimpleInternalError()
        } catch (ex: ResponseException) {
            ServiceLocator.logger().e(ex) { "Unexpected response" }
            // Only ResponseExceptions not handled above reach this branch, for example a redirect
            // status. A 401 is mapped to Unauthorized and any other status to the plain internal
            // error.
            if (ex.response.status == HttpStatusCode.Unauthorized) {
                ApiErrorResults.failure(LibError.from(ErrorType.Unauthorized))
            } else {
                requestSimpleInternalError()
            }
        } catch (ex: Throwable) {
            // Coroutine cancellation must propagate so the caller's scope can stop; catching it
            // here would turn a cancelled call into an ordinary failed Result.
            if (ex is CancellationException) throw ex
            ServiceLocator.logger().e(ex) { "Request failed" }
            val message = ex.message
            // An exception message, when present, is kept in the InternalError; otherwise the
            // plain internal error is used.
            if (message != null) {
                ApiErrorResults.failure(LibError.from(ErrorType.InternalError, message))
            } else {
                requestSimpleInternalError()
            }
        }
        // validated runs only on a decoded configuration. Failures, including an error body
        // returned early from the check above, never reach it.
        return result.map { it.validated() }.onSuccess { }
    }


    //
    // Authentication response contains the following parameters:
    // id_token
    // token_type
    // session_state
    // access_token
    // refresh_token
    // expires_in
    //


    //
    // User Info endpoint, taken from the OpenId configuration
    //
    suspend fun fetchUserInfo(config: OAuthConfig, accessToken: String): Result<UserInfo> {
        val cacheKey = "OpenId:UserInfo:" +
            runCatching { Jwt.decode(accessToken).claims.subject }.getOrElse { "" }
        // A discovery failure is returned as is, so the caller sees that error rather than a
        // user-info error. fetchOpenIdConfiguration is called on each user-info request.
        val configuration = fetchOpenIdConfiguration(config).getOrElse { return Result.failure(it) }
        val userInfoUrl = configuration.userinfoEndpoint
        val result: Result<UserInfo> = try {
            // The URL comes from the discovery document's userinfo endpoint, not from config.url.
            val responseText = ServiceLocator.httpClient()
                .get(userInfoUrl) {
                    // The access token is sent in the Authorization header as a Bearer credential.
                    bearerAuth(accessToken)
                }
                .bodyAsText()

            // parse for an error body
            runCatching {
                // Same error-body check as for the configuration: a matching error returns
                // straight from fetchUserInfo, and anything else falls through to the UserInfo
                // decode.
                ServiceLocator.json().decodeFromString(
                    ErrorResponse.serializer().nullable,
                    responseText
                )?.error?.let {
                    return ApiErrorResults.failure(LibError(it.message, it.code))
                }
            }

            if (UserInfo::class == Unit::class) {
                Result.success(Unit as UserInfo)
            } else {
                Result.success(
                    ServiceLocator.json().decodeFromString(
                        UserInfo.serializer(),
                        responseText
                    )
                )
            }
        } catch (ex: ClientRequestException) {
            // Exceptions map to errors exactly as in fetchOpenIdConfiguration, in the same handler
            // order.
            ServiceLocator.logger().e(ex) { "Client request failed" }
            ApiErrorResults.failure(LibError.from(ex))
        } catch (ex: ServerResponseException) {
            ServiceLocator.logger().e(ex) { "Server responded with an error" }
            ApiErrorResults.failure(LibError.from(ex))
        } catch (ex: SocketTimeoutException) {
            ServiceLocator.logger().e(ex) { "Socket timeout" }
            ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
        } catch (ex: ConnectTimeoutException) {
            ServiceLocator.logger().e(ex) { "Connect timeout" }
            ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
        } catch (ex: HttpRequestTimeoutException) {
            ServiceLocator.logger().e(ex) { "Request timeout" }
            ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
        } catch (ex: IOException) {
            ServiceLocator.logger().e(ex) { "Network error" }
            ApiErrorResults.failure(LibError.from(ErrorType.NoInternetConnection))
        } catch (ex: SerializationException) {
            ServiceLocator.logger().e(ex) { "Could not parse the response" }
            requestSimpleInternalError()
        } catch (ex: ResponseException) {
            ServiceLocator.logger().e(ex) { "Unexpected response" }
            if (ex.response.status == HttpStatusCode.Unauthorized) {
                ApiErrorResults.failure(LibError.from(ErrorType.Unauthorized))
            } else {
                requestSimpleInternalError()
            }
        } catch (ex: Throwable) {
            if (ex is CancellationException) throw ex
            ServiceLocator.logger().e(ex) { "Request failed" }
            val message = ex.message
            if (message != null) {
                ApiErrorResults.failure(LibError.from(ErrorType.InternalError, message))
            } else {
                requestSimpleInternalError()
            }
        }
        return result.onSuccess { }
    }

    //
    // Get Access Token
    //
    object AccessToken {

        /**
         * Posts the authorization_code grant as a form to the caller's url. Unlike refreshTokens,
         * it does not consult the discovery document, so the caller must pass the token endpoint.
         */
        suspend fun exchangeCode(
            payload: Payload,
            url: String
        ): Result<TokenResultParameters> {
            // The clock is read before the request, so expiresAt and refreshExpiresAt count from a
            // moment before the server issued the tokens and err on the early side.
            val now = Clock.System.now()
            val result: Result<Response> = try {
                val formParameters = Parameters.build {
                    append("grant_type", "authorization_code")
                    append("client_id", payload.clientId)
                    append("client_secret", payload.clientSecret)
                    append("code", payload.code)
                    append("redirect_uri", payload.redirectUri)
                    // code_verifier is sent only when it is non-null and non-empty, so an empty
                    // verifier behaves like no PKCE. provider is sent whenever it is non-null,
                    // even if it is empty.
                    if (!payload.codeVerifier.isNullOrEmpty()) {
                        append("code_verifier", payload.codeVerifier)
                    }
                    if (payload.provider != null) {
                        append("provider", payload.provider)
                    }
                }

                // submitForm sends the parameters as a URL-encoded form in a POST body.
                val responseText = ServiceLocator.httpClient().submitForm(
                    url = url,
                    formParameters = formParameters
                ).bodyAsText()

                // parse for an error body
                runCatching {
                    // A token error body returns straight from exchangeCode, skipping toToken.
                    ServiceLocator.json().decodeFromString(
                        ErrorResponse.serializer().nullable,
                        responseText
                    )?.error?.let {
                        return ApiErrorResults.failure(LibError(it.message, it.code))
                    }
                }

                if (Response::class == Unit::class) {
                    Result.success(Unit as Response)
                } else {
                    Result.success(
                        ServiceLocator.json().decodeFromString(
                            Response.serializer(),
                            responseText
                        )
                    )
                }
            } catch (ex: ClientRequestException) {
                // Exception handling matches the methods above. The nested object reaches the
                // internal-error helper through OAuth2.
                ServiceLocator.logger().e(ex) { "Client request failed" }
                ApiErrorResults.failure(LibError.from(ex))
            } catch (ex: ServerResponseException) {
                ServiceLocator.logger().e(ex) { "Server responded with an error" }
                ApiErrorResults.failure(LibError.from(ex))
            } catch (ex: SocketTimeoutException) {
                ServiceLocator.logger().e(ex) { "Socket timeout" }
                ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
            } catch (ex: ConnectTimeoutException) {
                ServiceLocator.logger().e(ex) { "Connect timeout" }
                ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
            } catch (ex: HttpRequestTimeoutException) {
                ServiceLocator.logger().e(ex) { "Request timeout" }
                ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
            } catch (ex: IOException) {
                ServiceLocator.logger().e(ex) { "Network error" }
                ApiErrorResults.failure(LibError.from(ErrorType.NoInternetConnection))
            } catch (ex: SerializationException) {
                ServiceLocator.logger().e(ex) { "Could not parse the response" }
                OAuth2.requestSimpleInternalError()
            } catch (ex: ResponseException) {
                ServiceLocator.logger().e(ex) { "Unexpected response" }
                if (ex.response.status == HttpStatusCode.Unauthorized) {
                    ApiErrorResults.failure(LibError.from(ErrorType.Unauthorized))
                } else {
                    OAuth2.requestSimpleInternalError()
                }
            } catch (ex: Throwable) {
                if (ex is CancellationException) throw ex
                ServiceLocator.logger().e(ex) { "Request failed" }
                val message = ex.message
                if (message != null) {
                    ApiErrorResults.failure(LibError.from(ErrorType.InternalError, message))
                } else {
                    OAuth2.requestSimpleInternalError()
                }
            }
            // Example: if now is 1000 epoch seconds and expires_in is 300, expiresAt becomes 1300.
            // refreshExpiresAt is set only when refresh_expires_in was present.
            return result.map { it.toToken(now) }
        }

        /**
         * Decoded token response. refreshToken, idToken, sessionState and refreshExpiresIn may be
         * absent. accessToken, expiresIn, tokenType and scope are required, so a body missing
         * scope fails to decode and ends as an internal error. The properties are private, and
         * toToken is the only way their values leave this class.
         */
        @SnakeCaseApi
        @Serializable
        private data class Response(
            private val refreshToken: String? = null,
            private val accessToken: String,
            private val expiresIn: Int,
            private val tokenType: String,
            private val scope: String,
            private val idToken: String? = null,
            private val sessionState: String? = null,

            // refresh token remaining lifetime in seconds
            private val refreshExpiresIn: Int? = null
        ) {
            /**
             * Turns the relative lifetimes into absolute epoch seconds by adding them to now. A
             * missing refresh token becomes an empty string, not null.
             */
            fun toToken(now: Instant): TokenResultParameters {
                return TokenResultParameters(
                    refreshToken = this.refreshToken ?: "",
                    accessToken = this.accessToken,
                    expiresIn = this.expiresIn,
                    expiresAt = now.epochSeconds.toInt() + this.expiresIn,
                    tokenType = this.tokenType,
                    scope = this.scope,
                    idToken = this.idToken,
                    sessionState = this.sessionState,
                    refreshExpiresIn = this.refreshExpiresIn,
                    refreshExpiresAt = this.refreshExpiresIn?.let {
                        // Uses the same now as expiresAt. Example: with now 1000 and
                        // refresh_expires_in 1800, refreshExpiresAt is 2800.
                        now.epochSeconds.toInt() + it
                    }
                )
            }
        }

        /**
         * Inputs of the authorization-code grant. It is a plain class with hand-written equals and
         * hashCode over all six properties, so two distinct instances with the same values compare
         * equal. The grant type is not stored; it appears only in toString.
         */
        @SnakeCaseApi
        class Payload(
            val clientId: String,
            val clientSecret: String,
            val redirectUri: String,

            /**
             * The code from the authorization response
             */
            val code: String,
            val provider: String?,

            /**
             * Code verifier, referenced by code challenge, used for PKCE
             */
            val codeVerifier: String?,
        ) {

            override fun toString(): String {
                return "Payload(grantType=authorization_code, clientId=$clientId, clientSecret=$clientSecret, redirectUri=$redirectUri, code=$code, provider=$provider, codeVerifier=$codeVerifier)"
            }

            /**
             * Compares every property, including the nullable provider and codeVerifier, where
             * null equals only null.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Payload) return false

                if (clientId != other.clientId) return false
                if (clientSecret != other.clientSecret) return false
                if (redirectUri != other.redirectUri) return false
                if (code != other.code) return false
                if (provider != other.provider) return false
                if (codeVerifier != other.codeVerifier) return false

                return true
            }

            /**
             * Combines the six properties with the usual multiply-by-31 scheme, with nulls
             * counting as 0. This stays consistent with equals: equal payloads give equal hashes.
             */
            override fun hashCode(): Int {
                // fixed seed, as the grant type is constant
                var result = 1461146733 + clientId.hashCode()
                result = 31 * result + clientSecret.hashCode()
                result = 31 * result + redirectUri.hashCode()
                result = 31 * result + code.hashCode()
                result = 31 * result + (provider?.hashCode() ?: 0)
                result = 31 * result + (codeVerifier?.hashCode() ?: 0)
                return result
            }
        }
    }

    object RefreshToken {

        /**
         * Refreshes tokens with the refresh_token grant at the tokenEndpoint from the discovery
         * document. A discovery failure is returned unchanged before any token request is made.
         */
        suspend fun refreshTokens(
            config: OAuthConfig,
            payload: Payload
        ): Result<TokenResultParameters> {
            val configuration = OAuth2.fetchOpenIdConfiguration(config).getOrElse { return Result.failure(it) }
            val tokenEndpoint = configuration.tokenEndpoint
            // Read after discovery finishes, so the configuration fetch is not counted, but the
            // reading still comes before the token request.
            val now = Clock.System.now()
            val result: Result<Response> = try {
                val responseText = ServiceLocator.httpClient().submitForm(
                    url = tokenEndpoint,
                    formParameters = Parameters.build {
                        append("grant_type", "refresh_token")
                        // Missing payload values are sent as empty form fields rather than
                        // omitted, so the server always receives all four parameters.
                        append("client_id", payload.getClientId() ?: "")
                        append("client_secret", payload.getClientSecret() ?: "")
                        append("refresh_token", payload.getRefreshToken() ?: "")
                    }
                ).bodyAsText()

                // parse for an error body
                runCatching {
                    // Same early return as the other calls: an error body ends refreshTokens with
                    // the server's message and code, before Response decoding.
                    ServiceLocator.json().decodeFromString(
                        ErrorResponse.serializer().nullable,
                        responseText
                    )?.error?.let {
                        return ApiErrorResults.failure(LibError(it.message, it.code))
                    }
                }

                if (Response::class == Unit::class) {
                    Result.success(Unit as Response)
                } else {
                    Result.success(
                        ServiceLocator.json().decodeFromString(
                            Response.serializer(),
                            responseText
                        )
                    )
                }
            } catch (ex: ClientRequestException) {
                // Exceptions map to errors exactly as in fetchOpenIdConfiguration, in the same
                // handler order.
                ServiceLocator.logger().e(ex) { "Client request failed" }
                ApiErrorResults.failure(LibError.from(ex))
            } catch (ex: ServerResponseException) {
                ServiceLocator.logger().e(ex) { "Server responded with an error" }
                ApiErrorResults.failure(LibError.from(ex))
            } catch (ex: SocketTimeoutException) {
                ServiceLocator.logger().e(ex) { "Socket timeout" }
                ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
            } catch (ex: ConnectTimeoutException) {
                ServiceLocator.logger().e(ex) { "Connect timeout" }
                ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
            } catch (ex: HttpRequestTimeoutException) {
                ServiceLocator.logger().e(ex) { "Request timeout" }
                ApiErrorResults.failure(LibError.from(ErrorType.RequestTimeOut))
            } catch (ex: IOException) {
                ServiceLocator.logger().e(ex) { "Network error" }
                ApiErrorResults.failure(LibError.from(ErrorType.NoInternetConnection))
            } catch (ex: SerializationException) {
                ServiceLocator.logger().e(ex) { "Could not parse the response" }
                OAuth2.requestSimpleInternalError()
            } catch (ex: ResponseException) {
                ServiceLocator.logger().e(ex) { "Unexpected response" }
                if (ex.response.status == HttpStatusCode.Unauthorized) {
                    ApiErrorResults.failure(LibError.from(ErrorType.Unauthorized))
                } else {
                    OAuth2.requestSimpleInternalError()
                }
            } catch (ex: Throwable) {
                if (ex is CancellationException) throw ex
                ServiceLocator.logger().e(ex) { "Request failed" }
                val message = ex.message
                if (message != null) {
                    ApiErrorResults.failure(LibError.from(ErrorType.InternalError, message))
                } else {
                    OAuth2.requestSimpleInternalError()
                }
            }
            // The refresh token is passed through as decoded, because this Response requires it.
            return result.map { it.toToken(now) }
        }

        @SnakeCaseApi
        @Serializable
        class Payload(
            private val clientId: String? = null,
            private val clientSecret: String? = null,
            private val refreshToken: String? = null,
        ) {

            fun getClientId() = this.clientId

            fun getClientSecret() = this.clientSecret

            fun getRefreshToken() = this.refreshToken

            override fun toString(): String {
                return "Payload(clientId=$clientId, clientSecret=$clientSecret, refreshToken=$refreshToken)"
            }

            /**
             * Equality and hashing cover the same three fields, with null matching only null and
             * hashing to 0.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Payload) return false

                if (clientId != other.clientId) return false
                if (clientSecret != other.clientSecret) return false
                if (refreshToken != other.refreshToken) return false

                return true
            }

            override fun hashCode(): Int {
                var result = clientId?.hashCode() ?: 0
                result = 31 * result + (clientSecret?.hashCode() ?: 0)
                result = 31 * result + (refreshToken?.hashCode() ?: 0)
                return result
            }
        }

        /**
         * Unlike the authorization-code response, refreshToken has no default here. A refresh
         * response without refresh_token therefore fails to decode, and refreshTokens returns the
         * plain internal error.
         */
        @SnakeCaseApi
        @Serializable
        private data class Response(
            // The refresh token which can be used to obtain new access tokens using the same authorization grant
            private val refreshToken: String,
            private val accessToken: String,
            private val expiresIn: Int,
            private val tokenType: String,
            private val scope: String,
            private val idToken: String? = null,
            private val sessionState: String? = null,

            // refresh token remaining lifetime in seconds
            private val refreshExpiresIn: Int? = null
        ) {

            /**
             * Same conversion as the authorization-code response. Example: with now 1000 and
             * expires_in 60, expiresAt is 1060; refreshExpiresAt is computed only when
             * refreshExpiresIn was sent.
             */
            fun toToken(now: Instant): TokenResultParameters {
                return TokenResultParameters(
                    refreshToken = this.refreshToken,
                    accessToken = this.accessToken,
                    expiresIn = this.expiresIn,
                    expiresAt = now.epochSeconds.toInt() + this.expiresIn,
                    tokenType = this.tokenType,
                    scope = this.scope,
                    idToken = this.idToken,
                    sessionState = this.sessionState,
                    refreshExpiresIn = this.refreshExpiresIn,
                    refreshExpiresAt = this.refreshExpiresIn?.let {
                        now.epochSeconds.toInt() + it
                    }
                )
            }
        }

    }
}
