/*
 * Models a ticket product that is written to and read from JSON through the shared
 * jsonTicketingParserEncodingDefaults configuration, and checks whether its options allow a
 * purchase. isPurchasable checks options in three passes: configurable options, then the required
 * options of the selected child and the product, then their optional options. It returns the first
 * failing result. The required pass sets isEnabled on the options it collects, so the check
 * changes product state. In the required and optional passes, a child option hides a parent option
 * with the same optionKey.
 */
package net.belteria.ticketing

import ticketing.AuthorizationRequiredHint
import ticketing.TicketDependency
import ticketing.TermsAndConditions
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonObject
import net.belteria.ticketing.data.TicketDetail
import net.belteria.common.logger.Logging

@Serializable
public data class Product(
    public val tariff: String? = "",
    public val tariffDisplay: String? = "",
    public val efaId: String = "",
    public val description: String = "",
    @Transient
    public val rawDescriptionMap: Map<String, String>? = null,
    public val name: String = "",
    public val shortDescription: String = "",
    @Transient
    public val rawShortDescriptionMap: Map<String, String>? = null,
    public val isHidden: Boolean = false,
    public val fromPrice: Price? = null,
    public var actualPrice: Price? = null,
    public val configurableOptions: List<ProductOption>,
    public val customRequiredOptions: List<ProductOption>,
    public val customOptionalOptions: List<ProductOption>,
    public val childProducts: List<ChildProduct>,
    public val totalCredit: Int = 1,
    public var mainTicketDetail: TicketDetail? = null,
    public var activeChildProduct: ChildProduct? = null,
    public val sort: Int = -1,
    public val productCategory: ProductCategory? = null,
    public val canBePurchasedExternally: Boolean = false,
    public var isFavourite: Boolean = false,
    public var selectedChild: ChildProduct? = null,
    public val ticketDependencies: List<TicketDependency>? = null,
    public val bonusTickets: List<TicketDependency>? = null,
    // one of Source_DirectPurchase or Source_FromJP
    public val source: Int = 0,
    public val areaRestriction: String? = null,
    public val jpOnly: Boolean = false,
    public val isBestSelling: Boolean = false,
    public val paymentMethodBlacklist: List<Int>? = null,
    public val termsAndConditions: List<TermsAndConditions>? = null,
    public val authorizationRequiredHints: List<AuthorizationRequiredHint>? = null,
    public val guestOrderConfiguration: GuestOrderConfiguration? = null,
) {
    // serialized, but not part of equals/hashCode/toString/copy
    public var customProperties: JsonObject = JsonObject(emptyMap())

    // Uses the same JSON configuration as fromJson, so the string it writes can be decoded back,
    // minus the transient maps.
    public fun toJson(): String {
        return jsonTicketingParserEncodingDefaults.encodeToString(
            serializer(),
            this
        )
    }

    /** @return the concatenated list of every ProductOption */
    internal fun allProductOptions(): List<ProductOption> {
        // Keeps the order configurable, required, optional; an option appearing in more than one
        // list is kept each time.
        return listOf(
            configurableOptions,
            customRequiredOptions,
            customOptionalOptions
        ).flatten()
    }

    public companion object {
        public const val Source_DirectPurchase: Int = 0
        public const val Source_FromJP: Int = 1

        /**
         * The nullable serializer lets a JSON null literal decode to null; malformed JSON still
         * throws from the library.
         */
        public fun fromJson(json: String): Product? {
            return jsonTicketingParserEncodingDefaults.decodeFromString(
                serializer().nullable, json
            )
        }

        /**
         * Writes a JSON array in list order; an empty list gives an empty array.
         */
        public fun toJson(products: List<Product>): String {
            return jsonTicketingParserEncodingDefaults.encodeToString(
                ListSerializer(serializer()), products
            )
        }
    }
}

private val logger = Logging.logger("Product")

/**
 * Returns the first invalid ProductOptionValidationResult, or a valid one when every checked
 * option passes.
 */
fun Product.isPurchasable(): ProductOptionValidationResult {
    this.configurableOptions.forEach { option ->

        val productOptionValid = option.isProductOptionValid()
        if (productOptionValid.isValid.not()) {
            logger.debug { "${option.optionKey} - not valid" }
            return productOptionValid
        }
    }

    // and set selected options as required if the child or parent
    // has custom required options or optionoptions

    val requiredOptions = mutableListOf<ProductOption>()

    // Child options are added first, so a parent option with the same optionKey is skipped; child
    // "age" plus parent "age" and "zone" gives child age, then parent zone.
    this.selectedChild?.customRequiredOptions?.forEach { option ->
        option.isEnabled = true
        requiredOptions.add(option)
    }
    // isEnabled is set only on options that get added, so a parent option hidden by a child keeps
    // its previous flag.
    this.customRequiredOptions.forEach { option ->
        if (requiredOptions.find { it.optionKey == option.optionKey } == null) {
            option.isEnabled = true
            requiredOptions.add(option)
        }
    }
    requiredOptions.forEach { option ->

        val productOptionValid = option.isProductOptionValid()
        if (productOptionValid.isValid.not()) {
            logger.debug { "${option.optionKey} - not valid" }
            return productOptionValid
        }
    }

    // The list is reused for optional options, which are validated but not enabled.
    requiredOptions.clear()
    this.selectedChild?.customOptionalOptions?.forEach { option ->
        requiredOptions.add(option)
    }
    this.customOptionalOptions.forEach { option ->
        if (requiredOptions.find { it.optionKey == option.optionKey } == null) {
            requiredOptions.add(option)
        }
    }

    requiredOptions.forEach { option ->

        val productOptionValid = option.isProductOptionValid()
        if (productOptionValid.isValid.not()) {
            logger.debug { "${option.optionKey} - not valid" }
            return productOptionValid
        }
    }

    // Also reached when all option lists are empty or selectedChild is null.
    return ProductOptionValidationResult(true)
}
