package net.belteria.telvonia.backend

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import java.io.IOException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.error
import net.belteria.telvonia.http.ActiveRentals
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.State

class HTTPBackend(
    private val baseUrl: String,
    private val httpClient: HttpClient
) : Backend {

    // Posts the payload as JSON and maps HTTP, backend and transport failures to rental errors.
    private suspend inline fun <reified O : Any, reified P : Any> post(
        path: String,
        payload: P?,
        configure: HttpRequestBuilder.() -> Unit = {}
    ): Result<O> {
        return try {
            val response = httpClient.post("$baseUrl$path") {
                contentType(ContentType.Application.Json)
                configure()
                setBody(payload)
            }
            // A 401 is checked before decoding because its body need not match O, and it maps to a
            // fixed unauthorized error.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(net.belteria.telvonia.Error.unauthorized)
            } else {
                // A body that does not decode as O throws SerializationException, which is mapped
                // to a serialization error below.
                val body: O = response.body()
                // Only response types that extend BaseResponse can report a backend error; a
                // non-null error wins even on a 2xx status.
                val error = (body as? BaseResponse)?.error
                if (error != null) {
                    Result.error(net.belteria.telvonia.Error(error.messageId, error.message))
                } else {
                    Result.success(body)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(net.belteria.telvonia.Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(net.belteria.telvonia.Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(net.belteria.telvonia.Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(net.belteria.telvonia.Error.`internal`.withMessage(e.message))
        }
        catch (e: Throwable) {
            Result.error(net.belteria.telvonia.Error.`internal`.withMessage(e.message))
        }
    }

    override suspend fun activeRentals(data: API.ActiveRentals.Request): Result<API.ActiveRentals.Response> =
        post<ActiveRentals.Response, ActiveRentals.Payload>("/Rental/ActiveRentals", convert(data)) {
            // Active rentals carry the caller's bearer token; the state request sends none.
            bearerAuth(data.token)
        }.ActiveRentals2PublicApi()

    override suspend fun state(data: API.State.Request): Result<API.State.Response> =
        post<State.Response, State.Payload>("/Rentals/State", convert(data))
            .SateResponse2PublicApi()

}
