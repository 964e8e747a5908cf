/*
 * Wraps a list of LogMessageDto entries in one object that kotlinx.serialization can encode and
 * decode.
 */
package de.rendavia.mobileservice.log.dto

import kotlinx.serialization.Serializable

@Serializable
data class LogRequestDto(
    val logs: List<LogMessageDto>,
)
