/*
 * Turns a compact JWT string into typed header and payload objects without checking its signature.
 * The companion parse method splits the token, base64url-decodes the first two segments and
 * decodes each JSON text with ClockHolder.clock into Header and Payload. Payload list claims go
 * through StringListSerializer, so single values and arrays both decode to lists.
 */
package jwt

import app.device.ClockHolder
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

data class JWT(
    val header: Header,
    val payload: Payload,
) {
    companion object {

        /**
         * Parses a [JWT] from a [String].
         *
         * @throws SerializationException payload or header are malformed.
         */
        @OptIn(ExperimentalEncodingApi::class)
        fun parse(token: String): JWT {
            // The token must contain at least one '.'; a third segment, such as the signature, is
            // split off but never read.
            val parts = token.split(".")
            val headerBase64 = parts[0]
            val payloadBase64 = parts[1]
            // Token segments are base64url without '=' padding (RFC 7519); padded ones are read too.
            val urlSafe64 = Base64.UrlSafe.withPadding(Base64.PaddingOption.PRESENT_OPTIONAL)
            // The decoded bytes are read as UTF-8 text before JSON decoding.
            val headerJson = urlSafe64.decode(headerBase64).decodeToString()
            val header = ClockHolder.clock.decodeFromString<Header>(headerJson)
            val payloadJson = urlSafe64.decode(payloadBase64).decodeToString()
            val payload = ClockHolder.clock.decodeFromString<Payload>(payloadJson)

            return JWT(header, payload)
        }
    }

    /**
     * Every field is nullable with a null default, so a claim missing from the JSON decodes as
     * null.
     */
    @Serializable
    @SerialName("net.belteria.common.http.jwt.JWT.Header")
    data class Header(
        val alg: String? = null,
        val kid: String? = null,
        val typ: String? = null,
        val x5t: String? = null,
    )

    /**
     * The nbf, iat and exp values stay raw numbers here, with no unit conversion or time check.
     */
    @Serializable
    @SerialName("net.belteria.common.http.jwt.JWT.Payload")
    data class Payload(
        val iss: String? = null,
        val nbf: Long? = null,
        val iat: Long? = null,
        val exp: Long? = null,
        @Serializable(with = StringListSerializer::class) val aud: List<String>? = null,
        val sub: String? = null,
        @Serializable(with = StringListSerializer::class) val scope: List<String>? = null,
        @SerialName("profile_id") val profileId: String? = null,
    )

    /** Accepts a single value where a list is expected by wrapping it in an array. */
    private object StringListSerializer : JsonTransformingSerializer<List<String>>(ListSerializer(String.serializer())) {

        /**
         * For example, "scope": "read" becomes ["read"] and then listOf("read"), while an array
         * passes through unchanged.
         */
        override fun transformDeserialize(element: JsonElement): JsonElement {
            return when (element) {
                is JsonArray -> element
                else         -> JsonArray(listOf(element))
            }
        }
    }
}
