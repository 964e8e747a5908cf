/*
 * Serializable title and URL pair, read from and written to the keys Title and Url.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.Link")
data class Link(@SerialName("Title") val title: String, @SerialName("Url") val url: String)
