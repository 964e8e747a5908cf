package app.logging.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request for log messages.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.log.dto.LogRequestDto")
data class LogRequestDto (
    @SerialName("logs")
    public val logs: List<LogMessageDto>
)
