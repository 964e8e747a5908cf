/*
 * Sends two bearer-authenticated JSON POST requests to a rental server and reports each outcome as
 * a Kotlin Result. Each method first builds a Result over the wire response type. A 401 status, an
 * error object in the body or a thrown exception becomes a RentalError. A second step turns that
 * Result into the RentalApi type the caller receives. The two methods share only the base URL and
 * client, and need no call order.
 */
package app.rental

import http.ApiException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import network.ServerException
import rental.api.LegalAgreementsRequest
import rental.api.LegalAgreementsResponse
import rental.api.RentalApi
import rental.api.UnregisterRequest
import telvonia.ErrorException
import telvonia.ErrorResults
import telvonia.RentalError
import telvonia.http.GetLegalAgreements
import telvonia.http.Unregister
import java.io.IOException

class RentalService(
    private val baseUrl: String,
    private val client: HttpClient,
) : RentalApi {

    /** POST `/Rental/GetLegalAgreementList` → [GetLegalAgreements.Response]. */
    override suspend fun getLegalAgreements(
        request: LegalAgreementsRequest,
    ): Result<LegalAgreementsResponse> {
        val result: Result<GetLegalAgreements.Response> = try {
            val rsp = client.post("$baseUrl/Rental/GetLegalAgreementList") {
                bearerAuth(request.token)
                contentType(ContentType.Application.Json)
                setBody(request.toHttp())
            }
            // A 401 is handled before the body is read, so an unauthorized reply is never decoded;
            // every other status, error or not, goes on to decoding.
            if (rsp.status == HttpStatusCode.Unauthorized) {
                ErrorResults.failure(RentalError.unauthorized())
            } else {
                val wire = rsp.body<GetLegalAgreements.Response>()
                // A non-null error in a decoded body makes the call fail with that error's
                // messageId and message, whatever the HTTP status was.
                wire.error?.let {
                    ErrorResults.failure(RentalError(it.messageId, it.message))
                } ?: Result.success(wire)
            }
        } catch (t: ServerException) {
            // The catches are tried in order, so the first matching type chooses the RentalError;
            // the final Throwable catch means no exception leaves this method.
            ErrorResults.failure(RentalError.requestTimedOut(), t)
        } catch (t: IOException) {
            ErrorResults.failure(RentalError.noInternet(), t)
        } catch (t: SerializationException) {
            ErrorResults.failure(RentalError.serializationError(), t)
        } catch (t: ApiException) {
            ErrorResults.failure(RentalError.internalError(), t)
        } catch (t: Throwable) {
            ErrorResults.failure(RentalError.internalError(), t)
        }
        // Only the RentalError inside the failure's ErrorException is kept; the caught throwable
        // is not passed on, so callers get the mapped error without its cause.
        return if (result.isFailure) {
            ErrorResults.failure((result.exceptionOrNull() as ErrorException).error)
        } else {
            // Success here means the body had no error, so only legalAgreements is copied from the
            // wire response.
            Result.success(LegalAgreementsResponse(legalAgreements = result.getOrNull()!!.legalAgreements))
        }
    }

    /** POST `/Rental/UnRegister`. */
    override suspend fun unregister(
        request: UnregisterRequest,
    ): Result<Unit> {
        val result: Result<Unregister.Response> = try {
            val rsp = client.post("$baseUrl/Rental/UnRegister") {
                bearerAuth(request.token)
                contentType(ContentType.Application.Json)
                setBody(request.toHttp())
            }
            if (rsp.status == HttpStatusCode.Unauthorized) {
                ErrorResults.failure(RentalError.unauthorized())
            } else {
                val wire = rsp.body<Unregister.Response>()
                // Same rule as above: a body error becomes a failure, otherwise the decoded
                // response is kept.
                wire.error?.let { ErrorResults.failure(RentalError(it.messageId, it.message)) } ?: Result.success(wire)
            }
        } catch (t: ServerException) {
            ErrorResults.failure(RentalError.requestTimedOut(), t)
        } catch (t: IOException) {
            ErrorResults.failure(RentalError.noInternet(), t)
        } catch (t: SerializationException) {
            ErrorResults.failure(RentalError.serializationError(), t)
        } catch (t: ApiException) {
            ErrorResults.failure(RentalError.internalError(), t)
        } catch (t: Throwable) {
            ErrorResults.failure(RentalError.internalError(), t)
        }
        return if (result.isFailure) {
            ErrorResults.failure((result.exceptionOrNull() as ErrorException).error)
        } else {
            // The decoded Unregister response is dropped, so success carries no data.
            Result.success(Unit)
        }
    }
}
