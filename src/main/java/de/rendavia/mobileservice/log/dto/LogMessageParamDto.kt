/*
 * Holds one key and one value string as a pair that kotlinx.serialization can encode and decode.
 */
package de.rendavia.mobileservice.log.dto

import kotlinx.serialization.Serializable

@Serializable
data class LogMessageParamDto(
    val key: String,
    val value: String,
)
