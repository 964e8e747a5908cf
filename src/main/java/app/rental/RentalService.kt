/*
 * Sends authenticated JSON POST requests for two rental operations and returns each outcome as a
 * Result. Each method first builds an intermediate Result inside a try block, where HTTP 401, a
 * server error object and thrown exceptions all become failures. It then unwraps that Result,
 * either passing the stored error on or copying fields into the domain response.
 */
package app.rental

import app.device.AppInfo
import app.logging.ErrorLogger
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException
import rental.api.OpenRequest
import rental.api.OpenResponse
import rental.api.RentalApi
import rental.api.UpdateLegalAgreementsRequest
import rental.api.UpdateLegalAgreementsResponse
import telvonia.Err
import telvonia.ErrorException
import telvonia.RentalError
import telvonia.http.OpenResponsePayload
import telvonia.http.UpdateLegalAgreementsResponsePayload
import java.io.IOException

// Calls the rental backend over HTTP and maps each outcome onto the rental result types.
class RentalService(
    private val baseUrl: String,
    appInfo: AppInfo,
) : RentalApi {

    /**
     * Declared lazy, but the client initializer reads it during construction, so it is created
     * when the service is built and the client configuration gets this same instance.
     */
    val errorLogger: ErrorLogger by lazy { ErrorLogger() }

    private val client: HttpClient = HttpClient {
        HttpClientConfigurator(errorLogger = errorLogger, appInfo = appInfo).configure(this)
    }

    /**
     * On success, returns only the legal agreement ids from the payload.
     */
    override suspend fun updateLegalAgreements(request: UpdateLegalAgreementsRequest): Result<UpdateLegalAgreementsResponse> {
        val result: Result<UpdateLegalAgreementsResponsePayload> = try {
            val requestBuilder = HttpRequestBuilder().apply {
                url("$baseUrl/Rental/UpdateLegalAgreements")
                contentType(ContentType.Application.Json)
                setRequestToken(request.token)
                setBody(request.toApi())
                method = HttpMethod.Post
            }

            val response = client.request(requestBuilder)
            // Only a 401 is handled here, and its body is not read. Any other status has its body
            // decoded as the payload, so a body that cannot be decoded ends up as
            // SerializationError.
            if (response.status == HttpStatusCode.Unauthorized) {
                Err(RentalError.Unauthorized)
            } else {
                val api = response.body<UpdateLegalAgreementsResponsePayload>()
                val error = api.error
                // A non-null error object takes precedence over the rest of the payload and
                // carries the server's messageId and message.
                if (error != null) {
                    Err(RentalError(error.messageId, error.message))
                } else {
                    Result.success(api)
                }
            }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is caught before the Throwable branch, so a timeout is
            // reported as RequestTimedOut rather than InternalError.
            failure(e, RentalError.RequestTimedOut)
        } catch (e: IOException) {
            failure(e, RentalError.NoInternet)
        } catch (e: SerializationException) {
            failure(e, RentalError.SerializationError)
        } catch (e: Qa.g_2) {
            failure(e, RentalError.InternalError)
        } catch (e: Throwable) {
            failure(e, RentalError.InternalError)
        }

        return if (result.isFailure) {
            // The cast expects every failure built above to hold an ErrorException. On success,
            // getOrNull is never null because the success branch always stores a payload.
            Err((result.exceptionOrNull() as ErrorException).error)
        } else {
            Result.success(
                UpdateLegalAgreementsResponse(
                    legalAgreementsIds = result.getOrNull()!!.legalAgreementsIds,
                ),
            )
        }
    }

    /**
     * Follows the same flow as updateLegalAgreements against the Open path, and maps the payload's
     * booking to the domain model.
     */
    override suspend fun open(request: OpenRequest): Result<OpenResponse> {
        val result: Result<OpenResponsePayload> = try {
            val requestBuilder = HttpRequestBuilder().apply {
                url("$baseUrl/Rental/Open")
                contentType(ContentType.Application.Json)
                setRequestToken(request.token)
                setBody(request.toApi())
                method = HttpMethod.Post
            }

            val response = client.request(requestBuilder)
            if (response.status == HttpStatusCode.Unauthorized) {
                Err(RentalError.Unauthorized)
            } else {
                val api = response.body<OpenResponsePayload>()
                val error = api.error
                if (error != null) {
                    Err(RentalError(error.messageId, error.message))
                } else {
                    Result.success(api)
                }
            }
        } catch (e: TimeoutCancellationException) {
            failure(e, RentalError.RequestTimedOut)
        } catch (e: IOException) {
            failure(e, RentalError.NoInternet)
        } catch (e: SerializationException) {
            failure(e, RentalError.SerializationError)
        } catch (e: Qa.g_2) {
            failure(e, RentalError.InternalError)
        } catch (e: Throwable) {
            failure(e, RentalError.InternalError)
        }

        return if (result.isFailure) {
            Err((result.exceptionOrNull() as ErrorException).error)
        } else {
            // A success payload must include a booking. A null booking throws here, after the try
            // block, so the caller gets an exception instead of a failed Result.
            Result.success(
                OpenResponse(
                    booking = result.getOrNull()!!.booking!!.toDomain(),
                ),
            )
        }
    }
}
