/*
 * Serializable record of an attribute, with its key, description and usage count.
 */
package app.ticket

import kotlinx.serialization.Serializable

@Serializable
data class Attribute(
    val id: Int,
    val key: String,
    val description: String,
    val usage: Int
)
