/*
 * Supplies the WVV tariff's part of the base validator's work. The two option methods build a
 * product's option list from the blueprint JSON, with price level and passenger type first and the
 * custom options after. A data form or an owned ticket is matched to a product by efaId and by a
 * tariff equal to "WVV" in any letter case. validateProduct checks permissions only when login
 * data is given. setUpActiveChildProduct picks the active child, gives it the product's main
 * ticket detail and price, and then may adjust the available credit.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject
import net.belteria.common.error.BelteriaError
import net.belteria.efa.model.EFA
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.extension.price
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend

/**
 * This class specifies tariff (WVV) logic: the options the blueprint lists, and the base
 * validator's rules for child products, permissions and credit.
 */
class WVVTariffValidator : TariffValidator() {

    override val tariffKey: String = "WVV"

    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val productOptions = mutableListOf<ProductOption>()
        // The generator is chosen by the blueprint's own tariff, not by tariffKey.
        val generator = ProductOptionGenerator.getGenerator(blueprintObject.tariff)
        // A generator call that returns null adds nothing, so the list holds only the options the
        // blueprint provides, in the order of these calls.
        generator.generatePriceLevelOption(blueprintListObject, blueprintObject.childProducts, true)?.let { productOptions.add(it) }
        generator.generatePassengerTypeOption(blueprintListObject, blueprintObject.childProducts, true)?.let { productOptions.add(it) }
        // The custom options follow the configurable ones. When none is null, the order is price
        // level, passenger type, origin stop, date and time, product number, ticket holder.
        productOptions.addAll(generateCustomProductOptions(blueprintObject, blueprintListObject, isExternal))
        return productOptions
    }

    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val productOptions = mutableListOf<ProductOption>()
        // parentBlueprint may be null here, so getGenerator can receive a null tariff.
        val generator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)
        generator.generateOriginStopOption(blueprintListObject)?.let { productOptions.add(it) }
        generator.generateDateTimeOption(blueprintListObject, isExternal)?.let { productOptions.add(it) }
        generator.generateProductNumberOption(blueprintListObject)?.let { productOptions.add(it) }
        generator.generateTicketHolderOption(blueprintListObject)?.let { productOptions.add(it) }
        return productOptions
    }

    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        // The part before the first "-" is the product's efaId.
        if (productDataForm.efaId.isEmpty()) return null
        // For "1234-7" this gives "1234"; an id without "-" is used whole.
        val efaId = productDataForm.efaId.split("-").first()
        // The first product in list order with that efaId and a tariff of "WVV" in any case, such
        // as "wvv", wins; null when none matches.
        return productList.firstOrNull { it.efaId == efaId && it.tariff.equals(tariffKey, ignoreCase = true) }
    }

    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        // Here the ticket's ticketClass is compared with efaId; no match returns a
        // NoMatchingProduct error instead of a product.
        val product = originalProductList.firstOrNull {
            it.efaId == myTicket.ticketClass && it.tariff.equals(tariffKey, ignoreCase = true)
        } ?: return Pair(
            null,
            ProductDataFormError(ProductDataFormErrorCodes.NoMatchingProduct.code, "There isn't a matching product")
        )
        return Pair(product, null)
    }

    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        // Entitlements can only be checked for a logged-in user.
        return if (loginParameters != null) checkPermissions(product, loginParameters, personalizationBackend) else null
    }

    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        // An error from getActiveChildProduct ends the setup before activeChildProduct is changed.
        val (activeChild, error) = getActiveChildProduct(product)
        if (error != null) return error
        // The active child takes the ticket details and price that were refreshed for the product.
        val mainTicketDetail = product.mainTicketDetail
        // A null active child clears activeChildProduct; otherwise the copy keeps the child's
        // other fields.
        product.activeChildProduct = activeChild?.copy(price = mainTicketDetail.price, ticketDetail = mainTicketDetail)
        // Credit is adjusted only when there is an active child and more than one credit:
        // totalCredit 2 runs the check and 1 skips it. efaBackend must then be non-null, or the !!
        // throws.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            checkAndAdjustAvailableCredit(product, efaBackend!!, shopBackend, loginParameters, shoppingCart)
        }
        return null
    }
}
