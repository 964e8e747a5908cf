/*
 * Serializable log entry that pairs a message code and its text with key/value parameters; the
 * parameters default to an empty list when the input omits them.
 */
package app.logging.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.log.dto.LogMessageDto")
data class LogMessageDto (
    /**
     * Logged message code.
     */
    @SerialName("message_code")
    public val messageCode: String,

    /**
     * Message to log.
     */
    @SerialName("message")
    public val message: String,

    @SerialName("params")
    public val params: List<LogMessageParamDto> = emptyList()
)
