package app.logging.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Parameter of a log message.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.log.dto.LogMessageParamDto")
data class LogMessageParamDto (
    @SerialName("key")
    public val key: String,

    @SerialName("value")
    public val value: String
)
