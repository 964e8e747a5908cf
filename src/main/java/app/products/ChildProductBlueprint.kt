/*
 * Describes one child product as a kotlinx.serialization model: localized text maps, list
 * attributes, price data, raw JSON option blocks, two flags and a style map, each read from a
 * capitalized JSON key. The two description fields go through StringMapSerializer, so they accept
 * either an object or a single plain value. equals, hashCode and toString are written out over all
 * fifteen properties in constructor order, which gives the class value semantics like a data
 * class.
 */
package app.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The class serial name replaces the Kotlin class name in the descriptor, and it is the type
 * discriminator written to the JSON when this subclass of AbstractBlueprint is encoded
 * polymorphically.
 */
@Serializable
@SerialName("net.belteria.ticketing.blueprint.ChildProductBlueprint")
class ChildProductBlueprint(@SerialName("EfaId") val efaId: String? = "", @SerialName("Description") @Serializable(with = StringMapSerializer::class) val description: Map<String, String>? = null, @SerialName("Name") val name: String? = "",
	@SerialName("ShortDescription") @Serializable(with = StringMapSerializer::class) val shortDescription: Map<String, String>? = null,
	@SerialName("ParkingPlace") val parkingPlace: List<String>? = emptyList(),
	@SerialName("PassengerType") val passengerType: List<String>? = emptyList(), @SerialName("PriceLevel") val priceLevels: List<String?>? = emptyList(),
	@SerialName("Price") val price: Double? = null, @SerialName("PriceLevelDisplay") val priceLevelDisplay: String? = null, @SerialName("Persons") val persons: List<Int>? = emptyList(),
	@SerialName("CustomOptionsRequired") val customOptionsRequiredBlueprint: JsonObject? = null,
	@SerialName("CustomOptionsOptional") val customOptionsOptionalBlueprint: JsonObject? = null, @SerialName("JpOnly") val jpOnly:Boolean = false, @SerialName("FirstClass") val firstClass: Boolean=false, @SerialName("Styles") val styles: Map<String, String>? = null) : AbstractBlueprint() {
	/**
	 * Prints every property in constructor order, including the raw option JSON.
	 */
	override fun toString(): String {
		return "ChildProductBlueprint(efaId=$efaId, description=$description, name=$name, shortDescription=$shortDescription, parkingPlace=$parkingPlace, passengerType=$passengerType, priceLevels=$priceLevels, price=$price, priceLevelDisplay=$priceLevelDisplay, persons=$persons, customOptionsRequiredBlueprint=$customOptionsRequiredBlueprint, customOptionsOptionalBlueprint=$customOptionsOptionalBlueprint, jpOnly=$jpOnly, firstClass=$firstClass, styles=$styles)"
	}

	/**
	 * Two blueprints are equal only if all fifteen properties match. Maps, lists and the
	 * JsonObject option blocks compare by content, so separately decoded copies of the same JSON
	 * are equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ChildProductBlueprint) return false
		if (efaId != other.efaId) return false
		if (description != other.description) return false
		if (name != other.name) return false
		if (shortDescription != other.shortDescription) return false
		if (parkingPlace != other.parkingPlace) return false
		if (passengerType != other.passengerType) return false
		if (priceLevels != other.priceLevels) return false
		if (price != other.price) return false
		if (priceLevelDisplay != other.priceLevelDisplay) return false
		if (persons != other.persons) return false
		if (customOptionsRequiredBlueprint != other.customOptionsRequiredBlueprint) return false
		if (customOptionsOptionalBlueprint != other.customOptionsOptionalBlueprint) return false
		if (jpOnly != other.jpOnly) return false
		if (firstClass != other.firstClass) return false
		if (styles != other.styles) return false
		return true
	}

	/**
	 * Folds each property's hash with the 31 multiplier in the same order as equals, so equal
	 * blueprints hash alike. A null property adds 0; for example, a null efaId starts result at 0.
	 */
	override fun hashCode(): Int {
		var result = (efaId?.hashCode() ?: 0)
		result = 31 * result + (description?.hashCode() ?: 0)
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + (shortDescription?.hashCode() ?: 0)
		result = 31 * result + (parkingPlace?.hashCode() ?: 0)
		result = 31 * result + (passengerType?.hashCode() ?: 0)
		result = 31 * result + (priceLevels?.hashCode() ?: 0)
		result = 31 * result + (price?.hashCode() ?: 0)
		result = 31 * result + (priceLevelDisplay?.hashCode() ?: 0)
		result = 31 * result + (persons?.hashCode() ?: 0)
		result = 31 * result + (customOptionsRequiredBlueprint?.hashCode() ?: 0)
		result = 31 * result + (customOptionsOptionalBlueprint?.hashCode() ?: 0)
		// The Booleans are never null, so their hash is used directly: 1231 for true and 1237 for
		// false on the JVM.
		result = 31 * result + jpOnly.hashCode()
		result = 31 * result + firstClass.hashCode()
		result = 31 * result + (styles?.hashCode() ?: 0)
		return result
	}
}
