/*
 * Serializable key nesting RelationArea objects, plus scope areas kept as bare strings.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.Serializable

@Serializable
data class RelationKey(
    val id: String? = "",
    val name: String? = "",
    val code: String? = "",
    val areas: List<RelationArea>? = emptyList(),
    val scopeAreas: List<String>? = emptyList(),
)
