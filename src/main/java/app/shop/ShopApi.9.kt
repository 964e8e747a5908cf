package app.shop

import app.device.fromEpochSeconds
import app.device.now
import app.ticket3.ProductListResponse
import app.ticket3.SubscriptionInfoPayload
import app.ticket3.SubscriptionInfoResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.fromHttpToGmtDate
import io.ktor.util.AttributeKey
import ticketing.error.TicketingError
import ticketing.error.toResponse
import ticketing.error.toTicketingError

/**
 * httpClient must be assigned before any fetch runs; otherwise the lateinit read throws, and the
 * error comes back as an error response.
 */
internal object ShopApi {

    private lateinit var httpClient: HttpClient

    object ServerTimeFetcher {
        suspend fun fetchServerTime(baseURL: String): Any {
            try {
                val client = httpClient

                val url = appendPathSegments(baseURL, "ServiceHost/Info")

                val response = client.get(url)

                val headerValue = response.headers["Date"]

                // The server time comes from the response's Date header, converted to epoch seconds
                return (headerValue!!.fromHttpToGmtDate().timestamp / 1000.0).fromEpochSeconds()
            } catch (error: Throwable) {
                // Any failure, including a missing Date header or one that does not parse, is
                // returned as an error response rather than thrown, so callers must check the
                // result type.
                return TicketingError.toTicketingError(error).toResponse()
            }
        }
    }

    object ProductListFetcher {
        suspend fun fetchProductList(baseURL: String): Any {
            UserAgentNetworkEvents.logger.event { "Request product list $baseURL" }
            try {
                val client = httpClient

                // The current time as query parameter makes every request URL unique
                val u = "$baseURL?_" + now().toIsoString()

                val response = client.get(u) {
                    // Setting this attribute marks the request so the product list response body
                    // is kept out of request logging.
                    attributes.put(AttributeKey<Boolean>("disableLogging"), true)
                }

                // A parse failure here throws and is caught below, so the caller gets an error
                // response, never a partial list.
                return response.safeParse<ProductListResponse>(ProductListResponse::class)
            } catch (exception: Throwable) {
                UserAgentNetworkEvents.logger.severe(exception) { LogMessages.requestFailed }
                return TicketingError.toTicketingError(exception).toResponse()
            }
        }
    }

    object ShopRequests {
        suspend fun fetchSubscriptionInfo(payload: SubscriptionInfoPayload?, sessionId: String?, baseURL: String): Any {
            try {
                val c = httpClient

                val url = appendPathSegments(baseURL, "Shop/SubscriptionInfo")

                return c.post(url) {
                    contentType(ContentType.Application.Json)
                    // The payload may be null, and it is sent as the JSON body without any check.
                    setBody(payload)
                    // A null sessionId is passed through as is; how a missing session is handled
                    // depends on setSessionHeader.
                    setSessionHeader(sessionId)
                }.safeParse<SubscriptionInfoResponse>(SubscriptionInfoResponse::class)
            } catch (exception: Throwable) {
                UserAgentNetworkEvents.logger.severe(exception) { LogMessages.requestFailed }
                return TicketingError.toTicketingError(exception).toResponse()
            }
        }
    }

}
