package app.identity

import Pa.a_2
import Qa.O_2
import Qa.g0_2
import Qa.g_2
import Qa.k0_2
import io.ktor.client.request.post
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import personalization.Configuration
import personalization.api.LibError
import personalization.api.ProfileRequest
import personalization.api.ProfileStatusResponse
import java.io.IOException
import java.net.SocketTimeoutException

internal object ProfileRepository {

    // Asks the registry for a user's profile status and turns each kind of failure into a result.
    suspend fun fetchProfileStatus(
        configuration: Configuration,
        token: String,
        request: ProfileRequest
    ): Result<ProfileStatusResponse, LibError> {
        return try {
            // A base URL on the request overrides the configured one for this call only.
            val baseUrl = request.baseUrl ?: configuration.Url
            val fullUrl = "$baseUrl/Identity/Registry/ProfileStatus"

            val response = ServiceLocator.httpClient().post(fullUrl) {
                token(token)
            }

            val content = response.bodyTextOutput()

            // A body that doesn't parse as ApiError, or carries no error, yields null here and
            // falls through to the normal decode below. Only a non-null error() ends the call
            // early with a LibError.
            runCatching {
                // Sometimes the API returns an error result
                // instead of the actual result type of this call
                ServiceLocator.json()
                    .decodeFromString<ApiError?>(content)
            }.getOrNull()?.error()?.let { error ->
                return Result.failure(
                    LibError(
                        code = error.code(),
                        Message = error.message()
                    )
                )
            }

            // A Unit response carries no body to decode
            if (ProfileStatusResponse::class == Unit::class) {
                return Result.success(Unit as ProfileStatusResponse)
            }

            // A body that doesn't match ProfileStatusResponse throws SerializationException, which
            // is reported as an internal error.
            Result.success(ServiceLocator.json().decodeFromString<ProfileStatusResponse>(content))
        } catch (ex: g_2) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.APINotSuccessful)
            LibError.fromApiException(ex)
        } catch (ex: k0_2) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.ConnectivityException)
            LibError.fromConnectivityException(ex)
        } catch (ex: SocketTimeoutException) {
            // SocketTimeoutException is a subclass of IOException, so this handler has to stay
            // above the IOException one, or timeouts would be reported as NoInternetConnection.
            ServiceLocator.logger().error(ex, ErrorLogEvent.TimeoutException)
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
            // Any other status code is reported as an internal error.
            if (errorType == HttpStatusCode.Unauthorized) {
                return Result.error(ErrorType.Unauthorized)
            }
            Result.failure(LibError.internalError())
        }
        // Anything else is logged and reported as an internal error.
        catch (ex: Throwable) {
            ServiceLocator.logger().error(ex, ErrorLogEvent.CatchAll)
            // The exception's message is passed on when it has one. Otherwise a plain internal
            // error is returned.
            ex.message?.let { Result.error(ErrorType.InternalError, message = it) }
                ?: Result.failure(LibError.internalError())
        }
    }
}
