/*
 * Serializable area whose nullable id and name default to empty when absent.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.Serializable

@Serializable
data class RelationArea(val id: String? = "", val name: String? = "")
