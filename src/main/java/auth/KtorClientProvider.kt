package auth

import io.ktor.client.HttpClient

/**
 * Hands out the HTTP client that the request handlers send through.
 */
interface KtorClientProvider {
    /**
     * A property, so each implementation decides whether every read returns the same client.
     */
    val client: HttpClient
}
