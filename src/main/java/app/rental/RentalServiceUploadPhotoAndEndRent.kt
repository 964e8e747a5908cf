/*
 * Sends the photo-upload and end-rent calls as JSON POSTs and turns every outcome into a Result
 * that holds a RentalError on failure. Both methods take the same path. They post the request's
 * DTO with its token, treat a 401 as unauthorized before reading the body, decode the body, and
 * turn a non-null error field into a failure. Each caught exception type is mapped to its own
 * RentalError through a helper. A second step then rewraps a failure's error, or converts the
 * decoded DTO into the public response type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package app.rental

import rental.api.EndRentRequest
import api.EndRentResponse
import rental.api.RentalApi
import rental.api.UploadPhotoRequest
import api.UploadPhotoResponse
import client.ApiException2
import errors.IoErrorMapper
import errors.NetworkErrorMapper
import failures.FailureMapper
import hashing.HashCombiner
import http.setToken
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import network.ServerException
import telvonia.ErrorException
import telvonia.ErrorResults
import telvonia.RentalError
import telvonia.http.BaseResponse
import telvonia.http.EndRent
import telvonia.http.UploadPhoto
import kotlinx.serialization.SerializationException
import util.HashUtils
import java.io.IOException

/**
 * Holds only the base URL and the shared HttpClient, so both calls reuse the client's
 * configuration and nothing is kept between calls.
 */
class RentalService(
    private val baseUrl: String,
    private val client: HttpClient,
) : RentalApi {

    /**
     * Returns a Result in every case except a missing payload; network, parsing and server errors
     * all become failures holding a RentalError.
     */
    override suspend fun uploadPhoto(request: UploadPhotoRequest): Result<UploadPhotoResponse> {
        // The try is an expression: every branch, each catch included, yields a
        // Result<UploadPhoto.Response>, which the return step below then converts.
        val result: Result<UploadPhoto.Response> = try {
            // The path is appended after a slash, so baseUrl is expected without a trailing one; a
            // trailing slash would give a double slash in the URL.
            val response = client.post("${baseUrl}/Rental/UploadPhoto") {
                contentType(ContentType.Application.Json)
                // Content type, token and body are all set inside the request builder, before the
                // post is sent.
                setToken(request.token)
                setBody(request.toDto())
            }

            // A 401 is handled before reading the body, so an unauthorized reply is never parsed
            // as UploadPhoto.Response.
            if (response.status == HttpStatusCode.Unauthorized) {
                ErrorResults.failure(RentalError.unauthorized())
            } else {
                val payload = response.body<UploadPhoto.Response>()
                // Only responses that carry an error field can report a server error.
                val error = if (payload is BaseResponse) payload.error else null
                if (error != null) {
                    ErrorResults.failure(
                        RentalError(
                            messageId = error.messageId,
                            message = error.message,
                        ),
                    )
                } else {
                    Result.success(payload)
                }
            }
        } catch (throwable: ServerException) {
            // Catch clauses are tried top to bottom, so a ServerException is handled here even if
            // it is also an IOException, and only exceptions that none of the four types match
            // reach the Throwable clause.
            HashCombiner.timeoutFailure(throwable, RentalError.requestTimedOut())
        } catch (throwable: IOException) {
            IoErrorMapper.ioFailure(throwable, RentalError.noInternet())
        } catch (throwable: SerializationException) {
            HashUtils.serializationFailure(throwable, RentalError.serializationError())
        } catch (throwable: ApiException2) {
            NetworkErrorMapper.apiFailure(throwable, RentalError.internalError())
        } catch (throwable: Throwable) {
            // Last in the chain: anything not matched above, including a runtime error thrown
            // while building the request or in toDto, becomes an internal error.
            FailureMapper.unexpectedFailure(throwable, RentalError.internalError())
        }

        // Every failure carries an ErrorException; its error is passed on as a new failure.
        return if (result.isFailure) {
            // The cast throws ClassCastException if any failure in result holds another exception
            // type, so every branch above must build its failure around an ErrorException.
            val exception = result.exceptionOrNull() as ErrorException
            ErrorResults.failure(exception.error)
        } else {
            // getOrNull() is non-null here because a success always holds a non-null payload; a
            // success with a null payload would throw here.
            val payload = result.getOrNull()!!
            // Only success and fileName are copied into the public response; any other field of
            // the DTO is dropped.
            Result.success(
                UploadPhotoResponse(
                    success = payload.success,
                    fileName = payload.fileName,
                ),
            )
        }
    }

    /**
     * Follows the same steps as uploadPhoto, except that EndRent.Response declares error itself,
     * so no BaseResponse check is needed, and the success mapping converts the booking.
     */
    override suspend fun endRent(request: EndRentRequest): Result<EndRentResponse> {
        val result: Result<EndRent.Response> = try {
            val response = client.post("${baseUrl}/Rental/EndRent") {
                contentType(ContentType.Application.Json)
                setToken(request.token)
                setBody(request.toDto())
            }

            // A 401 is handled before reading the body, so an unauthorized reply is never parsed
            // as EndRent.Response.
            if (response.status == HttpStatusCode.Unauthorized) {
                ErrorResults.failure(RentalError.unauthorized())
            } else {
                val payload = response.body<EndRent.Response>()
                // A non-null error field wins even when the rest of the payload looks complete.
                val error = payload.error
                if (error != null) {
                    ErrorResults.failure(
                        RentalError(
                            messageId = error.messageId,
                            message = error.message,
                        ),
                    )
                } else {
                    Result.success(payload)
                }
            }
        } catch (throwable: ServerException) {
            HashCombiner.timeoutFailure(throwable, RentalError.requestTimedOut())
        } catch (throwable: IOException) {
            IoErrorMapper.ioFailure(throwable, RentalError.noInternet())
        } catch (throwable: SerializationException) {
            HashUtils.serializationFailure(throwable, RentalError.serializationError())
        } catch (throwable: ApiException2) {
            NetworkErrorMapper.apiFailure(throwable, RentalError.internalError())
        } catch (throwable: Throwable) {
            FailureMapper.unexpectedFailure(throwable, RentalError.internalError())
        }

        // Every failure carries an ErrorException; its error is passed on as a new failure.
        return if (result.isFailure) {
            val exception = result.exceptionOrNull() as ErrorException
            ErrorResults.failure(exception.error)
        } else {
            val payload = result.getOrNull()!!
            // A successful EndRent response must carry a booking: booking!! runs outside the try,
            // so a null booking throws NullPointerException to the caller instead of becoming a
            // Result failure.
            Result.success(
                EndRentResponse(
                    booking = payload.booking!!.toDomain(),
                ),
            )
        }
    }
}
