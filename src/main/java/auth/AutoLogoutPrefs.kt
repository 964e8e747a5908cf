package auth

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey

/**
 * Holds the request attribute that tells whether an automatic logout applies.
 */
object AutoLogoutPrefs {

    val autoLogoutKey = AttributeKey<Boolean>("AutoLogout")

    fun resetAutoLogout(request: HttpRequestBuilder) {
        // Stores false explicitly, so the attribute is present and reads as no auto-logout.
        request.attributes.put(autoLogoutKey, false)
    }
}
