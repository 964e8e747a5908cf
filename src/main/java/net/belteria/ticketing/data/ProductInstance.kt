/*
 * Product instance record with all fields nullable; priceLevel uses the serialized key
 * "pricelevel".
 */
package net.belteria.ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductInstance (
	@SerialName("pricelevel") val priceLevel: String?,
	val areaNumber: String?,
	val id: String?,
	val name: String?
)
