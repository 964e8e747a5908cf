package net.belteria.telvonia.backend

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import java.io.IOException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException

import net.belteria.common.logger.Logger
import net.belteria.telvonia.Error
import net.belteria.telvonia.error
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.http.ActiveReservations
import net.belteria.telvonia.http.BaseResponse

class HTTPBackend(
    private val baseUrl: String,
    private val httpClient: HttpClient
) : Backend {

    override suspend fun activeReservations(data: API.ActiveReservations.Request): Result<API.ActiveReservations.Response> {
        val result = handleResponse<ActiveReservations.Response> {
            httpClient.post("$baseUrl/Rental/ActiveReservations") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(convert(data))
            }
        }
        // The wire response, or the failure from handleResponse, is converted to the public API
        // response type.
        return ActiveReservationsResponse2PublicApi(result)
    }

    // Maps an HTTP response to a Result: 401 and errors reported in the body become failures,
    // exceptions are mapped to the matching Error kind.
    private suspend inline fun <reified T> handleResponse(block: () -> HttpResponse): Result<T> {
        return try {
            val response = block()
            // Checked before reading the body so a 401 fails without deserializing it into T.
            if (response.status == HttpStatusCode.Unauthorized) {
                return Result.error(Error.unauthorized)
            }
            val body = response.body<T>()
            // Only body types that extend BaseResponse can carry an error; any other T counts as
            // success whenever deserialization succeeds.
            val error = (body as? BaseResponse)?.error
            if (error == null) {
                Result.success(body)
            } else {
                Result.error(Error(error.messageId, error.message))
            }
        } catch (t: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(t.message))
        } catch (t: IOException) {
            Result.error(Error.io.withMessage(t.message))
        } catch (t: SerializationException) {
            Result.error(Error.serialization.withMessage(t.message))
        } catch (t: ClientRequestException) {
            Result.error(Error.internal.withMessage(t.message))
        } catch (t: Throwable) {
            Result.error(Error.internal.withMessage(t.message))
        }
    }

    /**
     * Created on first use, so an HTTPBackend that never logs never builds a Logger.
     */
    internal val belteriaLogger: Logger by lazy { Logger("HTTPBackend") }
}
