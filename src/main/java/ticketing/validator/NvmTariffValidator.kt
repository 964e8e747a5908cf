/*
 * Prices and validates products whose tariff is "NVM": it builds option blueprints from JSON
 * attributes, matches a form's id to a product, prices the active child product and checks a
 * product before it is added. Both setUpActiveChildProduct and validateProduct ask
 * PricingBackend.getPrice for a price using the tariff, an id, and the ChildBlueprint option's
 * valid-from date or the current time. The results are written back into the product's options and
 * its active child product. Backend calls return a Pair of value and TicketingError; a non-null
 * error is returned at once, and a null return means success.
 */
package ticketing.validator

import app.products.ParentProductBlueprint
import app.device.currentDateTime
import app.config2.ServerConfig
import app.backend2.ShopBackend
import app.backend2.PersonalizationBackend
import app.blueprint.BlueprintListFactory
import app.json.JsonAttributes
import app.pricing.PricingBackend
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.Product
import ticketing.ProductNumberProductOption
import ticketing.PriceLevelProductionOption
import ticketing.StartStopProductOption
import ticketing.error.TicketingError
import ticketing.error.ErrorCode
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.shop.ShoppingCart
import ticketing.ChildProduct
import ticketing.Price
import ticketing.PriceLevel
import ticketing.extensions.findOption
import fare.options.TariffOptionsParser

class NvmTariffValidator : ProductProcessor() {

  private val tariffCode = "NVM"

  override fun fetchProductOptions(
    activatedChildProduct: ParentProductBlueprint?,
    jsonAttributes: JsonAttributes,
    isAdmin: Boolean
  ): List<BlueprintItem> {
    val attributes = BlueprintListFactory.createList(jsonAttributes, "blueprintListObject")
    val tariffOptionsParser = TariffOptionsParser()

    // listOfNotNull drops every parser result that is null, so attributes absent from the JSON add
    // no option to the list.
    attributes.addAll(
      listOfNotNull(
        tariffOptionsParser.parseOriginStop(jsonAttributes, true),
        tariffOptionsParser.parseValidFrom(jsonAttributes, isAdmin),
        tariffOptionsParser.parseProductNumber(jsonAttributes),
        tariffOptionsParser.parsePriceLevel(jsonAttributes, activatedChildProduct?.getChildProducts()),
        tariffOptionsParser.parseTicketHolder(jsonAttributes)
      )
    )

    return attributes
  }

  override fun findMatchingProduct(
    productDataForm: ProductDataForm,
    productList: List<Product>,
    restrictToBundle: Boolean
  ): Product? {
    val efaId = productDataForm.getEfaId()
    if (efaId.isEmpty()) {
      return null
    }
    // Only the text before the first hyphen is compared: "1234-5" matches a product with id
    // "1234", and an id without a hyphen is compared whole. The first match in list order wins.
    val productIdFromBundle = efaId.split("-")[0]
    for (product in productList) {
      if (product.getEfaId() == productIdFromBundle && product.getTariff().equals(tariffCode, ignoreCase = true)) {
        return product
      }
    }
    return null
  }

  override fun getProductCode(): String = tariffCode

  override suspend fun setUpActiveChildProduct(
    product: Product,
    pollPrice: Boolean,
    contextFree: Boolean,
    pricingInfo: ServerConfig?,
    shopBackend: ShopBackend,
    loginParameters: LoginParameters,
    cart: ShoppingCart
  ): TicketingError? {
    // Not polling, or having bonus tickets, sends the product through the child lookup. Polling
    // without bonus tickets takes the else branch, which wraps the product itself as its own
    // child.
    if (!pollPrice || product.getBonusTickets().isNotEmpty()) {
      val validityOption = product.findOption<ChildBlueprint?>()
      var childProductResult: Pair<ChildProduct?, TicketingError?>? = null
      // When not polling and a child is already active, the lookup is skipped and
      // childProductResult stays null.
      if (pollPrice || product.getActiveChildProduct() == null) {
        childProductResult = findActiveChildProduct(product)
      }
      childProductResult?.second?.let { return it }
      // While polling, a lookup that finds no child fails with NotValidCombination and an empty
      // message.
      if (pollPrice && childProductResult?.first == null) {
        return TicketingError(ErrorCode.NotValidCombination.getCode(), "")
      }
      logger.debug { "Child product lookup: $childProductResult" }
      // When polling, only re-price if the found child product differs from the active one
      val childProductChanged = !pollPrice ||
        product.getActiveChildProduct()?.getEfaId() != childProductResult?.first?.getEfaId()
      if (childProductChanged) {
        // A non-polling call re-prices the child that is already active, while a poll prices the
        // newly found one.
        val childProduct = if (!pollPrice && product.getActiveChildProduct() != null) {
          product.getActiveChildProduct()
        } else {
          childProductResult?.first
        }
        logger.debug { "Pricing child product: $childProduct" }
        // pricingInfo must be non-null whenever this branch is repriced.
        val pricingBackend = PricingBackend(pricingInfo!!)
        val priceResult = pricingBackend.getPrice(
          product.getTariff() ?: "",
          childProduct!!.getEfaId(),
          validityOption?.getValidFrom() ?: currentDateTime()
        )
        if (priceResult.second != null) {
          return priceResult.second
        }
        // A missing price result yields an amount of 0.0.
        val pricedChildProduct = childProduct.copy(
          price = Price(priceResult.first?.getAmount() ?: 0.0),
          priceInfo = priceResult.first
        )
        product.setPriceInfo(priceResult.first)
        product.setActiveChildProduct(pricedChildProduct)
      }
    } else if (pollPrice) {
      product.setActiveChildProduct(
        ChildProduct(
          efaId = product.getEfaId(),
          name = product.getProductName(),
          priceInfo = product.getPriceInfo()
        )
      )
      // The child gets a price only when the product's own price info carries an amount.
      if (product.getPriceInfo()?.getAmount() != null) {
        product.getActiveChildProduct()!!.setPrice(Price(product.getPriceInfo()!!.getAmount()))
      }
    }
    // Credit is checked only for quantities above one, and only once a child product is active.
    if (product.getActiveChildProduct() != null && product.getQuantity() > 1) {
      checkAndAdjustAvailableCredit(product, pricingInfo!!, shopBackend, loginParameters, cart)
    }
    return null
  }

  override suspend fun validateProduct(
    productToAdd: Product,
    canDeviate: Boolean,
    personalizationBackend: PersonalizationBackend,
    pricingInfo: ServerConfig?,
    loginParameters: LoginParameters?
  ): TicketingError? {
    // Permissions are checked only when login parameters are given; a null value skips the check
    // entirely.
    if (loginParameters != null) {
      val permissionError = checkPermissions(productToAdd, loginParameters, personalizationBackend)
      if (permissionError != null) {
        return permissionError
      }
    }
    // Without canDeviate, success is returned after the permission check, with no pricing or stop
    // validation.
    if (!canDeviate) {
      return null
    }
    prepareProduct(productToAdd)
    val pricingBackend = PricingBackend(pricingInfo!!)
    val validityOption = productToAdd.findOption<ChildBlueprint?>()
    val priceResult = pricingBackend.getPrice(
      productToAdd.getTariff() ?: "",
      productToAdd.getEfaId(),
      validityOption?.getValidFrom() ?: currentDateTime()
    )
    logger.debug { "Price result: $priceResult" }
    if (priceResult.second != null) {
      return priceResult.second
    }
    val priceInfo = priceResult.first

    val productNumberOption = productToAdd.findOption<ProductNumberProductOption?>()
    if (productNumberOption != null && priceInfo != null) {
      // The option keeps its current number when the tariff product has none.
      priceInfo.getTariffProduct().getProductNumber()?.let { productNumberOption.setProductNumber(it) }
    }

    val priceLevelOption = productToAdd.findOption<PriceLevelProductionOption?>()
    if (priceLevelOption != null) {
      val priceLevel = priceResult.first?.getPriceLevel()?.let { PriceLevel(it, "") }
      // Any earlier price levels are replaced by the single level from the price result, which is
      // also made the selected one.
      priceLevelOption.setPriceLevels(listOf(priceLevel!!))
      priceLevelOption.setSelectedPriceLevel(priceLevel)
    }

    // A product with no start/stop option, or no stop in it, passes without the stop check.
    val stop = productToAdd.findOption<StartStopProductOption>()?.getStop() ?: return null
    // The stop lookup uses the reference date, not the valid-from date that pricing used.
    val stopDate = productToAdd.findOption<ChildBlueprint>()?.getReferenceDate() ?: currentDateTime()
    val (stops, stopError) = pricingBackend.fetchStops(stopDate, null, stop.getId())
    if (stopError != null) {
      return stopError
    }
    // A null or empty stop list counts as an invalid stop.
    if (stops.isNullOrEmpty()) {
      return TicketingError.fromCode(ErrorCode.NotValidStop, null)
    }
    // The origin stop must belong to the product's tariff
    val tariffMatches = stops.any { it.getTariff().equals(productToAdd.getTariff(), ignoreCase = true) }
    if (!tariffMatches) {
      return TicketingError.fromCode(ErrorCode.NotValidStop, null)
    }
    return null
  }
}
