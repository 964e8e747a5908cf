package app.identity

import app.profile.failureWithMessage
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import personalization.Configuration2
import personalization.api.LibError
import java.io.IOException
import java.net.SocketTimeoutException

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
            // The endpoint-specific login URL takes precedence; the top-level loginUrl is only
            // used when endpoints or its loginUrl is null.
            val baseURL = config.endpoints?.loginUrl ?: config.loginUrl
            val path = "/Identity/Registry/CanDeleteUser"
            // A slash is only added when neither part already has one
            val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
            val url = baseURL + separator + path
            val httpClient = httpClient()
            val request = HttpRequestBuilder().apply {
                url(url)
                contentType(ContentType.Application.Json)
                setBody(mapOf("UserId" to userId))
                setToken(accessToken)
                method = HttpMethod.Post
            }
            val response = HttpStatement(request, httpClient).execute()
            val body = response.bodyAsText()
            // An error payload in the body is returned as a failure; parse problems here are ignored
            runCatching {
                // The nullable serializer lets a literal "null" body decode to null rather than
                // throwing.
                val error = json().decodeFromString(ErrorResponse.serializer().nullable, body)?.error
                if (error != null) {
                    return failure(ApiError(error.code, error.message))
                }
            }
            // When the result type is Unit there is no body to decode, so Unit is returned
            // directly.
            if (CanDeleteUserResult::class == Unit::class) {
                return Unit as CanDeleteUserResult
            }
            return json().decodeFromString(CanDeleteUserResult.serializer(), body)
        } catch (e: ClientRequestException) {
            logger().e(e) { "CanDeleteUser: client request error" }
            return clientRequestFailure(e, ApiError)
        } catch (e: ServerResponseException) {
            logger().e(e) { "CanDeleteUser: server response error" }
            return serverResponseFailure(e, ApiError)
        } catch (e: SocketTimeoutException) {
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
            val status = logger().logAndGetStatus(e) { "CanDeleteUser: response error" }
            if (status == HttpStatusCode.Unauthorized) {
                return failureOf(LibError.Unauthorized, ApiError)
            }
            return failure(ApiError.unknown())
        } catch (e: Throwable) {
            logger().e(e) { "CanDeleteUser: unexpected error" }
            val message = e.message
            if (message != null) {
                return failureWithMessage(LibError.InternalError, ApiError, message)
            }
            return failure(ApiError.unknown())
        }
    }
}
