/*
 * Handles one tariff kind of product through the ticketing flow. It builds the option list from a
 * JSON product sequence, prices a product through the network provider, checks entitlements and
 * the chosen stop against the price level, and picks a product by id. Pricing and the entitlement
 * check both read options from the product's blueprint sequence by type. Pricing writes back the
 * active child product and main ticket detail, which later calls reuse. The same kind value serves
 * as the product code and as the tariff a product must carry to be matched.
 */
package ticketing.validator

import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.config2.ServerConfig
import app.device.now
import app.mapper.productBlueprintSequence1
import app.products.ParentProductBlueprint
import app.ticket.TaggedStringSupplier
import api.DefaultTicketingEfaNetworkProvider
import api.createChildProduct
import blueprint.BlueprintListFactory
import fare.options.TariffOptionsParser
import json.JsonAttributes
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.LogMessageSupplier
import ticketing.OrderMessage
import ticketing.OriginZoneIdProductOption
import ticketing.OriginZoneNameProductOption
import ticketing.Price
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.StartStopProductOption
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.shop.ShoppingCart

class OrderRuleHandler : ProductProcessor() {

    /**
     * Returned as the product code and compared, ignoring case, against each product's tariff in
     * findMatchingProduct.
     */
    private val kind = "MVV"

    override fun getProductCode(): String = kind

    override fun fetchProductOptions(
        productBlueprint: ParentProductBlueprint?,
        productSequenceObject: JsonAttributes,
        isVariant: Boolean
    ): List<BlueprintItem> {
        val blueprintList = BlueprintListFactory.create(productSequenceObject, "blueprintListObject")
        val parser = TariffOptionsParser()

        // A parser result of null leaves that option out of the list.
        parser.parseOriginStop(productSequenceObject, true)?.also { blueprintList.add(it) }
        parser.parseValidFrom(productSequenceObject, isVariant)?.also { blueprintList.add(it) }
        parser.parseProductNumber(productSequenceObject)?.also { blueprintList.add(it) }
        // The price level is parsed against the blueprint's child products, or against null when
        // no blueprint is given.
        parser.parsePriceLevel(productSequenceObject, productBlueprint?.childProducts)
            ?.also { blueprintList.add(it) }
        parser.parseTicketHolder(productSequenceObject)?.also { blueprintList.add(it) }

        return blueprintList
    }

    override suspend fun priceProduct(
        product: Product,
        checkOnly: Boolean,
        checkEntitlements: Boolean,
        serverConfig: ServerConfig?,
        shopBackend: ShopBackend,
        loginParameters: LoginParameters,
        shoppingCart: ShoppingCart
    ): TicketingError? {
        // A full pricing run, or a check of a product that has child products, resolves a child
        // product and may call the network. A check-only run on a product without children goes to
        // the else branch, which builds the active child from the product itself.
        if (!checkOnly || product.childProducts.isNotEmpty()) {

            // Its length, when present, becomes the validity start sent to the network.
            val childBlueprint =
                product.productBlueprintSequence1().asSequence().firstOrNull { x -> x is ChildBlueprint? } as ChildBlueprint?

            var findValidChildProductResult: Pair<ChildProduct?, TicketingError?>? = null
            // A child product is searched for when only checking, or when none is active yet; an
            // error from the search ends pricing at once.
            if (checkOnly || product.activeChildProduct == null) {
                findValidChildProductResult = findValidChildProduct(product)
                if (findValidChildProductResult?.second != null) {
                    return findValidChildProductResult.second
                }

                // When checking, finding no valid child means the chosen options form no valid
                // combination.
                if (checkOnly && findValidChildProductResult?.first == null) {
                    return TicketingError.fromError(ErrorCode.NotValidCombination, null)
                }
            }

            this.client.log(
                LogMessageSupplier(
                    3,
                    findValidChildProductResult
                )
            )

            // The network call is skipped only when checking and the found child has the same
            // efaId as the active one, so a repeated check with unchanged options makes no
            // request. A full run always calls the network.
            if (!(checkOnly && product.activeChildProduct?.efaId == findValidChildProductResult?.first?.efaId)) {

                // On a full run an existing active child is re-priced; otherwise the child found
                // above is used.
                val ap =
                    if(!checkOnly && product.activeChildProduct !=null) product.activeChildProduct
                    else findValidChildProductResult?.first

                this.client.log(
                    OrderMessage(3, ap)
                )

                // serverConfig must be non-null here, or the non-null assertion throws. A missing
                // tariff is sent as an empty authority.
                val networkProvider = DefaultTicketingEfaNetworkProvider(serverConfig!!)
                val ticketAuthority = product.tariff ?: ""
                val pair = networkProvider.createChildProduct(
                    ticketAuthority = ticketAuthority,
                    clientAppId = ap!!.efaId,
                    validFrom = childBlueprint?.length ?: now()
                )

                // A network error is returned without touching the product, so its previous active
                // child and ticket detail stay as they were.
                if (pair.second != null) {
                    return pair.second
                }

                val ticketDetail = pair.first
                // The price falls back to 0.0 when the network returns no ticket detail; the copy
                // keeps the child's other fields.
                val updatedChildProduct = ap.copy(
                    price = Price(ticketDetail?.priceBrutto ?: 0.0),
                    quotaPurchaseInfo = ticketDetail
                )

                // Both fields are set together, so a later check-only call without child products
                // can rebuild the active child from mainTicketDetail.
                product.mainTicketDetail = ticketDetail
                product.activeChildProduct = updatedChildProduct
            }

        } else {
            // Without child products the product acts as its own child: efaId and name are copied,
            // and the price is set only when a stored ticket detail exists.
            product.activeChildProduct = ChildProduct(
                efaId = product.efaId,
                name = product.name,
                quotaPurchaseInfo = product.mainTicketDetail
            )

            if (product.mainTicketDetail != null) {
                product.activeChildProduct!!.price = Price(product.mainTicketDetail!!.priceBrutto)
            }
        }

        // The permission check runs only when a child is active and totalCredit exceeds 1;
        // serverConfig must then be non-null.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            applyPermissionCheck(product, serverConfig!!, shopBackend, loginParameters, shoppingCart)
        }

        return null
    }

    override suspend fun checkTicketEntitlement(
        product: Product,
        validateCompleteness: Boolean,
        userBackend: PersonalizationBackend,
        serverConfig: ServerConfig?,
        loginParameters: LoginParameters?
    ): TicketingError? {
        // Entitlements are checked only when login parameters are given, and any error from that
        // check is returned before completeness is looked at.
        if (loginParameters != null) {
            val result = checkEntitlements(
                product = product,
                loginParameters = loginParameters,
                userBackend = userBackend
            )

            if (result != null) {
                return result
            }
        }

        if (!validateCompleteness) {
            return null
        }

        // Invisible options are selected before the options below are read.
        selectInvisibleOptions(product)

        // A missing price level, child blueprint or start stop option, or a start stop without a
        // chosen value, ends the check with no error.
        val priceLevelProductOption =
            product.productBlueprintSequence1().asSequence().firstOrNull { x -> x is PriceLevelProductionOption? } as PriceLevelProductionOption?

        if (priceLevelProductOption == null) {
            return null
        }

        val childBlueprint =
            product.productBlueprintSequence1().asSequence().firstOrNull { x -> x is ChildBlueprint? } as ChildBlueprint?

        if (childBlueprint == null) {
            return null
        }

        val startStopProductOption =
            product.productBlueprintSequence1().asSequence().firstOrNull { x -> x is StartStopProductOption? } as StartStopProductOption?

        if (startStopProductOption == null) {
            return null
        }

        val originStopId = (startStopProductOption.actualDataValue ?: return null).id
        // Zones for the origin stop are fetched at the child blueprint's date, or at now when it
        // has none.
        val networkProvider = DefaultTicketingEfaNetworkProvider(serverConfig!!)
        val result = networkProvider.fetchStopZones(
            dateInfo = childBlueprint.actualData ?: now(), stopIds = null, stopId = originStopId
        )
        if (result.second != null) {
            return result.second as TicketingError
        }

        // Only results whose tariff authority matches the product's tariff, ignoring case,
        // contribute zone lists, and results without zones are dropped.
        val overlappingZones: List<String>? = result.first?.filter { rc ->
            rc.tariffAuthority.equals(product.tariff, true)
        }?.mapNotNull { it.zones }?.let {
            Eb.s_2.e0(
                Eb.s_2.w(
                    Eb.s_2.E(
                        it
                    )
                )
            )
        }

        // No zone for the product's tariff means the stop cannot be used. Otherwise the zones,
        // joined with slashes, are written into both origin zone options when they exist.
        if (overlappingZones.isNullOrEmpty()) {
            return TicketingError.fromError(ErrorCode.NotValidStop, null)
        }

        (product.productBlueprintSequence1().asSequence()
            .firstOrNull { x -> x is OriginZoneNameProductOption } as OriginZoneNameProductOption?)?.actualData =
            overlappingZones.joinToString("/")
        (product.productBlueprintSequence1().asSequence()
            .firstOrNull { x -> x is OriginZoneIdProductOption } as OriginZoneIdProductOption?)?.actualData =
            overlappingZones.joinToString("/")

        val priceLevelValue = priceLevelProductOption.actualData?.value
        if (priceLevelValue != null) {
            // an 'M' in the price level stands for zone 0
            val zones = priceLevelValue.replace('M', '0')

            // The digits give the zone range. One digit is a single zone, two or three take the
            // first and last digit, and four take two digits from each end. Example: 'M2' becomes
            // '02' and the range 0..2, while '1012' gives 10..12. Any other length, including
            // empty, is an invalid combination.
            val priceLevelIntRange = when (zones.length) {
                1 -> zones.toInt()..zones.toInt()
                2 -> zones.take(1).toInt()..zones.takeLast(1).toInt()
                3 -> zones.take(1).toInt()..zones.takeLast(1).toInt()
                4 -> zones.take(2).toInt()..zones.takeLast(2).toInt()
                else -> return TicketingError.fromError(ErrorCode.NotValidCombination, null)
            }

            // Zone ids become zone numbers by subtracting 1000, so '1002' counts as zone 2.
            val minZone = overlappingZones.minOf { zoneExtraction ->
                zoneExtraction.toInt() - 1000
            }

            val maxZone = overlappingZones.maxOf { zoneExtraction ->
                zoneExtraction.toInt() - 1000
            }

            // The stop is rejected only when neither its lowest nor its highest zone lies in the
            // range, so one end inside is enough. Example: range 0..2 with zones 2 and 3 passes,
            // while zones 3 and 4 fail and log a warning with the range.
            if (!priceLevelIntRange.contains(minZone) && !priceLevelIntRange.contains(maxZone)) {
                this.client.warn(TaggedStringSupplier(5, priceLevelIntRange))
                return TicketingError.fromError(ErrorCode.StopIsNotMatchingThePriceLevel, null)
            }
        }
        return null
    }

    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isMining: Boolean
    ): Product? {
        // Only the part before the first '-' is compared with efaId. The first product with that
        // id whose tariff equals kind, ignoring case, is returned, otherwise null. An empty
        // product id gives null.
        if (productDataForm.productId.isNotEmpty()) {
            val split = productDataForm.productId.split("-")
            var product: Product? = null
            for (productObject in productList) {
                if (productObject.efaId == split[0]) {
                    if (productObject.tariff.equals(kind, true)) {
                        product = productObject
                        break
                    }
                }
            }
            return product
        } else {
            return null
        }
    }
}
