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
import net.belteria.telvonia.error
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.EndRent
import net.belteria.telvonia.http.Open

// The open and endRent calls to the rental API build a request, send it and map the
// response or any failure to a Result.
class HTTPBackend(
    private val baseUrl: String,
    private val httpClient: HttpClient
) : Backend {


    /**
     * Sends the request to the Rental/Open endpoint and returns a Result. Any exception raised
     * while sending or decoding is caught and turned into an error Result, so this method never
     * throws.
     */
    override suspend fun open(data: API.Open.Request): Result<API.Open.Response> {
        val result: Result<Open.Response> = try {
            val response = httpClient.post("$baseUrl/Rental/Open") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            // A 401 is checked before the body is read, so an unauthorized reply is never decoded
            // as an Open.Response.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val dest = response.body<Open.Response>()

                // A reply that decodes without trouble can still carry a server error. A non-null
                // error field becomes an Error built from its messageId and message.
                if (dest is BaseResponse) {
                    val error = dest.error
                    if (error != null) {
                        Result.error(Error(error.messageId, error.message))
                    } else {
                        Result.success(dest)
                    }
                } else {
                    Result.success(dest)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            // Gets the same internal error as the Throwable catch below; it is kept apart only
            // from the other specific cases.
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        // Both outcomes, success and error, go through the conversion to the public API type.
        return OpenResponse2PublicApi(result)
    }

    /**
     * Follows the same steps and error mapping as open, but for Rental/EndRent.
     */
    override suspend fun endRent(data: API.EndRent.Request): Result<API.EndRent.Response> {
        val result: Result<EndRent.Response> = try {
            val response = httpClient.post("$baseUrl/Rental/EndRent") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val dest = response.body<EndRent.Response>()

                if (dest is BaseResponse) {
                    val error = dest.error
                    if (error != null) {
                        Result.error(Error(error.messageId, error.message))
                    } else {
                        Result.success(dest)
                    }
                } else {
                    Result.success(dest)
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
        return EndRentResponse2PublicApi(result)
    }
}
