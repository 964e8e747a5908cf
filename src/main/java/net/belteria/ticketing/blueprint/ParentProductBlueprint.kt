/*
 * Holds one parent product decoded from JSON whose capitalized keys are mapped onto Kotlin
 * properties through SerialName, with child products nested as ChildProductBlueprint entries. Date
 * fields go through the ISO 8601 serializer, and the description fields go through
 * DescriptionSerializer into maps. Category and option sections are kept as raw JsonObject values,
 * and the payment blacklist as a JsonArray, so their inner structure is not checked at decode
 * time. It extends ProductBlueprint and overrides its efaId, name, description, shortDescription
 * and jpOnly members.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
 * Only validFrom lacks a default, so it is the only key that must be present. A missing key takes
 * its default: sort becomes -1, totalCredit 1, and preSale, efaId and name an empty string. An
 * explicit JSON null for a nullable field still decodes to null.
 */
@Serializable
data class ParentProductBlueprint(
    @SerialName("AreaRestriction") var areaRestriction: String? = null,
    @SerialName("Sort") var sort: Int = -1,
    @SerialName("Tariff") var tariff: String = "",
    @SerialName("TariffDisplay") var tariffDisplay: String = "",
    @SerialName("ProductValidFrom") @Serializable(with = ISO8601DateTimeSerializer::class)
    val validFrom: DateTime,
    @SerialName("ProductValidUntil") @Serializable(with = ISO8601DateTimeSerializer::class)
    val validUntil: DateTime? = null,
    @SerialName("Selection") @Serializable(with = ISO8601DateTimeSerializer::class)
    val selection: DateTime? = null,
    @SerialName("ProductChild") var childProducts: List<ChildProductBlueprint> = emptyList(),
    @SerialName("ProductCategory")
    var productCategoryBlueprint: JsonObject? = null,
    @SerialName("CustomOptionsRequired")
    var customOptionsRequiredBlueprint: JsonObject? = null,
    @SerialName("CustomOptionsOptional")
    var customOptionsOptionalBlueprint: JsonObject? = null,
    @SerialName("ConfigurableOptions")
    var configurableOptionsBlueprint: JsonObject? = null,
    @SerialName("PreSale") var preSale: String? = "",
    @SerialName("TotalCredit") var totalCredit: Int? = 1,
    @SerialName("EfaId") override var efaId: String? = "",
    @SerialName("Description") @Serializable(with = DescriptionSerializer::class)
    override var description: Map<String, String>? = null,
    @SerialName("Name") override var name: String? = "",
    @SerialName("ShortDescription")
    @Serializable(with = DescriptionSerializer::class)
    override var shortDescription: Map<String, String>? = null,
    @SerialName("ProductHidden") var productHidden: Boolean = false,
    @SerialName("JpOnly") override val jpOnly: Boolean = false,
    @SerialName("BestSelling") val isBestSelling: Boolean = false,
    @SerialName("AuthorizationRequired")
    @Serializable(with = AuthorizationSerializer::class)
    val authorizationRequired: Authorization? = null,
    @SerialName("PaymentMethodBlacklist") val paymentMethodBlacklist: JsonArray? = null,
    @SerialName("ExternalPurchase") val externalPurchase: Boolean? = null,
    @SerialName("TermsAndConditions") val termsAndConditions: Map<String, TermsAndConditionsEntry>? = null,
    @SerialName("GuestOrderQualified") val guestOrderQualified: GuestOrderQualified? = null,
                               ) :
    ProductBlueprint()
