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
import net.belteria.telvonia.error
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.CreateRentalOrder
import net.belteria.telvonia.http.PauseRent

/**
 * Posts each request as JSON under baseUrl with the caller's token as a bearer header and reports
 * every outcome as a Result.
 */
class HTTPBackend(
    private val baseUrl: String,
    private val httpClient: HttpClient
) : Backend {

    override suspend fun createRentalOrder(
        data: API.CreateRentalOrder.Request
    ): Result<API.CreateRentalOrder.Response> {
        val result: Result<CreateRentalOrder.Response> = try {
            val httpRequest = httpClient.post("$baseUrl/Rental/CreateRentalOrder"){
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            when {
                // A 401 is turned into Error.unauthorized before the body is parsed, so an
                // unauthorized reply is never read as CreateRentalOrder.Response.
                httpRequest.status == HttpStatusCode.Unauthorized -> {
                    Result.error(Error.unauthorized)
                }

                else -> {
                    val response: CreateRentalOrder.Response = httpRequest.body()
                    // A response can report failure inside a 2xx body; when it is a BaseResponse
                    // carrying an error, its messageId and message become the Error instead of a
                    // success.
                    val error = (response as? BaseResponse)?.error
                    when {
                        error != null -> {
                            Result.error(Error(error.messageId, error.message))
                        }
                        else -> Result.success(response)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // A timeout becomes Error.timeout, a network failure Error.io and a body that fails to
            // parse Error.serialization; anything else becomes Error.internal, so this method
            // returns a Result and does not throw.
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        // The wire-level result, success or error, is mapped to the public API response type here,
        // after the catches.
        return CreateOrderResponse2PublicApi(result)
    }

    override suspend fun pauseRental(data: API.PauseRent.Request): Result<API.PauseRent.Response> {
        val result: Result<PauseRent.Response> = try {
            val httpRequest = httpClient.post("$baseUrl/Rental/PauseRent"){
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            when {
                // As in createRentalOrder, a 401 ends here without reading the body.
                httpRequest.status == HttpStatusCode.Unauthorized -> {
                    Result.error(Error.unauthorized)
                }

                else -> {
                    val response: PauseRent.Response = httpRequest.body()
                    val error = (response as? BaseResponse)?.error
                    when {
                        error != null -> {
                            Result.error(Error(error.messageId, error.message))
                        }
                        else -> Result.success(response)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        return PauseRentResponse2PublicApi(result)
    }
}
