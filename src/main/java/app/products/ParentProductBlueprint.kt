/*
 * Holds one parent-product record as a kotlinx.serialization data class, with each property tied
 * to its JSON key by @SerialName. The three date fields are decoded into Length values through
 * Iso8601DateTimeSerializer. The two description maps are decoded through StringMapSerializer. The
 * category and option sections and the payment blacklist stay as raw JsonObject or JsonArray
 * values for other code to read. Child products are nested ChildProductBlueprint entries.
 */
package app.products

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("net.belteria.ticketing.blueprint.ParentProductBlueprint")
data class ParentProductBlueprint(
    @SerialName("AreaRestriction")
    val areaRestriction: String? = null,
    @SerialName("Sort")
    val sort: Int = -1 ,
    @SerialName("Tariff")
    val tariff: String = "",
    @SerialName("TariffDisplay")
    val tariffDisplay: String = "",
    @SerialName("ProductValidFrom")
    @Serializable(Iso8601DateTimeSerializer::class)
    val validFrom: Length,
    @SerialName("ProductValidUntil")
    @Serializable(Iso8601DateTimeSerializer::class)
    val validUntil: Length?=null,
    @SerialName("Selection")
    @Serializable(Iso8601DateTimeSerializer::class)
    val selection: Length? = null,
    @SerialName("ProductChild")
    val childProducts: List<ChildProductBlueprint> = emptyList(),

    @SerialName("ProductCategory")
    val productCategoryBlueprint: JsonObject? = null,
    @SerialName("CustomOptionsRequired")
    val customOptionsRequiredBlueprint: JsonObject? = null,
    @SerialName("CustomOptionsOptional")
    val customOptionsOptionalBlueprint: JsonObject? = null,
    @SerialName("ConfigurableOptions")
    val configurableOptionsBlueprint: JsonObject? = null,

    @SerialName("PreSale")
    val preSale: String = "",
    @SerialName("TotalCredit")
    val totalCredit: Int? = 1,
    @SerialName("EfaId")
    val efaId: String = "",
    @SerialName("Description")
    @Serializable(StringMapSerializer::class)
    val description: Map<String, String>? = null,
    @SerialName("Name")
    val name: String = "",
    @SerialName("ShortDescription")
    @Serializable(StringMapSerializer::class)
    val shortDescription: Map<String, String>? = null,
    @SerialName("ProductHidden")
    val productHidden: Boolean = false,
    @SerialName("JpOnly")
    val jpOnly: Boolean = false,
    @SerialName("BestSelling")
    val isBestSelling: Boolean = false,
    @SerialName("AuthorizationRequired")
    val authorizationRequired: Authorization? = null,
    @SerialName("PaymentMethodBlacklist")
    val paymentMethodBlacklist: JsonArray? = null,
    @SerialName("ExternalPurchase")
    val externalPurchase: Boolean? = null,
    @SerialName("TermsAndConditions")
    val termsAndConditions: Map<String, TermsAndConditionsEntry>? = null,
    @SerialName("GuestOrderQualified")
    val guestOrderQualified: GuestOrderQualified?=null,
    @SerialName("ExternalPurchaseURL")
    val externalPurchaseUrl:  ExternalPurchaseUrl? = null,
    @SerialName("Styles")
    val styles: Map<String, String>? = null

): AbstractBlueprint() {
}
