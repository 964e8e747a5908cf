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
import net.belteria.telvonia.http.DetailedRentalOrder
import net.belteria.telvonia.http.UnpauseRent

/**
 * Implements Backend over HTTP. Each call posts JSON with the request's token as a bearer
 * credential, and every outcome, including thrown exceptions, is returned as a Result rather than
 * thrown.
 */
class HTTPBackend(
    private val baseUrl: String,
    private val httpClient: HttpClient
) : Backend {

    override suspend fun unpauseRental(data: API.UnpauseRent.Request): Result<API.UnpauseRent.Response> =
        (try {
            val response = httpClient.post("$baseUrl/Rental/UnpauseRent") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            // The status is checked before decoding, so a 401 never has its body parsed as the
            // response type and always maps to Error.Unauthorized.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.Unauthorized)
            } else {
                val body = response.body<UnpauseRent.Response>()
                // A response that carries an error payload becomes a failed result
                val error = (body as? BaseResponse)?.error
                // A success needs both a non-401 status and an absent error payload; any other
                // status with a decodable body without an error still counts as success.
                if (error == null) {
                    Result.success(body)
                } else {
                    Result.error(Error(error.messageId, error.message))
                }
            }
        } catch (e: TimeoutCancellationException) {
            // These catches are matched in order, so the narrower exception types must stay ahead
            // of the final Throwable catch or they would never run.
            Result.error(Error.Timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.Io.withMessage(e.message))
        } catch (e: SerializationException) {
            // A body that does not fit the expected response shape ends up here.
            Result.error(Error.Serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.Internal.withMessage(e.message))
        } catch (e: Throwable) {
            // Anything unexpected becomes Error.Internal with the exception's message, which may
            // be null.
            Result.error(Error.Internal.withMessage(e.message))
        }).UnpauseRentResponse2PublicApi()

    /**
     * Same flow as unpauseRental, but with the DetailedRentalOrder endpoint and response type.
     */
    override suspend fun detailedRentalOrder(data: API.DetailedRentalOrder.Request): Result<API.DetailedRentalOrder.Response> =
        (try {
            val response = httpClient.post("$baseUrl/Rental/DetailedRentalOrder") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.Unauthorized)
            } else {
                val body = response.body<DetailedRentalOrder.Response>()
                // A response that carries an error payload becomes a failed result
                val error = (body as? BaseResponse)?.error
                if (error == null) {
                    Result.success(body)
                } else {
                    Result.error(Error(error.messageId, error.message))
                }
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
        }).DetailedRentalOrderResponse2PublicApi()
}
