/*
 * Wraps one app's push-notification REST endpoints in suspend functions that share a single Ktor
 * client. Each URL is built from baseUrl, a Subscription or Registration segment and appId. Every
 * call except registerProfile passes the caller's token as the Authorization header. Request
 * bodies are serialized as JSON, and responses are decoded into the declared return types.
 */
package app.push.http

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import net.belteria.push.data.NotificationConnectionOrTrip
import net.belteria.push.data.NotificationLine
import net.belteria.push.data.NotificationStop
import net.belteria.push.data.Profile
import net.belteria.push.data.Subscription

class PushApiClient(private val baseUrl: String, private val appId: String) {
    /**
     * The client is created once per instance and reused for every request, and its json() plugin
     * handles both setBody encoding and body() decoding.
     */
    private val httpClient = HttpClient {
        install(ContentNegotiation) { json() }
    }

    /**
     * The last path segment is kind.name, so each Subscription.Type constant has its own endpoint;
     * the decoded result type List<Long> comes from the function's return type.
     */
    suspend fun fetchSubscriptionIds(kind: Subscription.Type, ids: ArrayList<Subscription>, token: String?): List<Long> {
        return httpClient.post("$baseUrl/Subscription/$appId/${kind.name}") {
            header(HttpHeaders.Authorization, token)
            // The explicit type argument makes the serializer follow the declared List<Subscription>
            // type rather than the runtime ArrayList class.
            setBody<List<Subscription>>(ids)
            contentType(ContentType.Application.Json)
        }.body()
    }

    /**
     * Returns nothing and ignores the response body.
     */
    suspend fun updateSubscription(kind: Subscription.Type, ids: List<Long>, token: String?) {
        try {
            // Uses the same path as fetchSubscriptionIds, but with PUT, sending raw ids instead of
            // Subscription objects.
            httpClient.put("$baseUrl/Subscription/$appId/${kind.name}") {
                header(HttpHeaders.Authorization, token)
                setBody(ids)
                contentType(ContentType.Application.Json)
            }
        } catch (e: ServerResponseException) {
            // Only this specific failure is tolerated; anything else is rethrown
            if (!e.message.orEmpty().contains("Sequence contains no matching element"))
                throw e
        }
    }

    suspend fun fetchServices(token: String?): List<NotificationLine> {
        // Sends a JSON content type even though the GET has no body; the Stop and Trip fetches
        // below do the same.
        return httpClient.get("$baseUrl/Subscription/$appId/Service"){
            header(HttpHeaders.Authorization, token)
            contentType(ContentType.Application.Json)
        }.body()
    }

    suspend fun fetchStoppedServices(token: String?): List<NotificationStop> {
        return httpClient.get("$baseUrl/Subscription/$appId/Stop"){
            header(HttpHeaders.Authorization, token)
            contentType(ContentType.Application.Json)
        }.body()
    }

    suspend fun fetchTrips(token: String?): List<NotificationConnectionOrTrip> {
        return httpClient.get("$baseUrl/Subscription/$appId/Trip"){
            header(HttpHeaders.Authorization, token)
            contentType(ContentType.Application.Json)
        }.body()
    }

    suspend fun fetchProfile(token: String?): Profile {
        // Unlike the list fetches, this call sets no content type and decodes a single Profile.
        return httpClient.get("$baseUrl/Registration/$appId/Profile"){
            header(HttpHeaders.Authorization, token)
        }.body()
    }

    suspend fun registerProfile(subscription: Profile): String {
        // This is the only call without an Authorization header; the response body is read as a
        // plain String.
        return httpClient.post("$baseUrl/Registration/$appId/Profile"){
            setBody(subscription)
            contentType(ContentType.Application.Json)
        }.body()
    }

    suspend fun saveProfile(subscription: Profile, token: String?) {
        // Uses the same URL as registerProfile but with PUT and the token, and the response is
        // discarded.
        httpClient.put("$baseUrl/Registration/$appId/Profile"){
            header(HttpHeaders.Authorization, token)
            setBody(subscription)
            contentType(ContentType.Application.Json)
        }
    }
}
