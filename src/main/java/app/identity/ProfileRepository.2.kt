package app.identity

import personalization.Configuration2
import personalization.api.ChangePasswordRequest
import personalization.api.ChangePasswordResponse
import personalization.api.LibError
import app.profile.ApiErrorResults
import network.ConnectCauseException
import network.exception.ApiException2
import network.exception.ConnectivityException
import network.exception.HttpException
import network.exception.NetworkException
import serialization.SerializationException
import serialization.reflect.TypeInfo
import serialization.helpers.SerializersKt
import http.ClientConfig
import http.ClientPlugins
import http.ContentTypes
import http.ApiError
import http.body.EmptyBody
import http.request.RequestBuilder
import http.request.RequestUrls
import http.call.HttpCall
import http.call.ResponseParser
import ticketing.error.ErrorType
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.reflect.typeOf

object ProfileRepository {
    private val logger: Logger get() = ServiceLocator.logger()

    // Sends the password change request and turns each failure into an error response.
    suspend fun changePassword(
        configuration: Configuration2,
        token: String,
        request: ChangePasswordRequest?
    ): ApiResponse<ChangePasswordResponse> {
        return try {
            val baseUrl = configuration.url
            val endpointPath = "/Identity/Registry/ChangePassword"
            val separator = if (baseUrl.endsWith("/") || endpointPath.startsWith("/")) "" else "/"
            val url = baseUrl + separator + endpointPath

            val client = ServiceLocator.httpClient()

            val httpRequest = RequestBuilder().apply {
                RequestUrls.url(this, url)
                ClientPlugins.contentType(this, ClientConfig.DefaultHeaders.json())
                // A null request still sends a request, with an empty body.
                if (request == null) {
                    setBody(EmptyBody)
                } else {
                    setBody(request)
                }
                // If the reflected type cannot be built, only the class is passed as type info.
                typeInfo(TypeInfo(ChangePasswordRequest::class, try { typeOf<ChangePasswordRequest>() } catch (_: Throwable) { null }))
                RequestHeaders.authorize(this, token)
                accept(ContentTypes.defaultType())
            }
            val call = HttpCall(httpRequest, client)
            val response = call.execute()
            val bodyText = ResponseParser.readText(response)

            // A body carrying an error object is reported as a failure.
            val parsedError = try {
                // Decoding with a nullable serializer lets a "null" body give no payload instead
                // of throwing.
                val payload =
                    ServiceLocator.json().decodeFromString(
                        SerializersKt.nullable(ErrorPayload.serializer()),
                        bodyText
                    )
                payload?.error
            } catch (_: Throwable) {
                null
            }

            if (parsedError != null) {
                return ApiErrorResults.failure(
                    LibError(
                        description = parsedError.description,
                        type = parsedError.type
                    )
                )
            }

            // When the response type is Unit the body is never decoded, so an empty or non-JSON
            // success body cannot fail here.
            if (ChangePasswordResponse::class == Unit::class) {
                @Suppress("UNCHECKED_CAST")
                return ApiResult(Unit as ChangePasswordResponse)
            }

            // A body that fits neither shape throws SerializationException, which is caught below
            // and reported as an internal error.
            val parsed = ServiceLocator.json().decodeFromString(ChangePasswordResponse.serializer(), bodyText)
            return ApiResult(parsed)
        } catch (e: ApiException2) {
            logger.e(e) { "Change password failed with an API error" }
            return BuilderAppender.toResponse(e, LibError.Companion)
        } catch (e: ConnectivityException) {
            logger.e(e) { "Change password failed without connectivity" }
            return AvailablePaymentListAdapter.toResponse(e, LibError.Companion)
        } catch (e: SocketTimeoutException) {
            logger.e(e) { "Change password request timed out" }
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
            return when (
                ErrorMapper.statusOf(
                    logger,
                    e,
                ) { "Change password HTTP error" }
            ) {
                // Only an unauthorized status gets its own error type; every other HTTP status
                // becomes an internal error.
                ApiError.unauthorized() -> ErrorResponses.failure(ErrorType.Unauthorized, LibError.Companion)
                else -> ApiErrorResults.failure(LibError.Companion.internalError(LibError.Companion))
            }
        } catch (e: Throwable) {
            logger.e(e) { "Change password failed" }
            val msg = e.message
            // The exception message is passed on when present; otherwise a generic internal error
            // is returned.
            if (msg != null) {
                val libError = LibError.Companion
                return Strings.failureWithMessage(ErrorType.InternalError, libError, msg)
            }
            val libError = LibError.Companion
            ApiErrorResults.failure(libError.internalError(libError))
        }
    }

}
