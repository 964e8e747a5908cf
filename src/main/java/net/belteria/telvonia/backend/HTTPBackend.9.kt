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
import kotlin.Result

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException
import net.belteria.telvonia.Error
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.error
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.CancelReservation
import net.belteria.telvonia.http.CreateReservation

// Posts reservation create and cancel requests to the backend and turns each outcome into a Result.
class HTTPBackend(private val baseUrl: String, private val httpClient: HttpClient) : Backend {
    override suspend fun createReservation(data: API.CreateReservation.Request): Result<API.CreateReservation.Response> {
        // The try block is an expression, so every path, including each catch, yields a Result
        // that the converter maps to the public response type.
        return CreateReservationResponse2PublicApi(try {
            // baseUrl is joined by plain concatenation, so it should not end with a slash.
            val result = httpClient.post(baseUrl + "/Rental/Reservation") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            // A 401 is checked before decoding because its body is not expected to parse as a
            // response and would otherwise surface as a serialization error.
            if (result.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else result.body<CreateReservation.Response>().let {
                // A decoded body can still carry an error, so a failed status in the payload
                // becomes a failed Result with the backend's messageId and text.
                if (it is BaseResponse) {
                    it.error?.let { error -> Result.error(Error(error.messageId, error.message)) }
                        ?: Result.success(it)
                } else {
                    Result.success(it)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(ex.message))
        } catch (ex: IOException) {
            Result.error(Error.io.withMessage(ex.message))
        } catch (ex: SerializationException) {
            Result.error(Error.serialization.withMessage(ex.message))
        } catch (ex: ClientRequestException) {
            Result.error(Error.internal.withMessage(ex.message))
        } catch (ex: Throwable) {
            Result.error(Error.internal.withMessage(ex.message))
        })
    }

    override suspend fun cancelReservation(data: API.CancelReservation.Request): Result<API.CancelReservation.Response> {
        return CancelReservationResponse2PublicApi(try {

            val result = httpClient.post(baseUrl + "/Rental/CancelReservation") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            // Same 401 handling as createReservation, applied before decoding.
            if (result.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else result.body<CancelReservation.Response>().let {
                if (it is BaseResponse) {
                    it.error?.let { error -> Result.error(Error(error.messageId, error.message)) }
                        ?: Result.success(it)
                } else {
                    Result.success(it)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(ex.message))
        } catch (ex: IOException) {
            Result.error(Error.io.withMessage(ex.message))
        } catch (ex: SerializationException) {
            Result.error(Error.serialization.withMessage(ex.message))
        } catch (ex: ClientRequestException) {
            Result.error(Error.internal.withMessage(ex.message))
        } catch (ex: Throwable) {
            Result.error(Error.internal.withMessage(ex.message))
        })
    }
}
