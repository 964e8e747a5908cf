/*
 * Holds one validation rule decoded with kotlinx.serialization: a required type and message plus
 * optional bounds, pattern, format, field and default.
 */
package de.rendavia.mobileservice.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without type or message; other absent strings stay null, absent length or
 * relative limits become zero, and snake_case keys map to camelCase properties.
 */
@Serializable
data class ValidatorDto(
    val type: String,
    val format: String? = null,
    val pattern: String? = null,
    val field: String? = null,
    val default: String? = null,
    val message: String,
    val max: String? = null,
    val min: String? = null,
    @SerialName(value = "max_length") val maxLength: Int = 0,
    @SerialName(value = "min_length") val minLength: Int = 0,
    @SerialName(value = "max_relative") val maxRelative: Int = 0,
    @SerialName(value = "min_relative") val minRelative: Int = 0,
)
