package app.identity

import app.errors.ErrorType
import app.results.failureWithMessage
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.submitForm
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import personalization.api.LibError
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Profile data repository implementation.
 * Manages profile-related data operations.
 */
internal object ProfileRepository {

    /**
     * Creates a new profile with the provided identity information.
     */
    @Suppress("TooGenericExceptionCaught", "SwallowedException", "ReturnCount")
    suspend fun createProfile(
        baseAddress: String,
        accessToken: String,
        request: CreateProfileRequestData,
    ): Result<Long, LibError> {
        val config =
            Parameters.build {
                append("id_token", request.idToken)
                append("provider", request.provider)
            }
        return try {
            val requestUrl =
                baseAddress.removeSuffix("/") + "/Identity/Registry/CreateProfile"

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
                // A body that decodes to an object with a non-null error wins over success
                // parsing, even with a 2xx status. Any decode failure here is ignored, so a plain
                // number body falls through to the Long parse below.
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
                // Only reachable when the declared result type is Unit; with Long the check is
                // always false, so this cast never runs here.
                return Ok(Unit as Long)
            }

            // A body that is neither an error object nor a bare number throws
            // SerializationException, which maps to an internal error.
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
            LibError.clientFailure(e)
        } catch (e: ServerResponseException) {
            ServiceLocator.logger().e(e) { "Connectivity exception creating profile" }
            LibError.serverFailure(e)
        } catch (e: SocketTimeoutException) {
            ServiceLocator.logger().e(e) { "Socket timeout creating profile" }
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
            // Only reached by ResponseException types not matched above; only a 401 status is
            // surfaced distinctly, every other status becomes an internal error.
            val errorCode = ErrorMapper.responseStatus(ServiceLocator.logger(), e) { "Response exception creating profile" }
            when (errorCode) {
                HttpStatusCode.Unauthorized -> LibError.failureOf(ErrorType.Unauthorized)
                else -> Err(LibError.internalError())
            }
        } catch (e: Throwable) {
            ServiceLocator.logger().e(e) { "Unknown error creating profile" }
            // Falls back to a message-less internal error when the exception has no message.
            e.message?.let { LibError.failureWithMessage(ErrorType.InternalError, it) }
                ?: Err(LibError.internalError())
        }
    }

    /**
     * Request data for creating a profile.
     */
    data class CreateProfileRequestData(
        val idToken: String,
        val provider: String
    )
}
