/*
 * Handles products with tariff code "DTV" by turning blueprint attributes into option items,
 * finding the submitted product in a list, and preparing the product's active child product.
 * setUpActiveChildProduct picks or reuses a child product, creates a ticket for it through the
 * network provider, and writes the ticket detail and price back onto the product. Errors are
 * returned as TicketingError values, and null means success. validateProduct then checks
 * entitlements and resolves the selected option on the same product.
 */
package ticketing.validator

import api.DefaultTicketingEfaNetworkProvider
import api.createChildProduct
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.config2.ServerConfig
import app.device.now
import app.mapper.ProductSequenceBuilder
import app.products.ParentProductBlueprint
import app.util.JsonAttributes
import fare.options.TariffOptionsParser
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.FirstClassProductOption
import ticketing.Price
import ticketing.Product
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.shop.ShoppingCart

class DtvTariffValidator : ProductProcessor() {
    override val productCode: String = "DTV"

    override fun loadProductOptions(
        product: ParentProductBlueprint?,
        blueprintListObject: JsonAttributes,
        allowCachedToken: Boolean,
    ): List<BlueprintItem> {
        // Yields an empty list unless the attributes contain "FirstClass".
        return buildList<BlueprintItem> {
            if (blueprintListObject.containsKey("FirstClass")) {
                add(FirstClassProductOption(0))
            }
        }
    }

    override fun fetchProductOptions(
        product: ParentProductBlueprint?,
        blueprintListObject: JsonAttributes,
        allowCachedToken: Boolean,
    ): List<BlueprintItem> {
        return buildList<BlueprintItem> {
            val parser = TariffOptionsParser()
            // Each parser that returns null is skipped, so the list keeps this order but may miss
            // entries; only validFrom honours allowCachedToken.
            TariffOptionsParser.parseValidFrom(blueprintListObject, allowCachedToken)?.let { add(it) }
            TariffOptionsParser.parseValidUntil(blueprintListObject, false)?.let { add(it) }
            TariffOptionsParser.parseProductNumber(blueprintListObject)?.let { add(it) }
            // Receives null child products when no blueprint is given.
            parser.parsePriceLevel(blueprintListObject, product?.childProducts, 12)?.let { add(it) }
            TariffOptionsParser.parseTicketHolder(blueprintListObject)?.let { add(it) }
        }
    }

    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        allowCachedToken: Boolean,
    ): Product? {
        val token = productDataForm.productId
        if (token.isEmpty()) {
            return null
        }

        // A token such as "A-B" yields productId "A"; a token without a dash is used whole, since
        // split always returns at least one element.
        val segments = token.split("-")
        val productId = segments[0]

        // Tariff is compared ignoring case, so "dtv" matches; with duplicates the first candidate
        // wins.
        return productList.firstOrNull { candidate ->
            candidate.efaId == productId &&
                candidate.tariff.equals(productCode, ignoreCase = true)
        }
    }

    override suspend fun setUpActiveChildProduct(
        product: Product,
        userSelected: Boolean,
        previousPrice: Boolean,
        settings: ServerConfig?,
        client: ShopBackend,
        profile: LoginParameters,
        cart: ShoppingCart,
    ): Any? {
        // A product without child products that the user did not select runs this block too; only
        // the user-selected case below builds a child from the product itself.
        if (!userSelected || product.childProducts.isNotEmpty()) {
            // first entry that is either missing or a ChildBlueprint
            val requestedChild = iterator(ProductSequenceBuilder(product, null))
                .asSequence()
                .firstOrNull { it is ChildBlueprint? } as ChildBlueprint?

            var selected: Pair<ChildProduct?, TicketingError?>? = null
            // Without a user selection, an existing active child is kept and no new selection is
            // made.
            if (userSelected || product.activeChildProduct == null) {
                selected = selectChildProduct(product)
            }
            // A selection error ends setup before the product is changed.
            selected?.second?.let { return it }

            if (userSelected && selected?.first == null) {
                return TicketingError.fromError(ErrorCode.NotValidCombination, null)
            }

            logger.log { "activechild result=${selected?.first}" }
            // Re-selecting the child that is already active (same efaId) skips ticket creation
            // entirely.
            val sameSelected = userSelected && product.activeChildProduct?.efaId == selected?.first?.efaId
            if (!sameSelected) {
                // A fresh selection takes precedence; otherwise the current active child is
                // reused.
                val target = if (userSelected || product.activeChildProduct == null) {
                    selected?.first
                } else {
                    product.activeChildProduct
                }
                logger.log(ProductSnapshotEvent(0, target))
                // Without a selected or an active child, no combination is available.
                if (target == null) {
                    return TicketingError.fromError(ErrorCode.NotValidCombination, null)
                }

                // This requires settings to be non-null whenever a ticket has to be created.
                val provider = DefaultTicketingEfaNetworkProvider(settings!!)
                // The requested blueprint's length is passed as the time when one was found;
                // otherwise the current time is used.
                val createdTicket = createChildProduct(
                    provider = provider,
                    tariffContext = product.tariff ?: "",
                    productId = target.efaId,
                    now = requestedChild?.length ?: now(),
                )

                // A ticket creation error returns before mainTicketDetail or the active child are
                // overwritten.
                createdTicket.second?.let { return it }
                product.mainTicketDetail = createdTicket.first

                // The stored child is a copy of the target carrying the ticket's gross price, or
                // 0.0 when the ticket has none.
                product.activeChildProduct = target.copy(
                    price = Price(createdTicket.first?.priceBrutto ?: 0.0),
                    mainTicketDetail = createdTicket.first,
                )
            }
        } else if (userSelected) {
            // A user-selected product with no children becomes its own active child.
            product.activeChildProduct = ChildProduct(
                efaId = product.efaId,
                name = product.name,
                mainTicketDetail = product.mainTicketDetail,
            )
            // The price stays at the ChildProduct default when the ticket detail or its gross
            // price is missing.
            if (product.mainTicketDetail?.priceBrutto != null) {
                product.activeChildProduct!!.price = Price(product.mainTicketDetail!!.priceBrutto)
            }
        }

        // The permission check runs only for an active child and a totalCredit of at least 2.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            product.applyPermissionCheck(settings!!, client, profile, cart)
        }
        return null
    }

    override suspend fun validateProduct(
        product: Product,
        passengersFlag: Boolean,
        giftFlag: PersonalizationBackend,
        productsFlag: ServerConfig,
        replaceContent: LoginParameters?,
    ): Any? {
        if (replaceContent != null) {
            // The first entitlement error is returned; without login parameters no entitlement
            // check runs.
            product.checkEntitlements(replaceContent, giftFlag)?.let { return it }
        }

        if (passengersFlag) {
            // Only the passengers flag triggers option resolution; the other arguments are used
            // only by the entitlement check.
            product.resolveSelectedOption()
        }
        return null
    }
}
