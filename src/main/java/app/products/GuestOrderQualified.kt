/*
 * Holds a list of provider strings, serialized under the JSON key Providers.
 */
package app.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.blueprint.GuestOrderQualified")
data class GuestOrderQualified(
	@SerialName("Providers")
	val providers: List<String>,
) {

	companion object
}
