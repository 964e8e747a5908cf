/*
 * Wraps four HTTP calls to an identity-verification service, each returning either a decoded
 * success value or an error result built with LibError. Every method follows the same path: it
 * joins the configured base URL and an endpoint, sends the request with a JSON content type and
 * the caller's token, and reads the body as text. It first tries to read that text as an error
 * payload, and only then decodes the expected type. A fixed chain of catch clauses turns each kind
 * of failure into a result, logging through the network logger first. The object holds no state,
 * and the client, JSON codec and logger come from ServiceLocator on each call.
 */
package app.identity

import app.error.ErrorType
import common.addToken
import errors.asMessageError
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import http.ApiError
import network.ApiException
import network.ConnectCauseException
import network.ConnectivityException
import personalization.Configuration
import personalization.api.CreateIdVerificationSessionRequest
import personalization.api.CreateIdVerificationSessionResult
import personalization.api.IdVerificationSessionResponse
import personalization.api.LibError
import result.asResult
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Because each method returns Any?, callers must check the runtime type to tell a success value
 * from an error result.
 */
object IdVerificationRepository {

    /**
     * POSTs the request body and yields a CreateIdVerificationSessionResult on success.
     */
    suspend fun createSession(
        configuration: Configuration,
        token: String,
        request: CreateIdVerificationSessionRequest?
    ): Any? {
        return try {
            val baseURL = configuration.url
            val endPoint = "Idverification/Session"
            val separator = if (baseURL.endsWith("/") || endPoint.startsWith("/")) "" else "/"
            val text = ServiceLocator.getHttpClient().post(baseURL + separator + endPoint) {
                contentType(ContentType.Application.Json)
                // The nullable request is passed to setBody as it is.
                setBody(request)
                addToken(token)
            }.bodyAsText()
            // An error payload in the body takes precedence over the expected result
            runCatching {
                // Decoding to a nullable type and reading error with ?. means both a JSON null
                // body and a body with no error field fall through; a body that doesn't parse as
                // ErrorResponse throws, and runCatching swallows that so the success decode below
                // still runs.
                val error = ServiceLocator.getJson().decodeFromString<ErrorResponse?>(text)?.error
                if (error != null) {
                    // This return leaves createSession itself, not only the lambda, because
                    // runCatching is inline; the error result skips the success decode.
                    return LibError(error.code, error.message).asResult()
                }
            }
            // If the body is neither an error payload nor a valid result, this throws
            // SerializationException and the matching catch below turns it into
            // LibError.unknown().
            ServiceLocator.getJson().decodeFromString<CreateIdVerificationSessionResult>(text)
        } catch (e: ApiException) {
            // The order of catch clauses matters because the first matching type wins.
            ServiceLocator.getNetworkLogger().e(e) { "API error" }
            e.asApiResult(LibError)
        } catch (e: ConnectivityException) {
            ServiceLocator.getNetworkLogger().e(e) { "Connectivity error" }
            e.asConnectivityResult(LibError)
        } catch (e: SocketTimeoutException) {
            // java.net.SocketTimeoutException extends IOException, so this clause has to stay
            // above the IOException catch or timeouts would be reported as NoInternetConnection.
            ServiceLocator.getNetworkLogger().e(e) { "Socket timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: ConnectCauseException) {
            ServiceLocator.getNetworkLogger().e(e) { "Connect timeout" }
            // A connect-cause failure is reported as a timeout, the same as the two socket-timeout
            // clauses around it.
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: network.SocketTimeoutException) {
            ServiceLocator.getNetworkLogger().e(e) { "Request timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: IOException) {
            // Any other I/O failure that reaches this clause is mapped to NoInternetConnection.
            ServiceLocator.getNetworkLogger().e(e) { "Network I/O error" }
            ErrorType.NoInternetConnection.asApiError(LibError)
        } catch (e: SerializationException) {
            ServiceLocator.getNetworkLogger().e(e) { "Serialization error" }
            LibError.unknown().asResult()
        } catch (e: ApiError) {
            // statusOf logs and yields the response status; only 401 gets its own Unauthorized
            // result, and every other status becomes LibError.unknown().
            if (ServiceLocator.getNetworkLogger().statusOf(e) { "Response error" } == HttpStatusCode.Unauthorized)
                ErrorType.Unauthorized.asApiError(LibError)
            else
                LibError.unknown().asResult()
        } catch (e: Throwable) {
            // Catch-all for anything not matched above: the exception message, when present, is
            // carried into an InternalError result; otherwise the result is unknown.
            ServiceLocator.getNetworkLogger().e(e) { "Request failed" }
            val message = e.message
            if (message != null)
                ErrorType.InternalError.asMessageError(LibError, message)
            else
                LibError.unknown().asResult()
        }
    }

    /**
     * Sends a DELETE for the given session and returns Unit on success, since the body is read
     * only to detect an error payload.
     */
    suspend fun getSession(
        sessionId: Long,
        configuration: Configuration,
        token: String
    ): Any? {
        return try {
            val baseURL = configuration.url
            // The id is put into the path, so session 42 gives ".../Idverification/Session/42".
            val endPoint = "Idverification/Session/$sessionId"
            val separator = if (baseURL.endsWith("/") || endPoint.startsWith("/")) "" else "/"
            // No body is set on this request; only the content type and token are added.
            val text = ServiceLocator.getHttpClient().delete(baseURL + separator + endPoint) {
                contentType(ContentType.Application.Json)
                addToken(token)
            }.bodyAsText()
            // An error payload in the body takes precedence over the expected result
            runCatching {
                // The same error-first check as in createSession: if the text can't be read as an
                // error payload, or its error is null, control falls through to Unit.
                val error = ServiceLocator.getJson().decodeFromString<ErrorResponse?>(text)?.error
                if (error != null) {
                    return LibError(error.code, error.message).asResult()
                }
            }
            // No success decode happens here, so this method never reaches the
            // SerializationException catch through a bad success body.
            Unit
        } catch (e: ApiException) {
            ServiceLocator.getNetworkLogger().e(e) { "API error" }
            // The error mapping from here on matches createSession clause for clause.
            e.asApiResult(LibError)
        } catch (e: ConnectivityException) {
            ServiceLocator.getNetworkLogger().e(e) { "Connectivity error" }
            e.asConnectivityResult(LibError)
        } catch (e: SocketTimeoutException) {
            ServiceLocator.getNetworkLogger().e(e) { "Socket timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: ConnectCauseException) {
            ServiceLocator.getNetworkLogger().e(e) { "Connect timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: network.SocketTimeoutException) {
            ServiceLocator.getNetworkLogger().e(e) { "Request timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: IOException) {
            ServiceLocator.getNetworkLogger().e(e) { "Network I/O error" }
            ErrorType.NoInternetConnection.asApiError(LibError)
        } catch (e: SerializationException) {
            ServiceLocator.getNetworkLogger().e(e) { "Serialization error" }
            LibError.unknown().asResult()
        } catch (e: ApiError) {
            if (ServiceLocator.getNetworkLogger().statusOf(e) { "Response error" } == HttpStatusCode.Unauthorized)
                ErrorType.Unauthorized.asApiError(LibError)
            else
                LibError.unknown().asResult()
        } catch (e: Throwable) {
            ServiceLocator.getNetworkLogger().e(e) { "Request failed" }
            val message = e.message
            if (message != null)
                ErrorType.InternalError.asMessageError(LibError, message)
            else
                LibError.unknown().asResult()
        }
    }

    /**
     * GETs one session's details and decodes them as an IdVerificationSessionResponse.
     */
    suspend fun getSessionInfo(
        sessionId: Long,
        configuration: Configuration,
        token: String
    ): Any? {
        return try {
            val baseURL = configuration.url
            // Uses the SessionInfo path with the id appended, for example
            // ".../Idverification/SessionInfo/42" for id 42.
            val endPoint = "Idverification/SessionInfo/$sessionId"
            val separator = if (baseURL.endsWith("/") || endPoint.startsWith("/")) "" else "/"
            val text = ServiceLocator.getHttpClient().get(baseURL + separator + endPoint) {
                contentType(ContentType.Application.Json)
                addToken(token)
            }.bodyAsText()
            // An error payload in the body takes precedence over the expected result
            runCatching {
                // An error payload returns early through the inline lambda; any other body
                // continues to the response decode.
                val error = ServiceLocator.getJson().decodeFromString<ErrorResponse?>(text)?.error
                if (error != null) {
                    return LibError(error.code, error.message).asResult()
                }
            }
            // A body that doesn't match IdVerificationSessionResponse throws here and ends up as
            // LibError.unknown().
            ServiceLocator.getJson().decodeFromString<IdVerificationSessionResponse>(text)
        } catch (e: ApiException) {
            ServiceLocator.getNetworkLogger().e(e) { "API error" }
            e.asApiResult(LibError)
        } catch (e: ConnectivityException) {
            ServiceLocator.getNetworkLogger().e(e) { "Connectivity error" }
            e.asConnectivityResult(LibError)
        } catch (e: SocketTimeoutException) {
            ServiceLocator.getNetworkLogger().e(e) { "Socket timeout" }
            // The timeout, I/O, serialization, 401 and catch-all mapping below matches
            // createSession.
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: ConnectCauseException) {
            ServiceLocator.getNetworkLogger().e(e) { "Connect timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: network.SocketTimeoutException) {
            ServiceLocator.getNetworkLogger().e(e) { "Request timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: IOException) {
            ServiceLocator.getNetworkLogger().e(e) { "Network I/O error" }
            ErrorType.NoInternetConnection.asApiError(LibError)
        } catch (e: SerializationException) {
            ServiceLocator.getNetworkLogger().e(e) { "Serialization error" }
            LibError.unknown().asResult()
        } catch (e: ApiError) {
            if (ServiceLocator.getNetworkLogger().statusOf(e) { "Response error" } == HttpStatusCode.Unauthorized)
                ErrorType.Unauthorized.asApiError(LibError)
            else
                LibError.unknown().asResult()
        } catch (e: Throwable) {
            ServiceLocator.getNetworkLogger().e(e) { "Request failed" }
            val message = e.message
            if (message != null)
                ErrorType.InternalError.asMessageError(LibError, message)
            else
                LibError.unknown().asResult()
        }
    }

    /**
     * GETs every session visible to the token and decodes them as a list of
     * IdVerificationSessionResponse.
     */
    suspend fun getSessionsInfo(
        configuration: Configuration,
        token: String
    ): Any? {
        return try {
            val baseURL = configuration.url
            val endPoint = "Idverification/SessionsInfo"
            val separator = if (baseURL.endsWith("/") || endPoint.startsWith("/")) "" else "/"
            // The endpoint has no id, so the URL is the base plus "Idverification/SessionsInfo".
            val text = ServiceLocator.getHttpClient().get(baseURL + separator + endPoint) {
                contentType(ContentType.Application.Json)
                addToken(token)
            }.bodyAsText()
            // An error payload in the body takes precedence over the expected result
            runCatching {
                // For a JSON array body such as "[]", reading it as an error object fails,
                // runCatching swallows the failure, and the list decode below runs.
                val error = ServiceLocator.getJson().decodeFromString<ErrorResponse?>(text)?.error
                if (error != null) {
                    return LibError(error.code, error.message).asResult()
                }
            }
            // Continuing the "[]" example, this returns an empty list rather than an error, so
            // callers must treat an empty list as a success.
            ServiceLocator.getJson().decodeFromString<List<IdVerificationSessionResponse>>(text)
        } catch (e: ApiException) {
            ServiceLocator.getNetworkLogger().e(e) { "API error" }
            e.asApiResult(LibError)
        } catch (e: ConnectivityException) {
            ServiceLocator.getNetworkLogger().e(e) { "Connectivity error" }
            e.asConnectivityResult(LibError)
        } catch (e: SocketTimeoutException) {
            ServiceLocator.getNetworkLogger().e(e) { "Socket timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: ConnectCauseException) {
            ServiceLocator.getNetworkLogger().e(e) { "Connect timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: network.SocketTimeoutException) {
            ServiceLocator.getNetworkLogger().e(e) { "Request timeout" }
            ErrorType.RequestTimeOut.asApiError(LibError)
        } catch (e: IOException) {
            ServiceLocator.getNetworkLogger().e(e) { "Network I/O error" }
            ErrorType.NoInternetConnection.asApiError(LibError)
        } catch (e: SerializationException) {
            ServiceLocator.getNetworkLogger().e(e) { "Serialization error" }
            LibError.unknown().asResult()
        } catch (e: ApiError) {
            // As in the other methods, a 401 response maps to Unauthorized and any other status
            // maps to the unknown error.
            if (ServiceLocator.getNetworkLogger().statusOf(e) { "Response error" } == HttpStatusCode.Unauthorized)
                ErrorType.Unauthorized.asApiError(LibError)
            else
                LibError.unknown().asResult()
        } catch (e: Throwable) {
            // Final fallback for this call; a null message gives LibError.unknown() instead of an
            // InternalError with text.
            ServiceLocator.getNetworkLogger().e(e) { "Request failed" }
            val message = e.message
            if (message != null)
                ErrorType.InternalError.asMessageError(LibError, message)
            else
                LibError.unknown().asResult()
        }
    }
}
