/*
 * Wraps the product list's version string read from JSON.
 */
package app.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.blueprint.ProductListInfos")
data class ProductListInfos(
	@SerialName("Version")
	val version: String,
) {

	/**
	 * Uses the text before the first dot, so "2.10.3" gives 2. A non-numeric leading part makes
	 * toInt throw NumberFormatException.
	 */
	val majorVersion: Int
		get() = version.split('.').first().toInt()

	companion object
}
