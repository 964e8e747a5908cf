package app.identity

import common.bearerAuth
import error.ErrorType
import errors.failureOf
import http.ApiError
import http.ContentType
import http.contentType
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import network.ApiException
import network.ConnectivityException
import network.HttpException
import network.NetworkException
import personalization.Configuration
import personalization.api.LibError
import personalization.api.ProfileResponse
import personalization.api.UpdateProfileRequest
import request.post
import request.setBody
import result.Result
import network.ConnectCauseException
import statement.bodyAsText
import java.net.SocketTimeoutException

internal object ProfileRepository {
    private const val UPDATE_PROFILE_PATH = "/Identity/Registry/UpdateProfile"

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
            val responseText = httpClient.post(fullUrl) {
                contentType(ContentType.Application.Json)
                setBody(updateProfileRequest)
                bearerAuth(token)
            }.bodyAsText()
            // A response body that carries an error object is reported as a failure
            runCatching {
                // runCatching is inline, so this return exits updateProfile with the error. A body
                // that does not parse as an envelope throws inside runCatching and is ignored, so
                // decoding falls through to ProfileResponse.
                json.decodeFromString(ErrorEnvelope.serializer().nullable, responseText)?.error?.let {
                    return Result.failure(LibError(it.code, it.message))
                }
            }
            // If the body is neither an error envelope nor a valid ProfileResponse, the
            // SerializationException thrown here lands in the catch below and becomes an internal
            // error.
            Result.success(json.decodeFromString(ProfileResponse.serializer(), responseText))
        } catch (e: ApiException) {
            logger.e(e) { "Policy API exception" }
            e.mapExceptionTo(LibError)
        } catch (e: ConnectivityException) {
            logger.e(e) { "Connectivity exception" }
            e.mapExceptionTo(LibError)
        } catch (e: SocketTimeoutException) {
            logger.e(e) { "Socket timeout exception" }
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
            // Only an unauthorized mapping gets its own error type; every other HTTP error is
            // reported as an internal error.
            if (logger.mapToError(e) { "HTTP exception" } == ApiError.unauthorized()) {
                failureNetwork(ErrorType.Unauthorized, LibError)
            } else {
                Result.failure(LibError.internalError())
            }
        } catch (e: Throwable) {
            logger.e(e) { "General unhandled exception" }
            // A throwable with no message falls back to the generic internal error.
            e.message?.let { failureOf(ErrorType.InternalError, LibError, it) } ?: Result.failure(LibError.internalError())
        }
    }

}
