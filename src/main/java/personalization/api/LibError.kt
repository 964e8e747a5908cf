/*
 * Serializable error value made of a numeric code, a message and a tag that names its source. The
 * companion builds errors with fixed codes and tags, or from an HTTP status. Two errors count as
 * equal when code and tag match, so errors from different tags stay distinct.
 */
package personalization.api

import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.personalization.api.LibError")
public data class LibError(
    val code: Int,
    val message: String = "",
    val tag: String,
) {

    /**
     * Fills in the personalization tag, while create fills in the common tag, so the same code
     * built both ways gives unequal errors.
     */
    public constructor(
        code: Int,
        message: String,
    ) : this(code, message, "net.belteria.personalization")

    // Equality and hash only consider code and tag; the message is ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as LibError
        if (code != other.code) return false
        if (tag != other.tag) return false
        return true
    }

    /**
     * Uses the same two fields as equals, so equal errors share a hash; code 3 gives 93 plus the
     * tag's hash.
     */
    override fun hashCode(): Int = code * 31 + tag.hashCode()

    public companion object {

        public fun create(
            code: Int,
            msg: String,
        ): LibError {
            return LibError(
                code = code,
                message = msg,
                tag = "net.belteria.common",
            )
        }

        // A 404 status becomes code 404, its description as the message, and the common tag.
        public fun fromStatusCode(
            statusCode: HttpStatusCode,
        ): LibError = create(
            code = statusCode.value,
            msg = statusCode.description,
        )

        internal fun noAccessToken(): LibError {
            return ProductFactory.create(
                this,
                3,
                "No access token found",
                "net.belteria.personalization",
            )
        }

        // Code 1 with the personalization tag, built directly rather than through create.
        internal fun internalError(): LibError {
            return LibError(
                code = 1,
                message = "Internal error",
                tag = "net.belteria.personalization",
            )
        }
    }
}
