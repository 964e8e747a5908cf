package de.rendavia.mobileservice.log.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data Transfer Object (DTO) representing a log message to be sent to the Mobile Service API.
 *
 * This class encapsulates a log entry with a message code, a descriptive message,
 * and optional parameters that provide additional context about the log event.
 */
@Serializable
public data class LogMessageDto(
    @SerialName("message_code")
    val messageCode: String,
    val message: String,
    @SerialName("params")
    val params: List<LogMessageParamDto> = emptyList(),
)
