package app.identity

import Qa.g_2
import Qa.k0_2
import app.error.ErrorType
import app.profile.fromMessage
import app.result.LibResult
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import personalization.Configuration
import personalization.api.DeleteUserProfileResponse
import personalization.api.LibError
import java.io.IOException
import java.net.SocketTimeoutException

internal object ProfileRepository {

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

            // The shared client and JSON instance come from ServiceLocator, so request and
            // response use the same configuration.
            val client = ServiceLocator.httpClient()
            val response = client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(
                    DeleteUserProfileRequest(
                        bt = bt,
                        ds = ds,
                        client = configuration.client
                    )
                )
                setBearerToken(token)
            }

            val raw = response.bodyAsText()
            // An error envelope in the body wins over the success payload; parse failures are ignored here.
            runCatching {
                // A body of literal "null" decodes to null and falls through to the success
                // decode.
                val serializer =
                    ServiceLocator.json()
                        .decodeFromString(ErrorEnvelope.serializer().nullable, raw)
                // The non-local return exits deleteRegistry from inside runCatching, so this
                // failure is not swallowed.
                serializer?.message?.let { msg ->
                    return LibResult.Failure(
                        LibError(
                            code = msg.code,
                            message = msg.message
                        )
                    )
                }

            }
            // DeleteUserProfileResponse is never Unit, so this branch never runs; the body is
            // always decoded below.
            if (DeleteUserProfileResponse::class == Unit::class) {
                @Suppress("UNCHECKED_CAST")
                return LibResult.Success(Unit) as LibResult<DeleteUserProfileResponse, LibError>
            }

            return LibResult.Success(
                ServiceLocator.json()
                    .decodeFromString(DeleteUserProfileResponse.serializer(), raw)
            )
        } catch (e: g_2) {
            ServiceLocator.logger().e(e) { "Delete registry failed" }
            fromApiException(e, LibError.Companion)
        } catch (e: k0_2) {
            ServiceLocator.logger().e(e) { "Delete registry failed" }
            fromConnectivity(e, LibError.Companion)
        } catch (e: SocketTimeoutException) {
            ServiceLocator.logger().e(e) { "SocketTimeoutException" }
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
            val apiError = ErrorMapper.map(
                ServiceLocator.logger(),
                e
            ) { "ResponseException" }
            // Only 401 maps to Unauthorized; every other status becomes a generic internal error.
            if (apiError == HttpStatusCode.Unauthorized) {
                fromErrorType(ErrorType.Unauthorized, LibError.Companion)
            } else {
                LibResult.Failure(LibError.internalError())
            }
        } catch (e: Throwable) {
            ServiceLocator.logger().e(e) { "Delete registry failed" }
            // A throwable with a null message falls back to a plain internal error instead of a
            // message-based one.
            e.message?.let { message ->
                fromMessage(
                    ErrorType.InternalError,
                    LibError.Companion,
                    message
                )
            } ?: LibResult.Failure(LibError.internalError())
        }
    }
}
