/*
 * Holds an external purchase link's title and URL as string maps, serialized under the JSON keys
 * Title and Url.
 */
package app.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.blueprint.ExternalPurchaseUrl")
data class ExternalPurchaseUrl(
	@SerialName("Title")
	val title: Map<String, String>,
	@SerialName("Url")
	val url: Map<String, String>,
	) {

	companion object
}
