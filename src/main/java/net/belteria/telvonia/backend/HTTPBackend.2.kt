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
import kotlin.time.Duration

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException
import net.belteria.telvonia.Error
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.error
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.Rent
import net.belteria.telvonia.http.UpdateUid

/**
 * Uses a [HttpClient] to make calls to an http backend.
 */
class HTTPBackend(
    private val baseUrl: String,
    private val httpClient: HttpClient,
) : Backend {
    override suspend fun updateUid(data: API.UpdateUid.Request): Result<Unit> {
        return try {
            val response = httpClient.post("${baseUrl}/Rental/UpdateUidCard") {
                contentType(ContentType.Application.Json)
                // The caller's token is sent as a bearer credential on every request.
                bearerAuth(data.token)
                setBody<UpdateUid.Payload>(data.convert())
            }
            // A 401 is answered with Error.unauthorized before any attempt to read the body.
            when (response.status) {
                HttpStatusCode.Unauthorized -> Result.error(Error.unauthorized)
                else -> {
                    // Every other status reaches this point, so its body is decoded as the success
                    // type.
                    val r: Unit = response.body()
                    // a body carrying an error object is reported as that error
                    val apiError = (r as? BaseResponse)?.error
                    if (apiError != null) {
                        Result.error(Error(apiError.messageId, apiError.message))
                    } else {
                        Result.success(r)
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
            // A ClientRequestException is reported as internal, the same as an unlisted failure.
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
    }

    override suspend fun rent(data: API.Rent.Request): Result<API.Rent.Response> {
        val result: Result<Rent.Response> = try {
            val response = httpClient.post("${baseUrl}/Rental/Rent") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody<Rent.Payload>(data.convert())
            }
            when (response.status) {
                // A 401 is answered with Error.unauthorized before any attempt to read the body.
                HttpStatusCode.Unauthorized -> Result.error(Error.unauthorized)
                else -> {
                    // Every other status reaches this point, so its body is decoded as the
                    // response type.
                    val r: Rent.Response = response.body()
                    // a body carrying an error object is reported as that error
                    val apiError = (r as? BaseResponse)?.error
                    if (apiError != null) {
                        Result.error(Error(apiError.messageId, apiError.message))
                    } else {
                        Result.success(r)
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
        // The HTTP call is wrapped in the try block, but this conversion runs outside it, after
        // every catch.
        return result.RentResponse2PublicApi()
    }

}

/**
 * Only uidCard is sent, and the token travels in the request header instead.
 */
fun API.Rent.Request.convert(): Rent.Payload {
    return Rent.Payload(
        uidCard = this.uidCard
    )
}

fun API.UpdateUid.Request.convert(): UpdateUid.Payload {
    return UpdateUid.Payload(
        uidCardOld = this.uidCardOld,
        uidCardNew = this.uidCardNew
    )
}

/**
 * Only a success is converted, and errors pass through unchanged. The minute counts become
 * durations, so a rentalTime of 15 is parsed as "15m", which is 15 minutes.
 */
fun Result<Rent.Response>.RentResponse2PublicApi(): Result<API.Rent.Response> {
    return this.map { r ->
        API.Rent.Response(
            rentalTime = Duration.parse("${r.data.rentalTime}m"),
            rentalAbort = Duration.parse("${r.data.rentalAbort}m")
        )
    }
}
