package app.identity

import app.profile.ApiErrorException
import app.profile.toApiErrorResult
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import personalization.api.LibError
import personalization.api.UserStatus
import java.io.IOException
import java.net.SocketTimeoutException

object ProfileRepository {

    suspend fun fetchUserStatus(configuration: Configuration, token: String): Result<UserStatus> {
        // Every failure is caught and converted to a Result, so callers never see an exception
        // from this call.
        val result: Result<ODataResponse<List<UserStatus>>> = try {
            val base = configuration.baseURL
            val path = "/TicketShop/OData/UserStatus"
            // No separator is inserted when either side already carries the slash
            val sep = if (base.endsWith("/") || path.startsWith("/")) "" else "/"
            val fullUrl = "$base$sep$path"

            val httpClient = ServiceLocator.httpClient()

            val request = request {
                url(fullUrl)
                header(HttpHeaders.Authorization, "Bearer $token")
                method = HttpMethod.Get
            }

            val call = HttpStatement(request, httpClient)
            val responseBody = call.execute().bodyAsText()

            // An error payload wins; a body that cannot be read as one is ignored here
            runCatching {
                val error = ServiceLocator.json().decodeFromString<ErrorResponse?>(responseBody)?.error
                if (error != null) {
                    // This return leaves fetchUserStatus directly, so the final mapCatching step
                    // is skipped for error payloads.
                    return LibError(error.code, error.message).toApiErrorResult()
                }
            }

            // A body that is neither an error payload nor a valid OData list throws
            // SerializationException here, which becomes an internal error below.
            Result.success(
                ServiceLocator.json().decodeFromString<ODataResponse<List<UserStatus>>>(responseBody)
            )
        } catch (e: Throwable) {
            // Branch order matters: the client, server and timeout exceptions are checked before
            // the broader IOException and ResponseException cases, so each keeps its own error
            // type instead of falling into the general ones.
            when (e) {
                is ClientRequestException -> {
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
                    val errorType = ErrorMapper.map(
                        logger = ServiceLocator.logger(),
                        e = e
                    ) { className }

                    // Of the responses reaching this branch, only a 401 maps to Unauthorized;
                    // every other status becomes an internal error.
                    if (errorType == HttpStatusCode.Unauthorized) {
                        errorResult(ErrorType.Unauthorized, LibError)
                    } else {
                        LibError.internalError().toApiErrorResult()
                    }
                }
                else -> {
                    ServiceLocator.logger().e(e) { className }
                    // A thrown exception with a message keeps that text in the InternalError
                    // result; one without a message gets the plain internal error.
                    e.message?.let { messageErrorResult(ErrorType.InternalError, LibError, it) }
                        ?: LibError.internalError().toApiErrorResult()
                }
            }
        }

        // An empty value list becomes a failure carrying code 10, "Entry not found"; only the
        // first UserStatus is returned and any others are dropped.
        return result.mapCatching {
            it.value.firstOrNull()
                ?: throw ApiErrorException(
                    LibError(10, "Entry not found", "com.example.personalization")
                )
        }
    }
}
