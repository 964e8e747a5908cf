package http

import io.ktor.http.encodeURLParameter

/**
 * Percent-encodes URL parts (user info, query values, fragment).
 */
object PercentCodec {

    /**
     * Encodes [value] for use in a URL; with [spaceToPlus] a space becomes '+' instead of "%20".
     */
    @JvmStatic
    fun encode(value: String, spaceToPlus: Boolean): String = value.encodeURLParameter(spaceToPlus)
}
