/*
 * Adapts the generic tariff checks of TariffValidator to the "BritishRail" tariff. Product options
 * come from the generator chosen by the blueprint's tariff: price level and passenger type are the
 * configurable options, and origin stop, date/time and ticket holder are the custom ones. A
 * submitted form is matched to its parent product by an efaId prefix and validated by the base
 * class. On success, the product gets a main ticket detail priced in GBP from the form itself.
 * Direct purchase is refused, and setting up the active child copies the main ticket detail and
 * its price onto that child, with a credit adjustment afterwards.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject
import net.belteria.common.error.BelteriaError
import net.belteria.efa.model.EFA
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductDescription
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import ticketing.data.Properties
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.price
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend

class BritishRailTariffValidator : TariffValidator() {

    override val tariffKey: String = "BritishRail"

    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {

        val productOptions: ArrayList<ProductOption> = ArrayList()
        // The generator is chosen by the blueprint's tariff, and an option is appended only when
        // the generator returns non-null, so the list may be empty.
        val generator = ProductOptionGenerator.getGenerator(blueprintObject.tariff)

        // price level option
        generator.generatePriceLevelOption(blueprintListObject, blueprintObject.childProducts, true)?.let { productOptions.add(it) }

        // passengerType option
        generator.generatePassengerTypeOption(blueprintListObject, blueprintObject.childProducts, true)?.let { productOptions.add(it) }

        // Price level comes before passenger type whenever both exist.
        return productOptions
    }

    /**
     * custom options: origin stop, date/time and ticket holder
     */
    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {

        val productOptions: ArrayList<ProductOption> = ArrayList()
        // When parentBlueprint is null, a null tariff is handed to getGenerator.
        val generator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)

        // origin stop option
        generator.generateOriginStopOption(blueprintListObject)?.let { productOptions.add(it) }

        // timeDate option
        generator.generateDateTimeOption(blueprintListObject, isExternal)?.let { productOptions.add(it) }

        // ticketHolder option
        generator.generateTicketHolderOption(blueprintListObject)?.let { productOptions.add(it) }

        return productOptions
    }

    /**
     * get the base product if products with basis
     */
    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {

        // return parent product with efaId of ticket
        val productOfTicket = productList.find {
            // The trailing dash forces a whole-id match: a form efaId "A12-3" matches a product
            // "A12" but not a product "A1". find returns the first match, or null if none matches.
            productDataForm.efaId.startsWith("${it.efaId}-")
        }
        return productOfTicket
    }

    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        // Repurchase from a stored ticket yields neither a product nor an error for this tariff.
        return Pair(null, null)
    }

    override suspend fun validateProductDataForm(
        productDataForm: ProductDataForm,
        originalTripResultsProductList: List<Product>,
        productDescriptions: Map<String, ProductDescription>,
        efa: EFA
    ): Pair<Product?, BelteriaError?> {

        // base validation
        val (validatedProduct, error) = super.validateProductDataForm(productDataForm, originalTripResultsProductList, productDescriptions, efa)

        // The ticket detail is replaced only when the base validation returned a product and no
        // error, and it is rebuilt from the form with zero tax. A form price of 12.5 therefore
        // gives both gross and net 12.5 GBP, with the form's productNumber stored as productID. In
        // every other case the base result passes through unchanged.
        if (validatedProduct != null && error == null) {

            // specific price
            val mainTicketDetail = TicketDetail(
                id = productDataForm.efaId,
                name = productDataForm.ticketName,
                currency = "GBP",
                priceLevel = productDataForm.priceLevel,
                priceBrutto = productDataForm.price,
                priceNetto = productDataForm.price,
                taxPercent = 0.0,
                net = validatedProduct.tariff,
                validFrom = productDataForm.validFrom,
                validTo = productDataForm.validTo,
                relationKeys = productDataForm.relationKeys,
                properties = Properties(mapOf("productID" to productDataForm.productNumber)),
                journeys = productDataForm.journeys
            )

            // return product with new main ticket detail
            return Pair(validatedProduct.copy(mainTicketDetail = mainTicketDetail), null)
        }
        // If the base validation failed, its product and error are returned exactly as received.
        return Pair(validatedProduct, error)
    }

    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        // Direct purchase is rejected before any permission check runs.
        if (isDirectPurchase) return TicketingError(TicketingErrorCodes.NotDirectlyPurchasableProduct.code, "Direct purchase not possible for this tariff")

        // Permissions are checked through the base class only when login parameters are present;
        // without them the product counts as valid.
        return if (loginParameters != null) {
            checkPermissions(product, loginParameters, personalizationBackend)
        } else {
            // no validation possible without login parameters
            null
        }
    }

    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {

        // direct purchase is never possible for this tariff
        if (isDirectPurchase) return TicketingError(TicketingErrorCodes.NotDirectlyPurchasableProduct.code, "Direct purchase not possible for this tariff")

        // check active child product
        val (tempActiveChild, error) = if (product.activeChildProduct == null) getActiveChildProduct(product) else Pair(null, null)
        // The lookup runs only if the product has no active child yet, and any lookup error is
        // returned straight away.
        if (error != null) return error
        if (tempActiveChild == null && isDirectPurchase) return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
        logger.debug { "activechild result=$tempActiveChild" }

        // keep an already set active child, otherwise use the determined one
        val activeChild = if (!isDirectPurchase && product.activeChildProduct != null) {
            // A child that was already set takes priority over a looked-up one, because direct
            // purchase has already been excluded above.
            product.activeChildProduct
        } else {
            tempActiveChild
        }
        logger.debug { "tempactivechild !=null ->${activeChild != null}" }
        // If no child is found either way, the result is NotValidCombination with an empty
        // message.
        if (activeChild == null) return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")

        // set main ticket detail and its price on the active child
        val mainTicketDetail = product.mainTicketDetail
        // The child is replaced by a copy whose price and ticket detail come from the product's
        // main ticket detail, so the two always agree after this call.
        product.activeChildProduct = activeChild.copy(
            price = mainTicketDetail.price,
            ticketDetail = mainTicketDetail
        )

        // adjust available credit if total credit is greater than one
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            // Adjustment runs only for a totalCredit of 2 or more, and efaBackend must then be
            // non-null because it is asserted.
            this.checkAndAdjustAvailableCredit(product, efaBackend!!, shopBackend, loginParameters, shoppingCart)
        }
        // A null result means the active child was set up successfully.
        return null
    }
}
