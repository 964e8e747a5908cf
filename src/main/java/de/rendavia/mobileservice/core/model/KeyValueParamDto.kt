/*
 * Serializable string key-value pair; decoding requires both key and value.
 */
package de.rendavia.mobileservice.core.model

import kotlinx.serialization.Serializable

@Serializable
data class KeyValueParamDto(
    val key: String,
    val value: String,
)
