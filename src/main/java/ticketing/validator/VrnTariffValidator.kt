/*
 * Validates VRN tariff products. It builds blueprint lists from user input and matches catalogue
 * products and credit tickets to VRN entries. It resolves a price and refreshes it through a
 * repository lookup, and for Oesterreich tickets it refreshes stops and zones from tariff-area and
 * stop lookups. The methods change the passed Product in place (selectedPrice, priceInfo, stop and
 * zone blueprint fields) instead of returning a copy, except findCreditTicketProduct, which
 * returns a rebuilt copy. Paths that reach a repository need a non-null ApiClient, because it is
 * dereferenced with !!.
 */
package ticketing.validator

import app.products.ParentProductBlueprint
import ticketing.error.ErrorCode
import errors.TicketErrorCode
import errors.ValidationError
import errors.create
import extensions.findBlueprint
import json.BlueprintLists
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import model.Amount
import model.BlueprintItem
import model.DateBlueprint
import model.ExtraBlueprint
import model.InfoBlueprint
import model.OptionBlueprint
import model.OriginBlueprint
import ticketing.Price
import model.Product
import model.SelectionBlueprint
import model.StopOption
import model.StopTariffBlueprint
import model.TariffAreaBlueprint
import model.TariffZoneBlueprint
import network.ApiClient
import parser.BlueprintParser
import preferences.CreditTicketInfo
import preferences.PreferenceUtil
import repository.TariffRepository
import tariff.FormFactor
import ticketing.data.ProductDataForm
import ticketing.CreditTicket
import ticketing.PriceRepository
import time.Timestamps
import java.util.Locale

/**
 * Validator for VRN region.
 */
class VrnTariffValidator : TariffValidator() {
    /**
     * Product networks are compared to this code ignoring case, so a network of "vrn" also
     * matches.
     */
    override val regionCode: String = "VRN"

    /**
     * Starts from the list stored under "blueprintListObject" and appends parsed blueprints in a
     * fixed order: origin, an optional stop tariff, date, tariff area, tariff zone, option, extra.
     * A parser that returns null adds nothing.
     */
    override fun fetchProductOptions(
        blueprint: ParentProductBlueprint,
        userInput: JsonObject,
        hasAtoBuddyRelation: Boolean
    ): MutableList<BlueprintItem> {
        val masterListObject = BlueprintLists.read(userInput, "blueprintListObject")
        val helper = BlueprintParser()
        helper.parseOrigin(userInput, true)?.let { masterListObject.add(it) }

        // PriceLevel must be a JSON object, because the cast throws otherwise. A stop tariff
        // blueprint with an empty stop list is added only when Type is exactly "stoptariff".
        if (userInput.containsKey("PriceLevel")) {
            val type = (userInput["PriceLevel"] as JsonObject).let { priceLevel ->
                if (priceLevel.containsKey("Type")) priceLevel["Type"]!!.jsonPrimitive.content else null
            }
            if ("stoptariff" == type) {
                masterListObject.add(StopTariffBlueprint(stops = ArrayList()))
            }
        }

        helper.parseDate(userInput, hasAtoBuddyRelation)?.let { masterListObject.add(it) }
        helper.parseTariffArea(userInput, true)?.let { masterListObject.add(it) }
        helper.parseTariffZone(userInput)?.let { masterListObject.add(it) }
        helper.parseOption(userInput)?.let { masterListObject.add(it) }
        helper.parseExtra(userInput)?.let { masterListObject.add(it) }

        return masterListObject
    }

    override fun findProduct(productDataForm: ProductDataForm, productList: MutableList<Product>, isOesterreichTicket: Boolean): Product? {
        val productId = productDataForm.productId
        if (productId.isEmpty()) return null
        // The main product id is the part before the first dash
        val mainProductId = productId.split("-")[0]
        // For an id such as "123-45", only a product with id "123" and network VRN in any case
        // matches, and the first such product wins.
        return productList.firstOrNull { product ->
            product.id == mainProductId && product.network.equals(regionCode, true)
        }
    }

    override suspend fun validatePrice(
        product: Product,
        isNeedToBuyMatchingTicket: Boolean,
        isDisruptionFormatted: Boolean,
        client: ApiClient?,
        preferenceUtil: PreferenceUtil,
        formFactor: FormFactor,
        priceRepository: PriceRepository
    ): ValidationError? {
        // The first branch runs when no matching ticket is needed or the product already has
        // prices. Otherwise a matching ticket gets a price built from the product's own data.
        if (!isNeedToBuyMatchingTicket || product.prices.isNotEmpty()) {
            val validForm = product.findBlueprint<DateBlueprint?>()
            var priceResult: Pair<Price?, ValidationError?>? = null
            // On a normal purchase that already has a selected price, resolvePrice is skipped and
            // that selection is refreshed below.
            if (isNeedToBuyMatchingTicket || product.selectedPrice == null) {
                priceResult = resolvePrice(product)
            }
            priceResult?.second?.let { return it }

            // A matching ticket must resolve to a price, otherwise the method reports
            // NotValidCombination with an empty message.
            if (isNeedToBuyMatchingTicket && priceResult?.first == null) {
                return ValidationError(ErrorCode.NotValidCombination.code, "")
            }
            logger.debug { "Resolved price: ${priceResult?.first}" }

            // Skip the price lookup when the matching ticket keeps the current price
            val isSamePrice = isNeedToBuyMatchingTicket &&
                product.selectedPrice?.id == priceResult?.first?.id
            if (!isSamePrice) {
                // A normal purchase keeps the user's selected price. Matching tickets, and
                // products with no selection, use the resolved price.
                val validProduct = if (!isNeedToBuyMatchingTicket && product.selectedPrice != null) {
                    product.selectedPrice
                } else {
                    priceResult?.first
                }
                logger.debug { "Selected price: $validProduct" }
                if (validProduct == null) return ValidationError(ErrorCode.NotValidCombination.code, "")

                // The client must be non-null here. The lookup uses the date blueprint's validFrom
                // or, without one, the current time, and an empty network string when network is
                // null.
                val productRepo = TariffRepository(client!!)
                val result = productRepo.fetchPriceInfo(
                    product.network ?: "",
                    validProduct!!.id,
                    validForm?.validFrom ?: Timestamps.now()
                )
                result.second?.let { return it }

                val priceInfo = result.first
                // When no price info comes back, the amount becomes 0.0. The copied price replaces
                // selectedPrice, and priceInfo is stored on the product as well.
                val updatedPrice = validProduct.copy(
                    amount = Amount(priceInfo?.value ?: 0.0),
                    priceInfo = priceInfo
                )
                product.priceInfo = priceInfo
                product.selectedPrice = updatedPrice
            }
        } else if (isNeedToBuyMatchingTicket) {
            // The price is built from the product's own id, name and priceInfo. Its amount is set
            // only when priceInfo carries a value.
            product.selectedPrice = Price(
                id = product.id,
                name = product.name,
                priceInfo = product.priceInfo
            )
            val value = product.priceInfo?.value
            if (value != null) {
                product.selectedPrice!!.amount = Amount(product.priceInfo!!.value)
            }
        }

        // The quantity check runs after either branch, only when a price is selected and more than
        // one item is bought, and it needs a non-null client.
        if (product.selectedPrice != null && product.quantity > 1) {
            validateQuantity(product, client!!, preferenceUtil, formFactor, priceRepository)
        }
        return null
    }

    /**
     * An empty efaId is rejected before any search. Lookup tries productId within VRN first, then
     * any product whose id equals efaId, whatever its network.
     */
    override fun findCreditTicketProduct(creditTicket: CreditTicket, list: MutableList<Product>): Pair<Product?, ValidationError?> {
        if (creditTicket.efaId.isEmpty()) {
            return Pair(null, ValidationError.create(TicketErrorCode.NotValidEfaId.code, "Efa id is not valid"))
        }
        var selectedProduct = list.firstOrNull { product ->
            product.id == creditTicket.productId && product.network.equals(regionCode, true)
        }
        if (selectedProduct == null) {
            selectedProduct = list.firstOrNull { product ->
                product.id == creditTicket.efaId
            }
        }
        if (selectedProduct == null) {
            return Pair(null, ValidationError.create(TicketErrorCode.NoMatchingProduct.code, "There isn't a matching product"))
        }
        val mutableList: MutableList<BlueprintItem> = mutableListOf()
        // Each listed blueprint type is copied into new objects for the result. Blueprints of
        // types not listed in the when are left out of the returned product.
        for (blueprint in selectedProduct.blueprints) {
            when (blueprint) {
                is DateBlueprint -> mutableList.add(blueprint.copy())
                is StopTariffBlueprint -> {
                    // The stop tariff is narrowed to the ticket's single stopId, which also
                    // becomes the selected and default stop.
                    val date = creditTicket.stopId
                    val l2 = StopOption(date)
                    val date2 = creditTicket.stopId
                    mutableList.add(
                        blueprint.copy(
                            stops = listOf(StopOption(date2)),
                            selectedStop = l2,
                            defaultStop = l2
                        )
                    )
                }
                is InfoBlueprint -> mutableList.add(blueprint.copy())
                is SelectionBlueprint -> mutableList.add(blueprint.copy(items = blueprint.items.toMutableList()))
                is OriginBlueprint -> mutableList.add(blueprint.copy())
                is ExtraBlueprint -> mutableList.add(blueprint.copy())
                is OptionBlueprint -> mutableList.add(blueprint.copy())
            }
        }
        val creditTicketPeriodId = creditTicket.stopId
        // Keeps only prices whose stopIds contain the ticket's stopId, falling back to all prices
        // when none match. For example, with stopId "S1", prices A(S1) and B(S2) reduce to just A.
        var productList = selectedProduct.prices.filter { product ->
            product.stopIds.contains(creditTicketPeriodId)
        }
        if (productList.isEmpty()) productList = selectedProduct.prices
        // The returned copy has its additional and selected blueprints cleared.
        return Pair(
            selectedProduct.copy(
                blueprints = mutableList,
                additionalBlueprints = emptyList(),
                selectedBlueprints = emptyList(),
                prices = productList
            ),
            null
        )
    }

    override suspend fun validateStops(
        product: Product,
        isOesterreichTicket: Boolean,
        creditTicket: CreditTicketInfo,
        client: ApiClient?,
        formFactor: FormFactor?
    ): ValidationError? {
        // The form check runs whenever a formFactor is given. For non-Oesterreich tickets nothing
        // else is checked and updateProduct is not called.
        if (formFactor != null) {
            validateForm(product, formFactor, creditTicket)?.let { return it }
        }
        if (!isOesterreichTicket) return null

        val stopBlueprint = product.findBlueprint<StopTariffBlueprint?>()
        val dateBlueprint = product.findBlueprint<DateBlueprint?>()
        val originBlueprint = product.findBlueprint<OriginBlueprint?>()
        // Without origin, stop and date blueprints, or without an origin location, the product is
        // updated and accepted with no lookups.
        if (originBlueprint == null || stopBlueprint == null || dateBlueprint == null) {
            updateProduct(product)
            return null
        }
        val location = originBlueprint.location
        val travelDate = dateBlueprint.travelDate ?: Timestamps.now()
        if (location == null) {
            updateProduct(product)
            return null
        }

        // Area lookup errors are returned as they are, and a null area list is accepted after
        // updating the product.
        val areaResult = TariffRepository(client!!).fetchTariffAreas(travelDate, null, location.id)
        areaResult.second?.let { return it }
        val areas = areaResult.first ?: run {
            updateProduct(product)
            return null
        }
        // At least one returned area must share the product's network (ignoring case), otherwise
        // the method reports NotValidStop.
        val matchingAreas = areas.filter { area -> area.network.equals(product.network, true) }
        if (matchingAreas.isEmpty()) {
            return ValidationError(ErrorCode.NotValidStop.code, "")
        }

        val zoneBlueprint = product.findBlueprint<TariffZoneBlueprint?>()
        val areaBlueprint = product.findBlueprint<TariffAreaBlueprint?>()
        // Zones are flattened from every returned area, not only the matching ones, and joined
        // with "/". Zones "1" and "2" give "1/2", and no zones give null. The zone and area
        // blueprints both receive this same text.
        val zones = areas.map { area -> area.zones ?: emptyList() }.flatten()
        val zoneText = if (zones.isNotEmpty()) zones.joinToString("/") else null
        val areaText = if (zones.isNotEmpty()) zones.joinToString("/") else null
        zoneBlueprint?.zones = zoneText
        areaBlueprint?.areas = areaText

        // The network must be non-null and is lowercased with the ROOT locale so the result does
        // not depend on the device language.
        val stopResult = TariffRepository(client).fetchStops(
            product.network!!.lowercase(Locale.ROOT),
            product.id,
            location.id,
            travelDate
        )
        stopResult.second?.let { return it }

        val stopList = stopResult.first ?: run {
            logger.error { "Stop tariff response is null" }
            return ValidationError(ErrorCode.NotValidStop.code, "StopTariff response is null")
        }
        if (stopList.isEmpty()) {
            logger.error { "Stop tariff response is empty" }
            return ValidationError(ErrorCode.NotValidStop.code, "")
        }

        // Every stop must have an id. The display name is "id/name", for example "42/Main", or
        // empty when the name is null or empty.
        stopBlueprint.stops = stopList.map { stop ->
            val id = stop.id!!
            val name = stop.name
            val displayName = if (name.isNullOrEmpty()) "" else "${stop.id}/${stop.name}"
            StopOption(id, displayName)
        }
        // A list with exactly one stop selects it automatically.
        if (stopBlueprint.stops.size == 1) {
            stopBlueprint.selectedStop = stopBlueprint.stops.first()
        }
        // Drop a selected stop that is no longer offered
        val selectedStop = stopBlueprint.selectedStop
        if (selectedStop != null) {
            if (!stopBlueprint.stops.map { it.id }.contains(selectedStop.id)) {
                // A required blueprint with a stale selection fails with NotValidStop, while an
                // optional one just clears its selection.
                if (stopBlueprint.isRequired) {
                    logger.error { "Selected stop is not valid" }
                    return ValidationError(ErrorCode.NotValidStop.code, "")
                }
                stopBlueprint.selectedStop = null
            }
        }
        // Every success path through the Oesterreich checks ends by calling updateProduct.
        updateProduct(product)
        return null
    }
}
