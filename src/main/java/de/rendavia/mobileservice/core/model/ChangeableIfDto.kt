/*
 * Serializable model holding a single type string, mapped to a field named type.
 */
package de.rendavia.mobileservice.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ChangeableIfDto(
    val type: String
)
