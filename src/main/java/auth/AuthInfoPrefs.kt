package auth

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey

/**
 * Holds the request attribute that carries the auth information.
 */
object AuthInfoPrefs {

    val authInfoKey = AttributeKey<FavoriteEntity>("AuthInfo")

    fun setAuthInfo(request: HttpRequestBuilder, value: FavoriteEntity) {
        // Overwrites any value already stored under this key on the request.
        request.attributes.put(authInfoKey, value)
    }
}
