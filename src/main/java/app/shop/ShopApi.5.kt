package app.shop

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.TicketingErrorResponse
import ticketing.error.toResponse
import ticketing.error.toTicketingError
import ticketing.identity.FederatedActivationAuthority

// Session-info client and entitlement repository of the shop API, which fetch session data,
// user ids, authorities and text over the shared HTTP client.
object ShopApi {

    private lateinit var httpClient: HttpClient

    object SessionClient {
        private suspend fun fetchSessionInfoMap(
            baseUrl: String,
            deviceId: String?,
        ): Result<Map<String, String>> {
            val path = "/Identity/Authentication/SessionInfo"
            // Adds a separating slash only when neither the base URL nor the path provides one.
            val url = baseUrl + (if (baseUrl.endsWith("/") || path.startsWith("/")) "" else "/") + path

            val sessionInfo: Result<JsonArray> = run {
                try {
                    val response = httpClient.get(url) {
                        applyHeaders(deviceId)
                    }

                    val text = response.bodyAsText(Charsets.UTF_8)
                    try {
                        // The body is first tried as an error envelope; a parse failure is
                        // swallowed so a non-error body falls through to the normal decode below,
                        // while a decoded error short-circuits the whole run block.
                        val error = ticketingJson.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                        if (error != null) {
                            val ticketingError = when (error.code) {
                                -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                                -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                                else -> TicketingError(error.code, error.message)
                            }
                            // Returns from the run block only, so the failure still passes through
                            // mapCatching below unchanged.
                            return@run ticketingError.toResponse()
                        }
                    } catch (_: Throwable) {
                    }

                    // A body that is neither an error envelope nor a JSON array throws here and is
                    // reported by the outer catch as a failed request.
                    Result.success(ticketingJson.decodeFromString(JsonArray.serializer(), text))
                } catch (error: Throwable) {
                    logger.error(error, LogMessages.REQUEST_FAILED)
                    TicketingError.toTicketingError(error).toResponse()
                }
            }

            // Session info arrives as a list of objects with "Key" and "Value" entries.
            return sessionInfo.mapCatching { entries ->
                entries.associate {
                    // A non-object entry or a missing or non-primitive Key or Value throws a cast
                    // exception, which mapCatching turns into a failure.
                    val entry = it as JsonObject
                    (entry["Key"] as JsonPrimitive).content to (entry["Value"] as JsonPrimitive).content
                }
            }
        }

        suspend fun fetchUserId(baseUrl: String, deviceId: String?): Result<Long> {
            val sessionInfo = fetchSessionInfoMap(baseUrl = baseUrl, deviceId = deviceId).getOrElse {
                return Result.failure(it)
            }

            return runCatching {
                // "user_id" wins over "sub" when both are present; only the chosen value is
                // checked for being numeric.
                val userIdOrSub = sessionInfo["user_id"] ?: sessionInfo["sub"]
                    ?: throw TicketingErrorResponse(
                        TicketingError.fromError(
                            ErrorCode.InternalError,
                            "Missing 'user_id' or 'sub' in SessionInfo!",
                        ),
                    )
                // A value such as "12345" yields 12345L, while "abc" or a value beyond the Long
                // range yields null and fails with InternalError.
                userIdOrSub.toLongOrNull()
                    ?: throw TicketingErrorResponse(
                        TicketingError.fromError(
                            ErrorCode.InternalError,
                            "Expected userId to be a long. Got '$userIdOrSub'",
                        ),
                    )
            }
        }

        suspend fun fetchAuthorities(
            federatedAuthorityUrl: String,
            deviceId: String?,
        ): Result<List<FederatedActivationAuthority>> = try {
            // The path is appended without a slash check, so federatedAuthorityUrl must not end
            // with "/" or the request has a double slash.
            val response = httpClient.get("$federatedAuthorityUrl/GetAuthorities") {
                applyHeaders(deviceId)
            }

            val text = response.bodyAsText(Charsets.UTF_8)
            // Same envelope check as the session-info request: known codes -1101 and -1012 map to
            // named error codes, others keep their raw code.
            try {
                val error = ticketingJson.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                if (error != null) {
                    val ticketingError = when (error.code) {
                        -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, error.message)
                        -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, error.message)
                        else -> TicketingError(error.code, error.message)
                    }
                    // Returns from fetchAuthorities directly, skipping the list decode.
                    return ticketingError.toResponse()
                }
            } catch (_: Throwable) {
            }

            Result.success(
                ticketingJson.decodeFromString(
                    ListSerializer(FederatedActivationAuthority.serializer()),
                    text,
                ),
            )
        } catch (error: Throwable) {
            logger.error(error, LogMessages.REQUEST_FAILED)
            TicketingError.toTicketingError(error).toResponse()
        }
    }

    object EntitlementRepository {
        suspend fun fetchText(
            url: String,
            deviceId: String?,
        ): Result<String> = try {
            Result.success(
                httpClient.post(url) {
                    applyHeaders(deviceId)
                }.body<String>(),
            )
        } catch (error: Throwable) {
            logger.error(error, LogMessages.REQUEST_FAILED)
            TicketingError.toTicketingError(error).toResponse()
        }

    }

}
