/*
 * Implements three rental endpoints over a shared Ktor client and a base URL: cancelling a
 * reservation, listing the signed-in user's rental providers, and listing all providers. Each
 * method builds its URL from baseUrl and sends the request. A 401 status is treated as an
 * unauthorized error before the body is read. Otherwise the body is deserialized, and an error
 * object embedded in it becomes a RentalError result. Exceptions thrown along the way are caught
 * by type and passed to a mapper with a matching default RentalError. The provider calls finish
 * through mapProviders, while cancellation unwraps its result into a CancelReservationResponse in
 * place.
 */
package app.rental

import app.rental.data.CanceledReservation
import common.mapException
import errors.mapApiException
import errors.mapIoException
import http.ApiException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import network.ServerException
import parsing.mapSerializationException
import rental.api.CancelReservationRequest
import rental.api.CancelReservationResponse
import rental.api.RentalApi
import telvonia.ErrorException
import telvonia.RentalError
import telvonia.errorResult
import telvonia.http.BaseResponse
import telvonia.http.CancelReservation
import telvonia.http.RentalProvider
import support.mapUnexpectedException
import java.io.IOException

// HTTP implementation of the rental API. Each call sends a request, maps the reply,
// and turns any failure into an error result.
class RentalService(
    private val baseUrl: String,
    private val client: HttpClient,
) : RentalApi {

    /**
     * Posts the request payload as JSON, using the request's token as bearer auth, and yields
     * either the canceled address ID or a RentalError.
     */
    public override suspend fun cancelReservation(request: CancelReservationRequest): Result<CancelReservationResponse> {
        val result: Result<CancelReservation.Response> = try {
            // The path is appended with no separator handling, so a baseUrl ending in a slash
            // produces a double slash.
            val requestUrl = baseUrl + "/Rental/CancelReservation"
            val httpResponse = client.post(requestUrl) {
                contentType(ContentType.Application.Json)
                bearerAuth(request.token)
                setBody(request.toPayload())
            }
            // The 401 check comes before body parsing, so an unauthorized reply is never
            // deserialized.
            if (httpResponse.status == HttpStatusCode.Unauthorized) {
                errorResult(RentalError.unauthorized())
            } else {
                val body = httpResponse.body<CancelReservation.Response>()
                val error = body.error
                // Every status other than 401 reaches body parsing; when the body has an error
                // object, its code and message become the RentalError and any data is ignored.
                if (error == null) {
                    Result.success(body)
                } else {
                    errorResult(RentalError(error.code, error.message))
                }
            }
        } catch (e: ServerException) {
            // Catch clauses are tried top to bottom, so the Throwable clause must stay last; each
            // mapper receives the fallback error chosen for its exception type.
            e.mapException(RentalError.requestTimedOut())
        } catch (e: IOException) {
            e.mapIoException(RentalError.noInternet())
        } catch (e: SerializationException) {
            e.mapSerializationException(RentalError.serializationError())
        } catch (e: ApiException) {
            e.mapApiException(RentalError.internalError())
        } catch (e: Throwable) {
            // This clause also catches coroutine CancellationException, which then goes to
            // mapUnexpectedException like any other throwable.
            e.mapUnexpectedException(RentalError.internalError())
        }
        // A failure here is expected to hold an ErrorException, whose RentalError is wrapped again
        // with errorResult. On success only canceledAddress's addressId is kept, so a successful
        // reply must include canceledAddress.
        return if (result.isFailure) {
            errorResult((result.exceptionOrNull() as ErrorException).error)
        } else {
            val json = result.getOrNull()!!
            Result.success(
                CancelReservationResponse(
                    CanceledReservation(json.canceledAddress!!.addressId)
                )
            )
        }
    }

    /**
     * Follows the same flow as cancelReservation, but as a GET authenticated with userToken; the
     * decoded list, which may be empty, goes through mapProviders.
     */
    public override suspend fun getUserRentalProviders(userToken: String): Result<List<RentalProvider>> {
        val result: Result<List<RentalProvider>> = try {
            val requestUrl = baseUrl + "/Rental/UserRentalProviders"
            val httpResponse = client.get(requestUrl) {
                bearerAuth(userToken)
            }
            if (httpResponse.status == HttpStatusCode.Unauthorized) {
                errorResult(RentalError.unauthorized())
            } else {
                val body = httpResponse.body<List<RentalProvider>>()
                // The reply may carry an error object instead of data
                val error = (body as? BaseResponse)?.error
                if (error == null) {
                    Result.success(body)
                } else {
                    errorResult(RentalError(error.code, error.message))
                }
            }
        } catch (e: ServerException) {
            e.mapException(RentalError.requestTimedOut())
        } catch (e: IOException) {
            e.mapIoException(RentalError.noInternet())
        } catch (e: SerializationException) {
            e.mapSerializationException(RentalError.serializationError())
        } catch (e: ApiException) {
            e.mapApiException(RentalError.internalError())
        } catch (e: Throwable) {
            e.mapUnexpectedException(RentalError.internalError())
        }
        return mapProviders(result)
    }

    /**
     * Sends no bearer token, yet a 401 reply is still mapped to the unauthorized error.
     */
    public override suspend fun getRentalProviders(): Result<List<RentalProvider>> {
        val result: Result<List<RentalProvider>> = try {
            val requestUrl = baseUrl + "/Rental/RentalProviders"
            val httpResponse = client.get(requestUrl)
            if (httpResponse.status == HttpStatusCode.Unauthorized) {
                errorResult(RentalError.unauthorized())
            } else {
                val body = httpResponse.body<List<RentalProvider>>()
                // The reply may carry an error object instead of data
                val error = (body as? BaseResponse)?.error
                if (error == null) {
                    Result.success(body)
                } else {
                    errorResult(RentalError(error.code, error.message))
                }
            }
        } catch (e: ServerException) {
            e.mapException(RentalError.requestTimedOut())
        } catch (e: IOException) {
            e.mapIoException(RentalError.noInternet())
        } catch (e: SerializationException) {
            e.mapSerializationException(RentalError.serializationError())
        } catch (e: ApiException) {
            e.mapApiException(RentalError.internalError())
        } catch (e: Throwable) {
            e.mapUnexpectedException(RentalError.internalError())
        }
        // Uses the same mapProviders step as getUserRentalProviders, so both provider lists end
        // the same way.
        return mapProviders(result)
    }
}
