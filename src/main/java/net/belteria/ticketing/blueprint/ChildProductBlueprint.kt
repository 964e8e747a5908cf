/*
 * Describes a child product that is decoded from and encoded to JSON whose keys are the PascalCase
 * names in the SerialName annotations, filling the members it overrides from ProductBlueprint plus
 * price, passenger, parking and option data.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Keys absent from the input take the defaults below, so strings and lists come out empty while
 * price and the option objects stay null; both custom option fields are kept as raw JsonObject
 * trees and are not decoded further.
 */
@Serializable
data class ChildProductBlueprint(
    @SerialName("EfaId")
    override var efaId: String? = "",

    @Serializable(with = DescriptionSerializer::class)
    @SerialName("Description")
    override var description: Map<String, String>? = null,

    @SerialName("Name")
    override var name: String? = "",

    @Serializable(with = DescriptionSerializer::class)
    @SerialName("ShortDescription")
    override var shortDescription: Map<String, String>? = null,

    @SerialName("ParkingPlace")
    var parkingPlace: List<String>? = emptyList(),

    @SerialName("PassengerType")
    var passengerType: List<String>? = emptyList(),

    @SerialName("PriceLevel")
    var priceLevels: List<String?>? = emptyList(),

    @SerialName("Price")
    var price: Double? = null,

    @SerialName("PriceLevelDisplay")
    var priceLevelDisplay: String? = null,

    @SerialName("Persons")
    var persons: List<Int>? = emptyList(),

    @SerialName("CustomOptionsRequired")
    var customOptionsRequiredBlueprint: JsonObject? = null,

    @SerialName("CustomOptionsOptional")
    var customOptionsOptionalBlueprint: JsonObject? = null,

    @SerialName("JpOnly")
    override val jpOnly: Boolean = false
) : ProductBlueprint()
