/*
 * Serializable description of a visibility rule: a type plus an optional pattern and field.
 */
package de.rendavia.mobileservice.core.model

import kotlinx.serialization.Serializable

@Serializable
data class VisibleIfDto(
    val type: String,
    val pattern: String? = null,
    val field: String? = null
)
