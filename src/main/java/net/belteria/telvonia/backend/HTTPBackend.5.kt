package net.belteria.telvonia.backend

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException
import net.belteria.telvonia.Error
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.error
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.DetailedReservation
import net.belteria.telvonia.http.HistoricRentals

/**
 * Each endpoint posts JSON with the caller's bearer token and reports every failure as a Result
 * rather than throwing.
 */
class HTTPBackend(
    private val baseUrl: String,
    private val httpClient: HttpClient,
) : Backend {

    override suspend fun detailedReservation(data: API.DetailedReservation.Request): Result<API.DetailedReservation.Response> {
        val result: Result<DetailedReservation.Response> = try {
            // The path is appended to baseUrl with a slash, so baseUrl is expected without a
            // trailing slash.
            val response = httpClient.post("${baseUrl}/Rental/DetailedReservation") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            // A 401 is checked before reading the body, because an unauthorized reply may carry no
            // parseable response and would otherwise end as Error.Serialization.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.Unauthorized)
            } else {
                val body = response.body<DetailedReservation.Response>()
                // An error reported inside the response body turns into a failed result
                val responseError = (body as? BaseResponse)?.error
                if (responseError == null)
                    Result.success(body)
                else
                    Result.error(Error(responseError.messageId, responseError.message))
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.Timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.Io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.Serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.Internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.Internal.withMessage(e.message))
        }
        // Every outcome, success or any caught failure, passes through the same conversion to the
        // public API type, so callers never see the HTTP-layer response classes.
        return result.DetailedReservationResponse2PublicApi()
    }

    override suspend fun historicRentals(data: API.HistoricRentals.Request): Result<API.HistoricRentals.Response> {
        val result: Result<HistoricRentals.Response> = try {
            // Same flow as detailedReservation; only the path and response types differ.
            val response = httpClient.post("${baseUrl}/Rental/HistoricRentals") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.Unauthorized)
            } else {
                val body = response.body<HistoricRentals.Response>()
                // An error reported inside the response body turns into a failed result
                val responseError = (body as? BaseResponse)?.error
                if (responseError == null)
                    Result.success(body)
                else
                    Result.error(Error(responseError.messageId, responseError.message))
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.Timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.Io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.Serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.Internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.Internal.withMessage(e.message))
        }
        return result.HistoricRentalsResponse2PublicApi()
    }
}
