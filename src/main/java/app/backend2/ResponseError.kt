package app.backend2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Field names follow the capitalised JSON keys.
 */
@Serializable
data class ResponseError(
    @SerialName("Subject") private val subject: String,
    @SerialName("Message") val message: String,
    @SerialName("MessageId") val messageID: Int
) {
    /**
     * Leaves the subject empty for errors built in code, since only message and id matter to
     * callers.
     */
    constructor(message: String, messageID: Int) : this("", message, messageID)

    companion object
}
