package net.belteria.telvonia.backend

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException
import net.belteria.common.util.Context
import net.belteria.telvonia.Error
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.error
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.Register
import net.belteria.telvonia.http.Unregister

class HTTPBackend(private val baseUrl: String, context: Context) : Backend {

    /**
     * Resolved on first use; it may be null, so every use goes through a safe call.
     */
    private val belteriaLogger by lazy { getBelteriaLogger() }

    private val httpClient = HttpClient {
        followRedirects = true

        install(Logging) {
            level = when {
                // Checked from most to least verbose, so the first level the logger allows
                // decides; with no logger or no allowed level, HTTP logging is off.
                belteriaLogger?.allowsDebug() == true -> LogLevel.ALL
                belteriaLogger?.allowsInfo() == true -> LogLevel.INFO
                belteriaLogger?.allowsError() == true -> LogLevel.BODY
                else -> LogLevel.NONE
            }
            logger = object : Logger {
                override fun log(message: String) {
                    when {
                        // Messages are forwarded only at debug or info; otherwise they are
                        // dropped.
                        belteriaLogger?.allowsDebug() == true -> belteriaLogger?.debug(message)
                        belteriaLogger?.allowsInfo() == true -> belteriaLogger?.info(message)
                        else -> {
                        }
                    }
                }
            }
        }
        install(ContentNegotiation) {
            json()
        }
        // Every request asks for JSON, matching the json() decoder installed above.
        defaultRequest {
            header(HttpHeaders.Accept, ContentType.Application.Json)
        }
    }

    override suspend fun register(data: API.Register.Request): Result<Unit> {
        // Every failure is turned into a failed Result carrying the matching Error
        val result: Result<Register.Response> = try {
            val response = httpClient.post("$baseUrl/Rental/Register") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(convert(data))
            }
            // 401 is checked before decoding, so an unauthorized reply never reaches the body
            // parser and always maps to Error.unauthorized.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val httpResponse = response.body<Register.Response>()

                // Only response types that implement BaseResponse carry an error field; any other
                // type counts as success as soon as it decodes.
                if (httpResponse !is BaseResponse) {
                    Result.success(httpResponse)
                } else {
                    val error = httpResponse.error
                    // A non-null error in a decoded body becomes a failure with the server's
                    // messageId and message, even though the HTTP status was not 401.
                    error?.let {
                        Result.error(Error(it.messageId, it.message))
                    } ?: Result.success(httpResponse)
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
            // Catch-all, so no exception leaves this method; anything not matched above maps to
            // Error.internal.
            Result.error(Error.internal.withMessage(e.message))
        }
        // Conversion to the public Unit result is kept separate from transport and error mapping.
        return RegisterResponse2PublicApi(result)
    }

    override suspend fun unregister(data: API.Unregister.Request): Result<Unit> {
        // Every failure is turned into a failed Result carrying the matching Error
        val result: Result<Unregister.Response> = try {
            val response = httpClient.post("$baseUrl/Rental/UnRegister") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(convert(data))
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val httpResponse = response.body<Unregister.Response>()

                if (httpResponse !is BaseResponse) {
                    Result.success(httpResponse)
                } else {
                    val error = httpResponse.error
                    // Same rule as in register: a body error wins over the non-401 status.
                    error?.let {
                        Result.error(Error(it.messageId, it.message))
                    } ?: Result.success(httpResponse)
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
            // Catch-all, so no exception leaves this method; anything not matched above maps to
            // Error.internal.
            Result.error(Error.internal.withMessage(e.message))
        }
        // Conversion to the public Unit result is kept separate from transport and error mapping.
        return UnregisterResponse2PublicApi(result)
    }
}
