package app.identity

import Qa.g_2
import Qa.k0_2
import error.ErrorType
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import personalization.api.LibError
import results.failureWithMessage
import util.asFailure
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable

// Refreshes a user's registry profile over HTTP, decodes the response, and maps each
// failure to an error result.
object ProfileRepository {

    suspend fun refreshProfile(apiUrl: String, token: String): Result<Long> = try {
        val url = apiUrl.removeSuffix("/") + "/Identity/Registry/RefreshProfile"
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
                // This return leaves refreshProfile itself, not just the runCatching block, so a
                // decoded error skips the Long decoding below.
                return LibError(it.name, it.code).asFailure()
            }
        }
        decodeJsonValue<Long>(body)
    } catch (ex: g_2) {
        logger.e(ex) { "Refresh profile request was rejected" }
        ex.toRequestFailure(LibError)
    } catch (ex: k0_2) {
        logger.e(ex) { "Refresh profile response was an error" }
        ex.toResponseFailure(LibError)
    } catch (ex: SocketTimeoutException) {
        logger.e(ex) { "Refresh profile socket timed out" }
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
        // Only a 401 maps to Unauthorized; every other status becomes a generic internal error.
        if (logger.logAndGetStatus(ex) { "Refresh profile response was unexpected" } == HttpStatusCode.Unauthorized) {
            ErrorType.Unauthorized.toFailure(LibError)
        } else {
            LibError.internalError().asFailure()
        }
    } catch (ex: Throwable) {
        logger.e(ex) { "Refresh profile failed" }
        val message = ex.message
        // A failure with no message falls back to the plain internal error rather than attaching
        // an empty text.
        if (message != null) {
            ErrorType.InternalError.failureWithMessage(LibError, message)
        } else {
            LibError.internalError().asFailure()
        }
    }
}
