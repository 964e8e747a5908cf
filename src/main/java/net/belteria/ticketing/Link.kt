/*
 * Serializable title and URL pair, stored under serialized names Title and Url.
 */
package net.belteria.ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Link(
    @SerialName("Title")
    val title: String,
    @SerialName("Url")
    val url: String
)
