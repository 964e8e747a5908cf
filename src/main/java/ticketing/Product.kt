package ticketing

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import ticketing.data.TicketDetail

/**
 * The explicit serial name keeps the encoded type name stable if this class is renamed or moved to
 * another package.
 */
@Serializable
@SerialName("net.belteria.ticketing.Product")
data class Product(

    /** the tariff this product belongs to */
    val tariff: String? = "",

    /** the tariff's display name */
    val tariffDisplay: String? = "",

    /** the EFA identifier */
    val efaId: String = "",

    /** the product's description */
    val description: String = "",

    /** the string key-value map of raw text description */
    val rawDescriptionMap: Map<String, String>? = null,

    /** the product's name */
    val name: String = "",

    /** the product's short description */
    val shortDescription: String = "",

    /** the string key-value map of raw short description */
    val rawShortDescriptionMap: Map<String, String>? = null,

    /** whether this product is hidden */
    val isHidden: Boolean = false,

    /** the product's starting price */
    val fromPrice: Price? = null,

    /** the product's current price */
    var actualPrice: Price? = null,

    /** when the product becomes valid */
    val validFrom: Length? = null,

    /** when the product becomes invalid again */
    val validUntil: Length? = null,

    /** the list of configurable options */
    val configurableOptions: List<ProductOption>,

    /** the list of mandatory custom options */
    val customRequiredOptions: List<ProductOption>,

    /** the list of optional custom options */
    val customOptionalOptions: List<ProductOption>,

    /** the child products */
    val childProducts: List<ChildProduct>,

    /** the total amount of credit */
    val totalCredit: Int = 1,

    /** the main ticket detail */
    var mainTicketDetail: TicketDetail? = null,

    /** the active child product */
    var activeChildProduct: ChildProduct? = null,

    val sort: Int = -1,

    val productCategory: ProductCategory? = null,

    val canBePurchasedExternally: Boolean = false,

    var isFavourite: Boolean = false,

    var selectedChild: ChildProduct? = null,

    val ticketDependencies: List<TicketDependency>? = null,

    val bonusTickets: List<TicketDependency>? = null,

    val source: Int = 0,

    val areaRestriction: String? = null,

    val jpOnly: Boolean = false,

    val isBestSelling: Boolean = false,

    val paymentMethodBlacklist: List<Int>? = null,

    val termsAndConditions: List<TermsAndConditions>? = null,

    val authorizationRequiredHints: List<AuthorizationRequiredHint>? = null,

    val guestOrderConfiguration: GuestOrderConfiguration? = null,

    val externalPurchaseUrl: ExternalPurchaseUrl? = null,

    val styles: Map<String, String>? = null
) {

    /** serialized, but not part of equals, hashCode, toString or copy */
    var customProperties: JsonObject = JsonObject(emptyMap())

    // Callers get null for a JSON null.
    companion object {
        // Decoding with the nullable serializer makes a JSON null give null instead of throwing.
        // Malformed JSON, or JSON missing any of the four option and child lists, still throws,
        // because those properties have no defaults.
        fun fromJson(json: String): Product? = Json(builderAction = jsonConfigurator).decodeFromString(serializer().nullable, json)
    }

    // Returns a new list in a fixed order: configurable options, then required, then optional.
    // Duplicates across the lists are kept, and empty lists add nothing.
    fun getAllOptions() = listOf(configurableOptions, customRequiredOptions, customOptionalOptions).flatten()

}
