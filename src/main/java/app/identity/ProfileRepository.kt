/*
 * Performs the profile and identity registry calls over HTTP: deletion checks and deletion,
 * password and profile changes, profile creation, refresh and validation, and reads of profile,
 * property and status data. Each method builds its URL from a configuration or a base string,
 * sends one request with the access token, and reads the whole body as text. It then tries to
 * decode an error envelope and returns a failure when one carries an error; otherwise it decodes
 * the expected type. Exceptions are caught from most specific to Throwable, logged, and mapped:
 * timeouts and connect failures to RequestTimeOut, other I/O to NoInternetConnection, decode
 * failures and non-Unauthorized statuses to an internal or unknown error, and anything else to an
 * internal error that keeps the exception message when there is one. Most methods fetch client,
 * JSON and logger from ServiceLocator on each call, and no method relies on another having run
 * first.
 */
package app.identity

import Pa.a_2
import Qa.O_2
import Qa.g0_2
import Qa.g_2
import Qa.k0_2
import app.error.ErrorType
import app.profile.ApiErrorException
import app.profile.ApiErrorResults
import app.profile.failureWithMessage
import app.profile.fromMessage
import app.profile.toApiErrorResult
import app.result.LibResult
import app.results.failureWithMessage
import app.results.toErrorResultWithMessage
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import common.Errors
import errors.failureOf
import http.ApiError
import http.ClientConfig
import http.ClientPlugins
import http.ContentTypes
import http.auth.accessToken
import http.body.EmptyBody
import http.call.HttpCall
import http.call.ResponseParser
import http.call.readBody
import http.request.RequestBuilder
import http.request.RequestUrls
import http.withAccessToken
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.contentType
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.reflect.typeOf
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromString
import network.ApiException
import network.ConnectCauseException
import network.ConnectivityException
import network.HttpException
import network.NetworkException
import network.exception.ApiException2
import personalization.Configuration
import personalization.Configuration2
import personalization.api.ChangePasswordRequest
import personalization.api.ChangePasswordResponse
import personalization.api.ChangeSecurityQuestionParameter
import personalization.api.DeleteUserProfileResponse
import personalization.api.LibError
import personalization.api.ProfileRequest
import personalization.api.ProfileResponse
import personalization.api.ProfileStatusResponse
import personalization.api.UpdateProfileRequest
import personalization.api.UserProfile
import personalization.api.UserStatus
import result.Result
import result.failure
import result.success
import results.failureWithMessage
import serialization.helpers.SerializersKt
import serialization.reflect.TypeInfo
import util.asFailure

/**
 * Holds no mutable state. Besides the request functions it has only the logger getter, two string
 * constants and a request data class, so each call works only from its arguments and what it
 * fetches from ServiceLocator.
 */
object ProfileRepository {
    /**
     * Check whether a user can be deleted.
     * Endpoint: POST {baseURL}/Identity/Registry/CanDeleteUser
     * Builds the request, sends it, parses the response and maps each failure to an error result.
     * @param userId the user id
     * @param config the configuration that provides the base url
     * @param accessToken the access token
     */
    suspend fun canDeleteUser(
        userId: Long,
        config: Configuration2,
        accessToken: String
    ): Any {
        try {
            // The endpoint-specific login URL is used only when config.endpoints and its loginUrl
            // are both non-null. Otherwise the top-level loginUrl is the base.
            val baseURL = config.endpoints?.loginUrl ?: config.loginUrl
            val path = "/Identity/Registry/CanDeleteUser"
            // A slash is only added when neither part already has one
            val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
            val url = baseURL + separator + path
            val httpClient = httpClient()
            val request = HttpRequestBuilder().apply {
                url(url)
                contentType(ContentType.Application.Json)
                // The body is a one-entry map, so the JSON sent is an object with the single key
                // UserId. For example, userId 42 is sent as {"UserId":42}.
                setBody(mapOf("UserId" to userId))
                setToken(accessToken)
                method = HttpMethod.Post
            }
            // The statement runs only after the apply block has finished, so setting the method
            // last still produces a POST with the body and token above.
            val response = HttpStatement(request, httpClient).execute()
            // The body is read as text once and reused for both the error probe and the success
            // decode below.
            val body = response.bodyAsText()
            // An error payload in the body is returned as a failure; parse problems here are ignored
            runCatching {
                // With the nullable serializer, a body that is literally null decodes to null.
                // That leaves error null, and the success decode runs. The return inside the
                // inline runCatching leaves canDeleteUser itself, not just the lambda.
                val error = json().decodeFromString(ErrorResponse.serializer().nullable, body)?.error
                if (error != null) {
                    return failure(ApiError(error.code, error.message))
                }
            }
            if (CanDeleteUserResult::class == Unit::class) {
                return Unit as CanDeleteUserResult
            }
            // A body that is neither an error envelope nor a valid CanDeleteUserResult throws
            // SerializationException here. The catch below turns that into an unknown ApiError
            // failure.
            return json().decodeFromString(CanDeleteUserResult.serializer(), body)
        } catch (e: ClientRequestException) {
            // ClientRequestException and ServerResponseException are caught ahead of the generic
            // ResponseException further down, because Ktor derives both from it. Only other
            // response exceptions reach that later branch.
            logger().e(e) { "CanDeleteUser: client request error" }
            return clientRequestFailure(e, ApiError)
        } catch (e: ServerResponseException) {
            logger().e(e) { "CanDeleteUser: server response error" }
            return serverResponseFailure(e, ApiError)
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException is an IOException subclass. Its catch must stay above the
            // IOException one, or timeouts would be reported as NoInternetConnection.
            logger().e(e) { "CanDeleteUser: socket timeout" }
            return failureOf(LibError.RequestTimeOut, ApiError)
        } catch (e: ConnectTimeoutException) {
            logger().e(e) { "CanDeleteUser: connect timeout" }
            return failureOf(LibError.RequestTimeOut, ApiError)
        } catch (e: HttpRequestTimeoutException) {
            logger().e(e) { "CanDeleteUser: request timeout" }
            return failureOf(LibError.RequestTimeOut, ApiError)
        } catch (e: IOException) {
            logger().e(e) { "CanDeleteUser: no internet connection" }
            return failureOf(LibError.NoInternetConnection, ApiError)
        } catch (e: SerializationException) {
            logger().e(e) { "CanDeleteUser: serialization error" }
            return failure(ApiError.unknown())
        } catch (e: ResponseException) {
            // logAndGetStatus logs the exception and yields a status that is compared with
            // Unauthorized. Every other status becomes an unknown ApiError failure.
            val status = logger().logAndGetStatus(e) { "CanDeleteUser: response error" }
            if (status == HttpStatusCode.Unauthorized) {
                return failureOf(LibError.Unauthorized, ApiError)
            }
            return failure(ApiError.unknown())
        } catch (e: Throwable) {
            logger().e(e) { "CanDeleteUser: unexpected error" }
            // When the exception has a message, it is kept in the InternalError failure. A null
            // message falls back to ApiError.unknown(), which carries no text.
            val message = e.message
            if (message != null) {
                return failureWithMessage(LibError.InternalError, ApiError, message)
            }
            return failure(ApiError.unknown())
        }
    }
    /**
     * This is a getter rather than a stored value, so ServiceLocator.logger() is looked up again
     * on every use of logger in this object.
     */
    private val logger: Logger get() = ServiceLocator.logger()

    // Sends the password change request and turns each failure into an error response.
    suspend fun changePassword(
        configuration: Configuration2,
        token: String,
        request: ChangePasswordRequest?
    ): ApiResponse<ChangePasswordResponse> {
        // Branches without an explicit return, such as the SerializationException one, still yield
        // a value as the last expression of this try. That value is then returned.
        return try {
            val baseUrl = configuration.url
            val endpointPath = "/Identity/Registry/ChangePassword"
            val separator = if (baseUrl.endsWith("/") || endpointPath.startsWith("/")) "" else "/"
            val url = baseUrl + separator + endpointPath

            val client = ServiceLocator.httpClient()

            val httpRequest = RequestBuilder().apply {
                RequestUrls.url(this, url)
                ClientPlugins.contentType(this, ClientConfig.DefaultHeaders.json())
                // A null request is sent as EmptyBody rather than as a null body, so the call
                // always carries a body object.
                if (request == null) {
                    setBody(EmptyBody)
                } else {
                    setBody(request)
                }
                // The type info pairs the request class with its reflected type. If typeOf throws
                // at runtime, the reflected part is null and only the class is supplied.
                typeInfo(TypeInfo(ChangePasswordRequest::class, try { typeOf<ChangePasswordRequest>() } catch (_: Throwable) { null }))
                RequestHeaders.authorize(this, token)
                accept(ContentTypes.defaultType())
            }
            val call = HttpCall(httpRequest, client)
            val response = call.execute()
            // ResponseParser reads the full body text once. The text is then parsed twice: first
            // as an error payload, then as the response.
            val bodyText = ResponseParser.readText(response)

            // A body carrying an error object is reported as a failure.
            val parsedError = try {
                val payload =
                    ServiceLocator.json().decodeFromString(
                        SerializersKt.nullable(ErrorPayload.serializer()),
                        bodyText
                    )
                payload?.error
            } catch (_: Throwable) {
                // Any parse problem, including a body that is not JSON at all, counts as no error
                // here, so the success decode below still gets its chance.
                null
            }

            if (parsedError != null) {
                // Only the error's description and type are copied into LibError. No other field
                // of the payload is used.
                return ApiErrorResults.failure(
                    LibError(
                        description = parsedError.description,
                        type = parsedError.type
                    )
                )
            }

            if (ChangePasswordResponse::class == Unit::class) {
                @Suppress("UNCHECKED_CAST")
                return ApiResult(Unit as ChangePasswordResponse)
            }

            // A body that does not decode as ChangePasswordResponse throws SerializationException,
            // which the matching catch turns into an internal error.
            val parsed = ServiceLocator.json().decodeFromString(ChangePasswordResponse.serializer(), bodyText)
            return ApiResult(parsed)
        } catch (e: ApiException2) {
            logger.e(e) { "Change password failed with an API error" }
            // The API and connectivity exceptions are handed with LibError.Companion to their own
            // converters. The branches after them convert a fixed ErrorType instead.
            return BuilderAppender.toResponse(e, LibError.Companion)
        } catch (e: ConnectivityException) {
            logger.e(e) { "Change password failed without connectivity" }
            return AvailablePaymentListAdapter.toResponse(e, LibError.Companion)
        } catch (e: SocketTimeoutException) {
            logger.e(e) { "Change password request timed out" }
            // Socket timeout, connect-cause and network exceptions all become RequestTimeOut. Only
            // the IOException branch below yields NoInternetConnection, and SocketTimeoutException
            // must stay above it.
            return ErrorResponses.failure(ErrorType.RequestTimeOut, LibError.Companion)
        } catch (e: ConnectCauseException) {
            logger.e(e) { "Change password connection failed" }
            return ErrorResponses.failure(ErrorType.RequestTimeOut, LibError.Companion)
        } catch (e: NetworkException) {
            logger.e(e) { "Change password network error" }
            return ErrorResponses.failure(ErrorType.RequestTimeOut, LibError.Companion)
        } catch (e: IOException) {
            logger.e(e) { "Change password I/O error" }
            return ErrorResponses.failure(ErrorType.NoInternetConnection, LibError.Companion)
        } catch (e: SerializationException) {
            logger.e(e) { "Change password response could not be parsed" }
            ApiErrorResults.failure(LibError.Companion.internalError(LibError.Companion))
        } catch (e: HttpException) {
            // statusOf logs with the given message and returns a status compared with
            // ApiError.unauthorized(). Any other status is reported as an internal error.
            return when (
                ErrorMapper.statusOf(
                    logger,
                    e,
                ) { "Change password HTTP error" }
            ) {
                ApiError.unauthorized() -> ErrorResponses.failure(ErrorType.Unauthorized, LibError.Companion)
                else -> ApiErrorResults.failure(LibError.Companion.internalError(LibError.Companion))
            }
        } catch (e: Throwable) {
            logger.e(e) { "Change password failed" }
            // A non-null exception message is carried into the InternalError failure through
            // Strings.failureWithMessage. Without a message, the plain internal error is returned.
            val msg = e.message
            if (msg != null) {
                val libError = LibError.Companion
                return Strings.failureWithMessage(ErrorType.InternalError, libError, msg)
            }
            val libError = LibError.Companion
            ApiErrorResults.failure(libError.internalError(libError))
        }
    }

        /**
         * Used as the log message in every catch branch of fetchUserProperty. Failures there are
         * told apart only by the logged exception.
         */
        private const val TAG = "ProfileRepository"

    /**
     * Sends the user property request for [userId], reads an error reply if there is one,
     * and maps every failure to an error result.
     */
    suspend fun fetchUserProperty(
        configuration: Configuration2,
        accessToken: String,
        userId: String,
        body: ChangeSecurityQuestionParameter?
    ): Result<Unit, LibError> = try {
        val base = configuration.getUrl()
        // userId is embedded as an OData key with an L suffix. For example, userId "42" gives
        // "/Identity/OData/UserProperty(42L)".
        val resource = "/Identity/OData/UserProperty(${userId}L)"
        val connector = if (base.endsWith("/") || resource.startsWith("/")) "" else "/"
        val built = base + connector + resource
        // The request is a PATCH that carries the security question parameter as JSON. A null
        // parameter is passed to setBody as is.
        val call = ServiceLocator.httpClient().request {
            url(built)
            contentType(ContentType.Application.Json)
            setBody(body)
            withAccessToken(accessToken)
            method = HttpMethod.Patch
        }
        val out = call.bodyAsText()
        // runCatching swallows any decode failure of the probe. A payload that does carry an error
        // returns its code and message as a failure directly from fetchUserProperty.
        runCatching {
            val health = out.let { ServiceLocator.json().decodeFromString(ErrorHealth.serializer().nullable, it) }
            health?.error?.let { return LibError(it.code, it.message).failure() }
        }
        if (Unit::class != Unit::class) return ServiceLocator.json().decodeFromString(Unit.serializer(), out).success()
        // A body without an error payload counts as success. Its contents are not otherwise read,
        // since the function yields Unit.
        Unit.success()
    } catch (e: ClientRequestException) {
        // Each branch logs the exception with TAG as its message, then maps it. Timeouts map to
        // RequestTimeOut, other I/O to NoInternetConnection, and decode failures to an internal
        // error.
        ServiceLocator.logger().e(e) { TAG }
        ProfilePaged(e, LibError.Companion)
    } catch (e: ServerResponseException) {
        ServiceLocator.logger().e(e) { TAG }
        SessionRepository.fromServerResponse(e, LibError.Companion)
    } catch (e: SocketTimeoutException) {
        ServiceLocator.logger().e(e) { TAG }
        Results.failureOf(ErrorType.RequestTimeOut, LibError.Companion)
    } catch (e: ConnectTimeoutException) {
        ServiceLocator.logger().e(e) { TAG }
        Results.failureOf(ErrorType.RequestTimeOut, LibError.Companion)
    } catch (e: HttpRequestTimeoutException) {
        ServiceLocator.logger().e(e) { TAG }
        Results.failureOf(ErrorType.RequestTimeOut, LibError.Companion)
    } catch (e: IOException) {
        ServiceLocator.logger().e(e) { TAG }
        Results.failureOf(ErrorType.NoInternetConnection, LibError.Companion)
    } catch (e: SerializationException) {
        ServiceLocator.logger().e(e) { TAG }
        LibError.Companion.internalError().failure()
    } catch (e: ResponseException) {
        // logStatus returns the response status. Unauthorized gets its own error type, and every
        // other status gets an internal error.
        when (ErrorMapper.logStatus(ServiceLocator.logger(), e) { TAG }) {
            HttpStatusCode.Unauthorized -> Results.failureOf(ErrorType.Unauthorized, LibError.Companion)
            else -> LibError.Companion.internalError().failure()
        }
    } catch (e: Throwable) {
        ServiceLocator.logger().e(e) { TAG }
        // A non-null message is kept through Errors.withMessage with InternalError. When the
        // message is null, the elvis falls back to a plain internal error.
        e.message?.let { Errors.withMessage(ErrorType.InternalError, LibError.Companion, it) } ?: LibError.Companion.internalError().failure()
    }

    /**
     * Profile data repository implementation.
     * Manages profile-related data operations.
     */

    /**
     * Creates a new profile with the provided identity information.
     */
    @Suppress("TooGenericExceptionCaught", "SwallowedException", "ReturnCount")
    suspend fun createProfile(
        baseAddress: String,
        accessToken: String,
        request: CreateProfileRequestData,
    ): Result<Long, LibError> {
        // The form fields are built before the try from the id token and provider. The keys
        // id_token and provider are the names sent in the form.
        val config =
            Parameters.build {
                append("id_token", request.idToken)
                append("provider", request.provider)
            }
        return try {
            val requestUrl =
                baseAddress.removeSuffix("/") + "/Identity/Registry/CreateProfile"

            // submitForm sends the fields URL-encoded in a POST, and the configure block adds the
            // bearer token.
            val response =
                ServiceLocator
                    .httpClient()
                    .submitForm(
                        requestUrl, config,
                    ) {
                        bearerAuth(accessToken)
                    }

            val responseBody = response.bodyAsText()
            
            // Try to parse as error first
            try {
                // A decode that finds an error returns Err straight from createProfile. The
                // surrounding catch only absorbs decode failures, so a body without an error moves
                // on to the Long decode.
                ServiceLocator
                    .json()
                    .decodeFromString(
                        ApiErrorResponse.Companion.serializer().nullable,
                        responseBody,
                    )
                    ?.error
                    ?.let { apiError ->
                        return Err(LibError(apiError.code, apiError.message))
                    }
            } catch (e: Throwable) {
                // Not an error object, try to parse as success
            }

            // A Unit result carries no body to decode
            if (Long::class == Unit::class) {
                return Ok(Unit as Long)
            }

            // The success body must be a bare JSON number. For example, 1234 decodes to 1234L;
            // anything else throws SerializationException, which maps to an internal error.
            val successData =
                ServiceLocator
                    .json()
                    .decodeFromString(
                        Long.serializer(),
                        responseBody,
                    )

            Ok(successData)
        } catch (e: ClientRequestException) {
            ServiceLocator.logger().e(e) { "API exception creating profile" }
            // clientFailure and serverFailure receive the Ktor response exceptions. These are
            // caught ahead of the general ResponseException branch below.
            LibError.clientFailure(e)
        } catch (e: ServerResponseException) {
            ServiceLocator.logger().e(e) { "Connectivity exception creating profile" }
            LibError.serverFailure(e)
        } catch (e: SocketTimeoutException) {
            ServiceLocator.logger().e(e) { "Socket timeout creating profile" }
            // Socket, connect and request timeouts all become RequestTimeOut. The
            // SocketTimeoutException catch must stay above IOException, which reports
            // NoInternetConnection.
            LibError.failureOf(ErrorType.RequestTimeOut)
        } catch (e: ConnectTimeoutException) {
            ServiceLocator.logger().e(e) { "Connect cause exception creating profile" }
            LibError.failureOf(ErrorType.RequestTimeOut)
        } catch (e: HttpRequestTimeoutException) {
            ServiceLocator.logger().e(e) { "Network exception creating profile" }
            LibError.failureOf(ErrorType.RequestTimeOut)
        } catch (e: IOException) {
            ServiceLocator.logger().e(e) { "IO exception creating profile" }
            LibError.failureOf(ErrorType.NoInternetConnection)
        } catch (e: SerializationException) {
            ServiceLocator.logger().e(e) { "Serialization exception creating profile" }
            Err(LibError.internalError())
        } catch (e: ResponseException) {
            // responseStatus logs and returns the status. Only Unauthorized gets its own error
            // type; every other status is an internal error.
            val errorCode = ErrorMapper.responseStatus(ServiceLocator.logger(), e) { "Response exception creating profile" }
            when (errorCode) {
                HttpStatusCode.Unauthorized -> LibError.failureOf(ErrorType.Unauthorized)
                else -> Err(LibError.internalError())
            }
        } catch (e: Throwable) {
            ServiceLocator.logger().e(e) { "Unknown error creating profile" }
            // The exception message, when present, is kept through failureWithMessage. Otherwise
            // the result is Err with a plain internal error.
            e.message?.let { LibError.failureWithMessage(ErrorType.InternalError, it) }
                ?: Err(LibError.internalError())
        }
    }

    // Deletes the identity registry entry and maps request failures to LibError results.
    suspend fun deleteRegistry(
        configuration: Configuration,
        token: String,
        bt: String?,
        ds: String?
    ): LibResult<DeleteUserProfileResponse, LibError> {
        return try {
            val url = buildPersonalizeUrl(
                configuration.url,
                "/Identity/Registry/Delete"
            )

            val client = ServiceLocator.httpClient()
            val response = client.post(url) {
                contentType(ContentType.Application.Json)
                // The body combines the optional bt and ds values with the client from
                // configuration. Null bt or ds values go into the request object unchanged.
                setBody(
                    DeleteUserProfileRequest(
                        bt = bt,
                        ds = ds,
                        client = configuration.client
                    )
                )
                setBearerToken(token)
            }

            // The raw text is kept so the same body can be probed for an error envelope and then
            // decoded as the response.
            val raw = response.bodyAsText()
            // An error envelope in the body wins over the success payload; parse failures are ignored here.
            runCatching {
                val serializer =
                    ServiceLocator.json()
                        .decodeFromString(ErrorEnvelope.serializer().nullable, raw)
                // The envelope's error code and message become the LibError. The return exits
                // deleteRegistry from inside the inline runCatching, and decode failures there are
                // ignored.
                serializer?.error?.let { msg ->
                    return LibResult.Failure(
                        LibError(
                            code = msg.code,
                            message = msg.message
                        )
                    )
                }

            }
            if (DeleteUserProfileResponse::class == Unit::class) {
                @Suppress("UNCHECKED_CAST")
                return LibResult.Success(Unit) as LibResult<DeleteUserProfileResponse, LibError>
            }

            // A body that is not a valid DeleteUserProfileResponse throws SerializationException,
            // which the catch below maps to an internal error failure.
            return LibResult.Success(
                ServiceLocator.json()
                    .decodeFromString(DeleteUserProfileResponse.serializer(), raw)
            )
        } catch (e: g_2) {
            ServiceLocator.logger().e(e) { "Delete registry failed" }
            // The first two branches log the same message and pass the exception with
            // LibError.Companion to their own converters.
            fromApiException(e, LibError.Companion)
        } catch (e: k0_2) {
            ServiceLocator.logger().e(e) { "Delete registry failed" }
            fromConnectivity(e, LibError.Companion)
        } catch (e: SocketTimeoutException) {
            ServiceLocator.logger().e(e) { "SocketTimeoutException" }
            // Each of the three timeout kinds becomes RequestTimeOut. Each branch logs the
            // exception's class name as its message.
            fromErrorType(ErrorType.RequestTimeOut, LibError.Companion)
        } catch (e: ConnectTimeoutException) {
            ServiceLocator.logger().e(e) { "ConnectTimeoutException" }
            fromErrorType(ErrorType.RequestTimeOut, LibError.Companion)
        } catch (e: HttpRequestTimeoutException) {
            ServiceLocator.logger().e(e) { "HttpRequestTimeoutException" }
            fromErrorType(ErrorType.RequestTimeOut, LibError.Companion)
        } catch (e: IOException) {
            ServiceLocator.logger().e(e) { "IOException" }
            fromErrorType(ErrorType.NoInternetConnection, LibError.Companion)
        } catch (e: SerializationException) {
            ServiceLocator.logger().e(e) { "SerializationException" }
            LibResult.Failure(LibError.internalError())
        } catch (e: ResponseException) {
            // map logs and returns the status of the response exception. Only Unauthorized gets
            // its own error type.
            val apiError = ErrorMapper.map(
                ServiceLocator.logger(),
                e
            ) { "ResponseException" }
            if (apiError == HttpStatusCode.Unauthorized) {
                fromErrorType(ErrorType.Unauthorized, LibError.Companion)
            } else {
                LibResult.Failure(LibError.internalError())
            }
        } catch (e: Throwable) {
            ServiceLocator.logger().e(e) { "Delete registry failed" }
            // fromMessage keeps the exception message with InternalError. A null message gives a
            // plain internal error failure.
            e.message?.let { message ->
                fromMessage(
                    ErrorType.InternalError,
                    LibError.Companion,
                    message
                )
            } ?: LibResult.Failure(LibError.internalError())
        }
    }

    // Asks the registry for a user's profile status and turns each kind of failure into a result.
    suspend fun fetchProfileStatus(
        configuration: Configuration,
        token: String,
        request: ProfileRequest
    ): Result<ProfileStatusResponse, LibError> {
        return try {
            val baseUrl = request.baseUrl ?: configuration.Url
            val fullUrl = "$baseUrl/Identity/Registry/ProfileStatus"

            val response = ServiceLocator.httpClient().post(fullUrl) {
                contentType(ContentType.Application.Json)
                // The same request object supplies the optional base URL and is also sent whole as
                // the JSON body.
                setBody(request)
                token(token)
            }

            // The text is read once and serves both the error probe and the final decode.
            val content = response.bodyTextOutput()

            runCatching {
                // Sometimes the API returns an error result
                // instead of the actual result type of this call
                ServiceLocator.json()
                    .decodeFromString<ApiError?>(content)
            }.getOrNull()?.error()?.let { error ->
                return Result.failure(
                    LibError(
                        code = error.code(),
                        message = error.message()
                    )
                )
            }

            // A Unit response carries no body to decode
            if (ProfileStatusResponse::class == Unit::class) {
                return Result.success(Unit as ProfileStatusResponse)
            }

            // The reified decodeFromString resolves the serializer from the type argument. A body
            // of the wrong shape throws SerializationException, which is reported as an internal
            // error.
            Result.success(ServiceLocator.json().decodeFromString<ProfileStatusResponse>(content))
        } catch (ex: g_2) {
            // Each branch logs with an ErrorLogEvent value instead of a text message, then maps
            // the exception to a failure.
            ServiceLocator.logger().error(ex, ErrorLogEvent.APINotSuccessful)
            LibError.fromApiException(ex)
        } catch (ex: k0_2) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.ConnectivityException)
            LibError.fromConnectivityException(ex)
        } catch (ex: SocketTimeoutException) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.TimeoutException)
            // A socket timeout becomes RequestTimeOut, as do the two branches that follow.
            // SocketTimeoutException must stay above IOException, which reports
            // NoInternetConnection.
            Result.error(ErrorType.RequestTimeOut)
        } catch (ex: a_2) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.ConnectionException)
            Result.error(ErrorType.RequestTimeOut)
        } catch (ex: O_2) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.NetworkException)
            Result.error(ErrorType.RequestTimeOut)
        } catch (ex: IOException) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.IOException)
            Result.error(ErrorType.NoInternetConnection)
        } catch (ex: SerializationException) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.FieldParsingException)
            Result.failure(LibError.internalError())
        }
        // A failed response is mapped to its status code; only Unauthorized is reported as such.
        catch (ex: g0_2) {
            val errorType = ServiceLocator.logger().map(ex, TrackingHelper)
            if (errorType == HttpStatusCode.Unauthorized) {
                return Result.error(ErrorType.Unauthorized)
            }
            Result.failure(LibError.internalError())
        }
        // Anything else is logged and reported as an internal error.
        catch (ex: Throwable) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.CatchAll)
            // A non-null message is passed as the message of an InternalError result. Otherwise
            // the result is a plain internal error failure.
            ex.message?.let { Result.error(ErrorType.InternalError, message = it) }
                ?: Result.failure(LibError.internalError())
        }
    }

    /**
     * Fetches the profile list with a single request and returns only one profile from it, or a
     * failure.
     */
    suspend fun fetchUserProfile(
        configuration: Configuration,
        token: String
    ): Result<UserProfile> {
        // The try yields the whole OData response as a result. Picking a single profile happens
        // afterwards, in mapCatching.
        val result: Result<ODataResponse<List<UserProfile>>> = try {
            val baseURL = configuration.baseURL
            // The escaped dollar signs are literal, so the query asks for
            // $expand=User($select=Name),User($expand=UserProperty).
            val path = "/Identity/OData/UserProfile?\$expand=User(\$select=Name),User(\$expand=UserProperty)"
            val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
            val url = baseURL + separator + path
            val httpClient = ServiceLocator.httpClient()
            val request = RequestBuilder().apply {
                this.url(url)
                accessToken(token)
                contentType(ContentTypes.defaultType())
            }
            val response = HttpCall(request, httpClient).execute()
            // readBody reads the response text once. It is probed for an error object first, then
            // decoded as the OData profile list.
            val json = response.readBody()
            // A body that carries an error object is reported as that error; otherwise it holds the profiles
            val error = runCatching {
                ServiceLocator.json().decodeFromString<IdentityErrorResponse?>(json)?.error
            }.getOrNull()
            if (error != null) {
                ApiErrorResults.failure(LibError(error.code, error.message))
            } else {
                Result.success(ServiceLocator.json().decodeFromString<ODataResponse<List<UserProfile>>>(json))
            }
        } catch (apiException: ApiException) {
            ServiceLocator.logger().e(apiException) { "with api exception" }
            // The API and connectivity exceptions convert themselves with toErrorResult. The later
            // branches convert a fixed ErrorType instead.
            apiException.toErrorResult(LibError.Companion)
        } catch (connectivityException: ConnectivityException) {
            ServiceLocator.logger().e(connectivityException) { "with connectivity exception" }
            connectivityException.toErrorResult(LibError.Companion)
        } catch (socketTimeOutException: SocketTimeoutException) {
            ServiceLocator.logger().e(socketTimeOutException) { "with socket timeout exception" }
            // SocketTimeoutException must stay above IOException so that a timeout maps to
            // RequestTimeOut rather than NoInternetConnection.
            ErrorType.RequestTimeOut.toErrorResult(LibError.Companion)
        } catch (connectCauseException: ConnectCauseException) {
            ServiceLocator.logger().e(connectCauseException) { "with connection cause exception" }
            ErrorType.RequestTimeOut.toErrorResult(LibError.Companion)
        } catch (networkException: NetworkException) {
            ServiceLocator.logger().e(networkException) { "with network exception" }
            ErrorType.RequestTimeOut.toErrorResult(LibError.Companion)
        } catch (ioException: IOException) {
            ServiceLocator.logger().e(ioException) { "with IO exception" }
            ErrorType.NoInternetConnection.toErrorResult(LibError.Companion)
        } catch (serializationException: SerializationException) {
            ServiceLocator.logger().e(serializationException) { "with serialization exception" }
            ApiErrorResults.failure(LibError.internalError())
        } catch (httpException: HttpException) {
            // logAndGetStatus logs and returns a status that is compared with
            // ApiError.unauthorized(). Any other status gives an internal error failure.
            if (ErrorMapper.logAndGetStatus(ServiceLocator.logger(), httpException) { "with http exception" } == ApiError.unauthorized()) {
                ErrorType.Unauthorized.toErrorResult(LibError.Companion)
            } else {
                ApiErrorResults.failure(LibError.internalError())
            }
        } catch (throwable: Throwable) {
            ServiceLocator.logger().e(throwable) { "Error when get user profile" }
            // A non-null message is kept with InternalError through toErrorResultWithMessage. A
            // null message gives a plain internal error.
            throwable.message?.let {
                ErrorType.InternalError.toErrorResultWithMessage(LibError.Companion, it)
            } ?: ApiErrorResults.failure(LibError.internalError())
        }
        // Only the first profile of the value list is kept. An empty list throws ApiErrorException
        // carrying an internal error inside mapCatching.
        return result.mapCatching {
            it.value.firstOrNull() ?: throw ApiErrorException(LibError.internalError())
        }
    }

    /**
     * Reads the user status list with a GET and returns its first entry, or a failure.
     */
    suspend fun fetchUserStatus(configuration: Configuration, token: String): Result<UserStatus> {
        val result: Result<ODataResponse<List<UserStatus>>> = try {
            val base = configuration.baseURL
            val path = "/TicketShop/OData/UserStatus"
            // No separator is inserted when either side already carries the slash
            val sep = if (base.endsWith("/") || path.startsWith("/")) "" else "/"
            val fullUrl = "$base$sep$path"

            val httpClient = ServiceLocator.httpClient()

            val request = request {
                url(fullUrl)
                // The Authorization header is written by hand. For example, token "abc" is sent as
                // "Bearer abc".
                header(HttpHeaders.Authorization, "Bearer $token")
                method = HttpMethod.Get
            }

            val call = HttpStatement(request, httpClient)
            // The statement is executed and its body read as text in one step. The text is used
            // for both the error probe and the decode.
            val responseBody = call.execute().bodyAsText()

            // An error payload wins; a body that cannot be read as one is ignored here
            runCatching {
                val error = ServiceLocator.json().decodeFromString<ErrorResponse?>(responseBody)?.error
                if (error != null) {
                    return LibError(error.code, error.message).toApiErrorResult()
                }
            }

            // When there is no error payload, the body must decode as an OData response holding a
            // UserStatus list, or SerializationException is mapped below.
            Result.success(
                ServiceLocator.json().decodeFromString<ODataResponse<List<UserStatus>>>(responseBody)
            )
        } catch (e: Throwable) {
            // A single Throwable catch dispatches with when, and the is checks run top to bottom.
            // ClientRequestException and ServerResponseException must stay above
            // ResponseException, and SocketTimeoutException above IOException.
            when (e) {
                is ClientRequestException -> {
                    // Each branch logs the exception with className as its message before mapping
                    // it.
                    ServiceLocator.logger().e(e) { className }
                    clientErrorResult(e, LibError)
                }
                is ServerResponseException -> {
                    ServiceLocator.logger().e(e) { className }
                    connectivityError(e, LibError)
                }
                is SocketTimeoutException -> {
                    ServiceLocator.logger().e(e) { className }
                    errorResult(ErrorType.RequestTimeOut, LibError)
                }
                is ConnectTimeoutException -> {
                    ServiceLocator.logger().e(e) { className }
                    errorResult(ErrorType.RequestTimeOut, LibError)
                }
                is HttpRequestTimeoutException -> {
                    ServiceLocator.logger().e(e) { className }
                    errorResult(ErrorType.RequestTimeOut, LibError)
                }
                is IOException -> {
                    ServiceLocator.logger().e(e) { className }
                    errorResult(ErrorType.NoInternetConnection, LibError)
                }
                is SerializationException -> {
                    ServiceLocator.logger().e(e) { className }
                    LibError.internalError().toApiErrorResult()
                }
                is ResponseException -> {
                    // map logs and returns the status. Unauthorized becomes its own error type,
                    // and everything else becomes an internal error.
                    val errorType = ErrorMapper.map(
                        logger = ServiceLocator.logger(),
                        e = e
                    ) { className }

                    if (errorType == HttpStatusCode.Unauthorized) {
                        errorResult(ErrorType.Unauthorized, LibError)
                    } else {
                        LibError.internalError().toApiErrorResult()
                    }
                }
                else -> {
                    ServiceLocator.logger().e(e) { className }
                    // A non-null message goes through messageErrorResult with InternalError.
                    // Otherwise the result is a plain internal error.
                    e.message?.let { messageErrorResult(ErrorType.InternalError, LibError, it) }
                        ?: LibError.internalError().toApiErrorResult()
                }
            }
        }

        return result.mapCatching {
            // An empty value list fails with code 10 and the message "Entry not found", not with
            // the plain internal error that fetchUserProfile uses.
            it.value.firstOrNull()
                ?: throw ApiErrorException(
                    LibError(10, "Entry not found", "com.example.personalization")
                )
        }
    }

    // Refreshes a user's registry profile over HTTP, decodes the response, and maps each
    // failure to an error result.

    suspend fun refreshProfile(apiUrl: String, token: String): Result<Long> = try {
        val url = apiUrl.removeSuffix("/") + "/Identity/Registry/RefreshProfile"
        // The POST carries no body; only the bearer token is set.
        val response = httpClient.post(url) {
            bearerAuth(token)
        }
        val body = response.bodyAsText()
        // An error payload wins; a body that does not parse as one is ignored here.
        runCatching {
            val apiError = kotlinJsonProvider().decodeFromString(
                ApiError.serializer().nullable,
                body,
            )
            apiError?.error?.let {
                // The LibError takes the error's code and name fields. The return leaves
                // refreshProfile from inside the inline runCatching.
                return LibError(it.code, it.name).asFailure()
            }
        }
        // With no error payload, decodeJsonValue reads the body as a Long, which becomes the
        // result of the try expression.
        decodeJsonValue<Long>(body)
    } catch (ex: g_2) {
        logger.e(ex) { "Refresh profile request was rejected" }
        ex.toRequestFailure(LibError)
    } catch (ex: k0_2) {
        logger.e(ex) { "Refresh profile response was an error" }
        ex.toResponseFailure(LibError)
    } catch (ex: SocketTimeoutException) {
        logger.e(ex) { "Refresh profile socket timed out" }
        // All three timeout kinds map to RequestTimeOut. SocketTimeoutException must stay above
        // IOException, which maps to NoInternetConnection.
        ErrorType.RequestTimeOut.toFailure(LibError)
    } catch (ex: ConnectTimeoutException) {
        logger.e(ex) { "Refresh profile connection timed out" }
        ErrorType.RequestTimeOut.toFailure(LibError)
    } catch (ex: HttpRequestTimeoutException) {
        logger.e(ex) { "Refresh profile request timed out" }
        ErrorType.RequestTimeOut.toFailure(LibError)
    } catch (ex: IOException) {
        logger.e(ex) { "Refresh profile failed without a connection" }
        ErrorType.NoInternetConnection.toFailure(LibError)
    } catch (ex: SerializationException) {
        logger.e(ex) { "Refresh profile response could not be decoded" }
        LibError.internalError().asFailure()
    } catch (ex: ResponseException) {
        // logAndGetStatus logs and returns the status. Only Unauthorized gets its own error type;
        // any other status is an internal error.
        if (logger.logAndGetStatus(ex) { "Refresh profile response was unexpected" } == HttpStatusCode.Unauthorized) {
            ErrorType.Unauthorized.toFailure(LibError)
        } else {
            LibError.internalError().asFailure()
        }
    } catch (ex: Throwable) {
        logger.e(ex) { "Refresh profile failed" }
        val message = ex.message
        // A non-null message is kept with InternalError through failureWithMessage. Otherwise a
        // plain internal error failure is returned.
        if (message != null) {
            ErrorType.InternalError.failureWithMessage(LibError, message)
        } else {
            LibError.internalError().asFailure()
        }
    }
    private const val UPDATE_PROFILE_PATH = "/Identity/Registry/UpdateProfile"

    /**
     * Posts the profile update and decodes the updated profile, or returns a failure.
     */
    suspend fun updateProfile(
        config: Configuration,
        token: String,
        updateProfileRequest: UpdateProfileRequest?
    ): Result<ProfileResponse, LibError> {
        return try {
            val baseUrl = config.baseURL
            // Only insert a slash when neither the base URL nor the path provides one
            val separator = if (baseUrl.endsWith("/") || UPDATE_PROFILE_PATH.startsWith("/")) "" else "/"
            val fullUrl = baseUrl + separator + UPDATE_PROFILE_PATH
            // A null update request is passed to setBody unchanged. The token goes out through
            // bearerAuth, and the whole body is read as text at once.
            val responseText = httpClient.post(fullUrl) {
                contentType(ContentType.Application.Json)
                setBody(updateProfileRequest)
                bearerAuth(token)
            }.bodyAsText()
            // A response body that carries an error object is reported as a failure
            runCatching {
                // An error envelope's code and message become the failure. The return exits
                // updateProfile from inside runCatching, and decode errors there are ignored.
                json.decodeFromString(ErrorEnvelope.serializer().nullable, responseText)?.error?.let {
                    return Result.failure(LibError(it.code, it.message))
                }
            }
            // A body that is not a valid ProfileResponse throws SerializationException, which is
            // reported as an internal error.
            Result.success(json.decodeFromString(ProfileResponse.serializer(), responseText))
        } catch (e: ApiException) {
            logger.e(e) { "Policy API exception" }
            // The API and connectivity exceptions both go through mapExceptionTo with LibError.
            e.mapExceptionTo(LibError)
        } catch (e: ConnectivityException) {
            logger.e(e) { "Connectivity exception" }
            e.mapExceptionTo(LibError)
        } catch (e: SocketTimeoutException) {
            logger.e(e) { "Socket timeout exception" }
            // Socket timeout, connect-cause and network exceptions all become RequestTimeOut. Only
            // the IOException branch yields NoInternetConnection.
            failureNetwork(ErrorType.RequestTimeOut, LibError)
        } catch (e: ConnectCauseException) {
            logger.e(e) { "Connect cause exception" }
            failureNetwork(ErrorType.RequestTimeOut, LibError)
        } catch (e: NetworkException) {
            logger.e(e) { "Network exception" }
            failureNetwork(ErrorType.RequestTimeOut, LibError)
        } catch (e: java.io.IOException) {
            logger.e(e) { "IO exception" }
            failureNetwork(ErrorType.NoInternetConnection, LibError)
        }
        catch (e: SerializationException) {
            logger.e(e) { "Serialization exception" }
            Result.failure(LibError.internalError())
        } catch (e: HttpException) {
            // mapToError logs and returns a status compared with ApiError.unauthorized(). Any
            // other status is an internal error.
            if (logger.mapToError(e) { "HTTP exception" } == ApiError.unauthorized()) {
                failureNetwork(ErrorType.Unauthorized, LibError)
            } else {
                Result.failure(LibError.internalError())
            }
        } catch (e: Throwable) {
            logger.e(e) { "General unhandled exception" }
            // A non-null message is kept through failureOf with InternalError. Otherwise a plain
            // internal error is returned.
            e.message?.let { failureOf(ErrorType.InternalError, LibError, it) } ?: Result.failure(LibError.internalError())
        }
    }


    /**
     * Fetches validation results for the profile as a map, or returns a failure.
     */
    suspend fun validateUserProfile(endpoint: String, accessToken: String): Result<Map<String, List<String>>> {
        return try {
            // Build URL
            val uri = "${endpoint}/Identity/Registry/ValidateUserProfile"

            val httpClient = ServiceLocator.httpClient()
            val request = HttpRequestBuilder()
            request.url(uri)
            request.bearer(accessToken)
            // The GET method is set after the URL and token; it takes effect when the statement is
            // executed.
            request.method = HttpMethod.Get

            val response = HttpStatement(request, httpClient).execute()
            val jsonStr = response.bodyAsText()

            // Try to parse as APIErrorsDto; a body that does not parse that way is read as the validation result
            runCatching {
                val jsonClient = ServiceLocator.json()
                val errorResponse: APIErrorsDto? = jsonClient.decodeFromString<APIErrorsDto?>(jsonStr)
                val errorResponseKmp = errorResponse?.errors
                // The DTO's errors object carries its own code and errors values, which become the
                // two LibError arguments. The return leaves the function from inside runCatching.
                if (errorResponseKmp != null) {
                    return ApiErrorResults.failure(
                        LibError(
                            errorResponseKmp.code,
                            errorResponseKmp.errors
                        )
                    )
                }
            }
            // The success body maps keys to lists of strings. For example, {"Email":["Required"]}
            // gives one key with one entry.
            val profileValidation = ServiceLocator.json().decodeFromString<Map<String, List<String>>>(jsonStr)

            Result.success(profileValidation)

        } catch (e: ApiException) {
            // Each branch logs the exception with a tag object rather than a text message.
            ServiceLocator.logger().e(e, ApiErrorTag)
            apiExceptionFailure(e, LibError)

        } catch (e: ConnectivityException) {
            ServiceLocator.logger().e(e, ConnectivityTag)
            connectivityFailure(e, LibError)

        } catch (e: SocketTimeoutException) {
            ServiceLocator.logger().e(e, TimeoutTag)
            // Socket timeout, connect-cause and network exceptions become RequestTimeOut.
            // SocketTimeoutException must stay above IOException, which gives
            // NoInternetConnection.
            failureOf(ErrorType.RequestTimeOut, LibError)

        } catch (e: ConnectCauseException) {
            ServiceLocator.logger().e(e, ConnectCauseTag)
            failureOf(ErrorType.RequestTimeOut, LibError)

        } catch (e: NetworkException) {
            ServiceLocator.logger().e(e, NetworkTag)
            failureOf(ErrorType.RequestTimeOut, LibError)

        }catch (e: IOException) {
            ServiceLocator.logger().e(e, IoTag)
            failureOf(ErrorType.NoInternetConnection, LibError)

        } catch (e: SerializationException) {
            ServiceLocator.logger().e(e, SerializationTag)
            ApiErrorResults.failure(LibError.internalError())

        } catch (e: ResponseStatusException) {
            // Only an unauthorized status gets its own error
            val mappedError = logStatusCode(ServiceLocator.logger(), e, ErrorResolver)
            if (mappedError == HttpStatusCode.Unauthorized) {
                failureOf(ErrorType.Unauthorized, LibError)
            } else {
                ApiErrorResults.failure(LibError.internalError())
            }

        } catch (throwable: Throwable) {
            ServiceLocator.logger().e(throwable, UnexpectedErrorTag)
            val message = throwable.message
            if (message != null){
                // A non-null message is kept with InternalError through failureWithMessage. A null
                // message gives a plain internal error.
                failureWithMessage(ErrorType.InternalError, LibError, message)
            }else{
                ApiErrorResults.failure(LibError.internalError())
            }
        }
    }

    /**
     * Holds the identity token and provider for createProfile, which sends both as form fields.
     * SerialName maps idToken to the id_token key whenever the class is serialized.
     */
    @Serializable
    data class CreateProfileRequestData(
        @SerialName("id_token") val idToken: String,
        val provider: String
    )
}
