/*
 * Turns product blueprints fetched over HTTP into Product objects for two callers, a general
 * product list and a trip-results list. Each public suspend method checks the URL, requests the
 * list through HTTP.ProductListModule and returns a pair that holds either the products or an
 * error. The conversion drops blueprints outside their validity window and reads ticket
 * dependencies, bonus tickets, the payment blacklist, terms and authorization hints from the raw
 * JSON. The general path asks the last TariffValidator that matches the tariff to build options,
 * while the trip-results path builds options itself from known JSON keys. Both paths call the two
 * open hooks once per product, so subclasses can supply the from-price and custom properties.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import app.json2.toJsonObject
import net.belteria.ticketing.AreaChoiceProductOption
import net.belteria.ticketing.AuthorizationPermissionProductionOption
import ticketing.AuthorizationRequiredHint
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.EavCodeProductOption
import net.belteria.ticketing.EndStopProductOption
import net.belteria.ticketing.ExtraTariffAreasProductOption
import net.belteria.ticketing.GuestOrderConfiguration
import net.belteria.ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.OriginZoneNameProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductCategory
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.RouteAreasProductOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.TargetZoneNameProductOption
import ticketing.TermsAndConditions
import ticketing.TicketDependency
import net.belteria.ticketing.TicketManager
import net.belteria.ticketing.ValidUntilProductOption
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.add
import net.belteria.ticketing.extension.firstOfMonth
import net.belteria.ticketing.extension.lastMonday
import net.belteria.ticketing.extension.toStringMap
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.ErrorException
import net.belteria.ticketing.http.HTTP
import net.belteria.ticketing.validator.TariffValidator

/**
 * Used only for debug messages while reading TicketNeeded and TicketAdded entries.
 */
private val logger = Logging.logger("ProductListGenerator")

/**
 * Order in tariffValidators matters: when several validators match a tariff, ignoring case, the
 * one latest in the list builds the options.
 */
open class ProductListGenerator(private val tariffValidators: List<TariffValidator>) {

    // isExternal is passed on to the validators for both parent and child options. The result is
    // either (products, null) or (null, error), never both set.
    suspend fun generateProductList(url: String?, isExternal: Boolean = false): Pair<List<Product>?, BelteriaError?> {
        // A null URL returns an internal error at once, without any request.
        url ?: run {
            return (Pair(
                null,
                TicketingError(
                    code = TicketingErrorCodes.InternalError.code,
                    message = "No URL provided for product list"
                )
            ))
        }

        // requestProductList yields a Result. Its success value or the error inside its failure
        // decides which side of the pair is filled.
        return HTTP.ProductListModule.requestProductList(url).let {
            // On failure the error carried by the ErrorException is returned to the caller
            // unchanged.
            val error = if (it.isFailure) (it.exceptionOrNull() as ErrorException).error else null
            val response = it.getOrNull()
            // A success that holds a null response falls through to the fallback error below.
            if (error == null && response != null) {
                val list = this.generateProductListFromBlueprint(response.products, isExternal)
                Pair(list, null)
            } else {
                // This message is only used when there is no error from the request but also no
                // response body.
                val errorResponse = error ?: TicketingError(
                    code = TicketingErrorCodes.InternalError.code,
                    message = "DirectProductListRequest Response was empty"
                )
                Pair(null, errorResponse)
            }
        }
    }

    // Keeps the input order and skips invalid blueprints. An empty input gives an empty list, not
    // an error.
    private fun generateProductListFromBlueprint(
        bluePrintList: List<ParentProductBlueprint>,
        isExternal: Boolean = false
    ): List<Product> {
        if (bluePrintList.isEmpty()) return emptyList()
        val productList = mutableListOf<Product>()

        bluePrintList.forEach { blueprint ->
            // check valid time frame
            val validTime = DateTime() >= blueprint.validFrom &&
                (blueprint.validUntil == null || DateTime() <= blueprint.validUntil)

            // return@forEach acts like continue: only this blueprint is skipped. A null validUntil
            // means the blueprint never expires.
            if (!validTime) {
                return@forEach
            }

            // generate blue print objects
            val ticketNeededList = when (blueprint.customOptionsRequiredBlueprint?.containsKey("TicketNeeded")) {
                // A missing required-options object gives null and a missing key gives false. Both
                // leave the list null rather than empty, so Product can tell "no dependencies"
                // from "none listed".
                null -> null
                false -> null
                true -> {
                    logger.debug { "customOptionsRequiredBlueprint contains TicketNeeded" }
                    // TicketNeeded must be a JSON array of objects, each with EfaId and Name
                    // primitives; any other shape throws and stops the whole conversion.
                    val dependencyArray = blueprint.customOptionsRequiredBlueprint!!["TicketNeeded"] as kotlinx.serialization.json.JsonArray
                    dependencyArray.map {
                        val dependency = (it as kotlinx.serialization.json.JsonObject)
                        logger.debug { "Reading TicketNeeded entry" }
                        TicketDependency(
                            efaId = dependency["EfaId"]!!.jsonPrimitive.content,
                            name = dependency["Name"]!!.jsonPrimitive.content
                        )
                    }.toMutableList()
                }
            }

            // TicketAdded has the same array-of-objects shape as TicketNeeded; its entries become
            // the product's bonusTickets.
            val ticketAddedList = when (blueprint.customOptionsRequiredBlueprint?.containsKey("TicketAdded")) {
                null -> null
                false -> null
                true -> {
                    val dependencyArray = blueprint.customOptionsRequiredBlueprint!!["TicketAdded"] as kotlinx.serialization.json.JsonArray
                    logger.debug { "customOptionsRequiredBlueprint contains TicketAdded" }
                    dependencyArray.map {
                        val dependency = (it as kotlinx.serialization.json.JsonObject)
                        logger.debug { "Reading TicketAdded entry" }
                        TicketDependency(
                            efaId = dependency["EfaId"]!!.jsonPrimitive.content,
                            name = dependency["Name"]!!.jsonPrimitive.content
                        )
                    }.toMutableList()
                }
            }

            // Each blacklist entry must be a non-empty JSON object; only its first key is used and
            // parsed as an Int, so {"3": …} gives 3 and the values are ignored.
            val paymentMethodBlacklist = blueprint.paymentMethodBlacklist?.map {
                val entry = it.jsonObject
                entry.keys.first().toInt()
            }?.toMutableList()

            // Each map entry keeps its key as the identifier plus title, text and links; a null
            // map stays null.
            val termsAndConditions =
                blueprint.termsAndConditions?.map { sentry -> TermsAndConditions(sentry.key, sentry.value.title , sentry.value.text, links = sentry.value.links) }?.toMutableList()

            // generate product options
            val productOptions = this.generateProductOptions(
                blueprintObject = blueprint,
                blueprintListObject = blueprint.configurableOptionsBlueprint,
                isExternal = isExternal
            )
            // Custom required options from the validator are dropped when a configurable option
            // has the same optionKey plus optionSubType string, so configurable options take
            // precedence. For example, configurable ("Date", "From") removes a custom ("Date",
            // "From").
            val customOptions = this.generateProductOptions(
                blueprintObject = blueprint,
                blueprintListObject = blueprint.customOptionsRequiredBlueprint,
                isExternal = isExternal,
                isCustomOptions = true
            ).filterNot {
                // The check runs over every configurable option for each custom option, which is
                // quadratic in the option counts.
                productOptions.any { option -> (option.optionKey + option.optionSubType) == (it.optionKey + it.optionSubType) }
            }.toMutableList()

            // customOptions is mutable so that the authorization option built by the tariff's
            // ProductOptionGenerator can be appended after the de-duplication. Hints are null when
            // the blueprint has no hint map.
            val authorizationRequiredHints = if (blueprint.authorizationRequired != null) {
                val generator = ProductOptionGenerator.getGenerator(blueprint.tariff)
                customOptions.add(generator.generateAuthorizationRequiredOption(blueprint.authorizationRequired))
                blueprint.authorizationRequired.hint?.map { hint -> AuthorizationRequiredHint(hint.key, hint.value.title, hint.value.text) }?.toMutableList()
            } else {
                null
            }

            // source = 0 marks products from this path; the trip-results path uses 1. efaId and
            // name fall back to empty strings and totalCredit falls back to 1. Optional custom
            // options are not filtered against the configurable ones.
            val product = Product(
                tariff = blueprint.tariff,
                tariffDisplay = blueprint.tariffDisplay,
                efaId = blueprint.efaId ?: "",
                description = TicketManager.parseTranslatedText(blueprint.description),
                rawDescriptionMap = blueprint.description,
                name = blueprint.name ?: "",
                shortDescription = TicketManager.parseTranslatedText(blueprint.shortDescription),
                rawShortDescriptionMap = blueprint.shortDescription,
                isHidden = blueprint.productHidden,
                fromPrice = getFromPriceBasedOnChildren(blueprint),
                configurableOptions = productOptions,
                customRequiredOptions = customOptions,
                customOptionalOptions = generateProductOptions(
                    blueprintObject = blueprint,
                    blueprintListObject = blueprint.customOptionsOptionalBlueprint,
                    isExternal = isExternal,
                    isCustomOptions = true
                ),
                childProducts = this.generateChildProducts(
                    productBlueprint = blueprint,
                    isExternal = isExternal
                ),
                totalCredit = blueprint.totalCredit ?: 1,
                sort = blueprint.sort,
                productCategory = this.generateProductCategory(blueprint),
                canBePurchasedExternally = this.checkCanBePurchasedExternally(blueprint),
                ticketDependencies = ticketNeededList,
                bonusTickets = ticketAddedList,
                source = 0,
                areaRestriction = blueprint.areaRestriction,
                jpOnly = blueprint.jpOnly,
                isBestSelling = blueprint.isBestSelling,
                paymentMethodBlacklist = paymentMethodBlacklist,
                termsAndConditions = termsAndConditions,
                authorizationRequiredHints = authorizationRequiredHints,
                guestOrderConfiguration = blueprint.guestOrderQualified?.let {
                    // A guest order configuration exists only when the blueprint carries
                    // guestOrderQualified; otherwise the field stays null.
                    GuestOrderConfiguration(it.providers)
                }
            )

            // Set after construction because it comes from the overridable hook; the base hook
            // gives an empty object.
            product.customProperties = this.generateCustomProperties(blueprint)
            productList.add(product)
        }

        return productList
    }

    // An explicit externalPurchase of true wins. Otherwise the ExternalPurchase entry of the
    // configurable options is read as a boolean. A missing key, a null value or anything that
    // cannot be read as a boolean yields false, the last through the catch.
    private fun checkCanBePurchasedExternally(productBlueprint: ParentProductBlueprint): Boolean {
        return try {
            if (productBlueprint.externalPurchase == true) {
                // This return leaves the function directly from inside the try, skipping the
                // configurable-options check.
                return true
            }
            productBlueprint.configurableOptionsBlueprint?.let {
                if (it.containsKey("ExternalPurchase")) {
                    val value = (it["ExternalPurchase"])
                    value?.let { v ->
                        v.jsonPrimitive.boolean
                    } ?: false
                } else { false }
            } ?: false
        } catch ( ex: Exception) { false }
    }

    // Returns null when the blueprint has no category object; otherwise missing fields fall back
    // to defaults rather than failing.
    private fun generateProductCategory(productBlueprint: ParentProductBlueprint): ProductCategory? {
        val bp = productBlueprint.productCategoryBlueprint
        if (bp == null) {
            return null
        }
        // A JSON object holds translations and goes through parseTranslatedText; a primitive is
        // used as it stands; any other shape or a missing key gives an empty name.
        val name = when (val p = bp["Name"]) {
            is kotlinx.serialization.json.JsonObject -> TicketManager.parseTranslatedText(p.toStringMap())
            is kotlinx.serialization.json.JsonPrimitive -> p.content
            else -> ""
        }
        // Description follows the same object-or-primitive rule as Name.
        val description = when (val p = bp["Description"]) {
            is kotlinx.serialization.json.JsonObject -> TicketManager.parseTranslatedText(p.toStringMap())
            is kotlinx.serialization.json.JsonPrimitive -> p.content
            else -> ""
        }
        // A missing Sort gives -1; a Sort value that is not an integer throws, because .int does
        // not fall back.
        val sort = bp["Sort"]?.jsonPrimitive?.int ?: -1
        // Tariff and TariffDisplay default to empty strings when absent.
        val tariff = bp["Tariff"]?.jsonPrimitive?.content ?: ""
        val tariffDisplay = bp["TariffDisplay"]?.jsonPrimitive?.content ?: ""
        // Arguments are positional in the order sort, tariff, tariffDisplay, description, name, so
        // reordering ProductCategory's parameters would silently swap values.
        return ProductCategory(sort, tariff, tariffDisplay, description, name)
    }

    // Builds one ChildProduct per child blueprint in order, with no validity-time filtering.
    // Options for the child are looked up by the parent's tariff.
    private fun generateChildProducts(productBlueprint: ParentProductBlueprint, isExternal: Boolean = false): List<ChildProduct> {
        val output = mutableListOf<ChildProduct>()
        // From the list fields parkingPlace, passengerType and persons only the first entry is
        // used, defaulting to "" or 1 passenger. priceLevelDisplay repeats the child name, and a
        // missing price becomes 0.0.
        productBlueprint.childProducts.forEach {
            output.add(
                ChildProduct(
                        efaId = it.efaId?: "",
                        description = TicketManager.parseTranslatedText(it.description),
                        rawDescriptionMap = it.description,
                        name = it.name ?: "",
                        shortDescription = TicketManager.parseTranslatedText(it.shortDescription),
                        rawShortDescriptionMap = it.shortDescription,
                        parkingPlace = it.parkingPlace?.firstOrNull() ?: "",
                        passengerType = it.passengerType?.firstOrNull() ?: "",
                        priceLevels = it.priceLevels?.filterNotNull() ?: listOf(),
                        priceLevelDisplay = it.name ?: "",
                        price = Price(
                                total = it.price ?: 0.0
                        ),
                        numberOfPassenger = it.persons?.firstOrNull() ?: 1,
                        customRequiredOptions = this.generateProductOptionsForChildProduct(
                                    blueprintListObject = it.customOptionsRequiredBlueprint,
                                    tariff = productBlueprint.tariff,
                                    isExternal = isExternal
                            ),
                        customOptionalOptions =  this.generateProductOptionsForChildProduct(
                                    blueprintListObject = it.customOptionsOptionalBlueprint,
                                    tariff = productBlueprint.tariff,
                                    isExternal = isExternal
                        ),
                        jpOnly = it.jpOnly,
                )
            )
        }
        // An empty childProducts list yields an empty list.
        return (output)
    }

    // The base implementation always returns a zero price; subclasses can override it to derive a
    // value from the blueprint.
    protected open fun getFromPriceBasedOnChildren(blueprint: ParentProductBlueprint): Price {
        return (Price(0.0))
    }

    // The base implementation returns an empty JSON object; subclasses can override it to add
    // properties.
    protected open fun generateCustomProperties(blueprint: ParentProductBlueprint): JsonObject {
        return mutableMapOf<String, JsonElement>().toJsonObject()
    }

    // Chooses the validator method by isCustomOptions: false builds configurable and custom
    // options, true builds custom ones only.
    private fun generateProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject?,
        isExternal: Boolean = false,
        isCustomOptions: Boolean = false
    ): List<ProductOption> {

        // A null options object yields no options, so the validator is never consulted.
        blueprintListObject ?: return emptyList()

        // the last registered validator for the tariff wins
        val validator = tariffValidators.lastOrNull { it.tariffKey.equals(blueprintObject.tariff, true) }
        // When no validator matches the tariff, the safe calls give null and the result becomes an
        // empty list.
        return (when (isCustomOptions) {
            false -> validator?.generateConfigurableAndCustomProductOptions(blueprintObject, blueprintListObject, isExternal)
            true -> validator?.generateCustomProductOptions(blueprintObject, blueprintListObject, isExternal)
        } ?: listOf())
    }

    // Child options have no parent blueprint object of their own, so null is passed in its place
    // and only the custom-options builder is used.
    private fun generateProductOptionsForChildProduct(
        blueprintListObject: JsonObject?,
        tariff: String,
        isExternal: Boolean = false
    ): List<ProductOption> {
        // A null options object yields no child options.
        blueprintListObject ?: return emptyList()
        // Uses the same case-insensitive, last-match-wins lookup as the parent path.
        val validator = tariffValidators.lastOrNull { it.tariffKey.equals(tariff, true) }
        return (validator?.generateCustomProductOptions(null, blueprintListObject, isExternal) ?: listOf())
    }

    // Mirrors generateProductList, including the null-URL and empty-response errors, but converts
    // through the trip-results builder and takes no isExternal flag.
    suspend fun generateProductListForTripResults(url: String?): Pair<List<Product>?, BelteriaError?> {
        url ?: run {
            return (Pair(
                null,
                TicketingError(
                    code = TicketingErrorCodes.InternalError.code,
                    message = "No URL provided for product list"
                )
            ))
        }

        // On failure the ErrorException's error is returned; a success without a response falls
        // back to the internal error below.
        return HTTP.ProductListModule.requestProductList(url).let {
            val error = if (it.isFailure) (it.exceptionOrNull() as ErrorException).error else null
            val response = it.getOrNull()
            if (error == null && response != null) {
                val list = this.generateTripResultProductListFromBlueprint(response.products)
                Pair(list, null)
            } else {
                val errorResponse = error ?: TicketingError(
                    code = TicketingErrorCodes.InternalError.code,
                    message = "TripResultsProductListRequest Response was empty"
                )
                Pair(null, errorResponse)
            }
        }
    }

    // Applies the same validity filter and the same dependency, blacklist and terms parsing as the
    // general path. Options are built locally instead of by validators, and custom required
    // options take precedence over configurable ones. Products carry source = 1 and fewer fields.
    private fun generateTripResultProductListFromBlueprint(bluePrintList: List<ParentProductBlueprint>): List<Product> {
        if (bluePrintList.isEmpty()) return emptyList()
        val productList = mutableListOf<Product>()

        bluePrintList.forEach { blueprint ->
            val validTime = DateTime() >= blueprint.validFrom &&
                (blueprint.validUntil == null || DateTime() <= blueprint.validUntil)

            // Skips only this blueprint; a null validUntil means no expiry.
            if (!validTime) {
                return@forEach
            }

            // generate blue print objects
            val ticketNeededList = when (blueprint.customOptionsRequiredBlueprint?.containsKey("TicketNeeded")) {
                null -> null
                false -> null
                true -> {
                    logger.debug { "customOptionsRequiredBlueprint contains TicketNeeded" }
                    // Expects the same array of EfaId/Name objects as the general path.
                    val dependencyArray = blueprint.customOptionsRequiredBlueprint!!["TicketNeeded"] as kotlinx.serialization.json.JsonArray
                    dependencyArray.map {
                        val dependency = (it as kotlinx.serialization.json.JsonObject)
                        logger.debug { "Reading TicketNeeded entry" }
                        TicketDependency(
                            efaId = dependency["EfaId"]!!.jsonPrimitive.content,
                            name = dependency["Name"]!!.jsonPrimitive.content
                        )
                    }.toMutableList()
                }
            }

            val ticketAddedList = when (blueprint.customOptionsRequiredBlueprint?.containsKey("TicketAdded")) {
                null -> null
                false -> null
                true -> {
                    // Expects the same array of EfaId/Name objects as TicketNeeded.
                    val dependencyArray = blueprint.customOptionsRequiredBlueprint!!["TicketAdded"] as kotlinx.serialization.json.JsonArray
                    logger.debug { "customOptionsRequiredBlueprint contains TicketAdded" }
                    dependencyArray.map {
                        val dependency = (it as kotlinx.serialization.json.JsonObject)
                        logger.debug { "Reading TicketAdded entry" }
                        TicketDependency(
                            efaId = dependency["EfaId"]!!.jsonPrimitive.content,
                            name = dependency["Name"]!!.jsonPrimitive.content
                        )
                    }.toMutableList()
                }
            }

            // Only the first key of each entry counts and must parse as an Int.
            val paymentMethodBlacklist = blueprint.paymentMethodBlacklist?.map {
                val entry = it.jsonObject
                entry.keys.first().toInt()
            }?.toMutableList()

            val termsAndConditions = blueprint.termsAndConditions?.map { t -> TermsAndConditions(t.key, t.value.title , t.value.text, links = t.value.links) }?.toMutableList()

            // Only the hints are read here; the matching option is appended below without going
            // through a ProductOptionGenerator.
            val authorizationRequiredHints = blueprint.authorizationRequired?.hint?.map { hint -> AuthorizationRequiredHint(hint.key, hint.value.title, hint.value.text) }?.toMutableList()

            // Kept mutable so that the authorization option can be appended after the local
            // options are built.
            val customRequiredOptions = this.generateTripResultsProductOptions(
                blueprint,
                blueprintListObject = blueprint.customOptionsRequiredBlueprint
            ).toMutableList()

            // The option starts with no data; it is added whenever the blueprint has an
            // authorizationRequired section, whatever that section holds.
            if (blueprint.authorizationRequired != null) { customRequiredOptions.add(AuthorizationPermissionProductionOption(actualData = null)) }

            // Unlike the general path, no raw description maps, sort, category, external-purchase
            // flag, jpOnly or guest configuration are set here.
            val product = Product(
                tariff = blueprint.tariff,
                tariffDisplay = blueprint.tariffDisplay,
                efaId = blueprint.efaId ?: "",
                description = TicketManager.parseTranslatedText(blueprint.description),
                name = blueprint.name ?: "",
                shortDescription = TicketManager.parseTranslatedText(blueprint.shortDescription),
                isHidden = blueprint.productHidden,
                fromPrice = getFromPriceBasedOnChildren(blueprint),
                configurableOptions = generateTripResultsProductOptions(
                    blueprint,
                    blueprintListObject = blueprint.configurableOptionsBlueprint
                ).filterNot {
                    // The reverse of the general path: configurable options whose key plus subtype
                    // string matches a custom required option are dropped.
                    customRequiredOptions.any { option -> (option.optionKey + option.optionSubType) == (it.optionKey + it.optionSubType) }
                },
                customRequiredOptions = customRequiredOptions,
                customOptionalOptions = generateTripResultsProductOptions(
                    blueprint,
                    blueprintListObject = blueprint.customOptionsOptionalBlueprint
                ),
                childProducts = this.generateChildProducts(
                    productBlueprint = blueprint
                ),
                totalCredit = blueprint.totalCredit ?: 1,
                ticketDependencies = ticketNeededList,
                bonusTickets = ticketAddedList,
                source = 1,
                areaRestriction = blueprint.areaRestriction,
                isBestSelling = blueprint.isBestSelling,
                paymentMethodBlacklist = paymentMethodBlacklist,
                termsAndConditions = termsAndConditions,
                authorizationRequiredHints = authorizationRequiredHints
            )

            // Uses the same overridable hook as the general path.
            product.customProperties = this.generateCustomProperties(blueprint)

            productList.add(product)
        }

        return productList
    }

    // Checks a fixed set of keys in a fixed order, so the result follows this code's order, not
    // the JSON order. Each key adds at most one option. Most entries take an optional object whose
    // Hidden or hidden flag controls visibility.
    private fun generateTripResultsProductOptions(
        blueprint: ParentProductBlueprint,
        blueprintListObject: JsonObject?,
    ): List<ProductOption> {
        // A null options object yields an empty list.
        blueprintListObject ?: return emptyList()
        val list = mutableListOf<ProductOption>()

        // Added only when the value is literally true; a false value adds nothing.
        if (blueprintListObject.containsKey("AuthorizationRequired")) {
            if (blueprintListObject["AuthorizationRequired"]?.jsonPrimitive?.boolean == true) {
                list.add(AuthorizationPermissionProductionOption(actualData = null))
            }
        }
        // An object with Hidden true suppresses the option; any other value, including null or a
        // primitive, adds one with no price levels yet.
        if (blueprintListObject.containsKey("PriceLevel")) {
            when (val c = blueprintListObject["PriceLevel"]) {
                is kotlinx.serialization.json.JsonObject -> {
                    if (c["Hidden"]?.jsonPrimitive?.boolean != true) {
                        list.add(PriceLevelProductionOption(availablePriceLevels = mutableListOf()))
                    }
                }
                else -> {
                    list.add(PriceLevelProductionOption(availablePriceLevels = mutableListOf()))
                }
            }
        }
        // Not guarded by containsKey: a missing key gives Kotlin null and falls into the empty
        // else branch. The JsonNull branch must stay before JsonPrimitive, because JsonNull is
        // itself a JsonPrimitive.
        when (val c = blueprintListObject["PriceLevelCode"]) {
            is JsonObject -> {
                // The first Values entry supplies both initial and actual data; for example,
                // {"Values":[{"Value":"7"}]} gives "7" with the option visible.
                list.add(
                    ProductNumberProductOption(
                        isFixed = true,
                        isVisible = !((c["Hidden"] ?: c["hidden"])?.jsonPrimitive?.boolean ?: false),
                        initialData = ((c["Values"] as? JsonArray)?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content,
                        actualData = ((c["Values"] as? JsonArray)?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content
                    )
                )
            }
            is JsonNull -> {
                list.add(ProductNumberProductOption(isVisible = false))
            }
            is JsonPrimitive -> {
                // A plain primitive becomes a fixed, hidden value; for example, "7" gives initial
                // and actual data "7".
                list.add(
                    ProductNumberProductOption(
                        isFixed = true,
                        isVisible = false,
                        initialData = c.content,
                        actualData = c.content,
                    )
                )
            }
            else -> {}
        }
        // The Persons value itself is ignored; counts come from each child's first persons entry.
        // For example, children with [2], [1], [2] and [] give [1, 2].
        if (blueprintListObject.containsKey("Persons")) {
            val arr = blueprint.childProducts.filter { it.persons?.isNotEmpty() ?: false }.mapNotNull { it.persons?.first() }.distinct().sorted()
            list.add(PassengerCountProductOption(availableNumberOfPassengers = arr))
        }
        // A null OriginStop always adds a visible start-stop option.
        if (blueprintListObject.containsKey("OriginStop")) {
            when (val c = blueprintListObject["OriginStop"]) {
                is kotlinx.serialization.json.JsonNull -> {
                    list.add(StartStopProductOption(isVisible = true))
                }
                else -> {
                    val stopConfig = c as JsonObject?
                    // an existing object is only used when it carries a "Hidden" flag that is not true
                    if (stopConfig?.containsKey("Hidden") != false && stopConfig?.get("Hidden")?.jsonPrimitive?.boolean != true) {
                        val option = StartStopProductOption(isVisible = true)
                        (stopConfig?.get("Filter") as JsonObject?)?.let {
                            // Only the origin stop copies a Filter object, as a string map, onto
                            // the option.
                            option.filter = it.toStringMap()
                        }
                        list.add(option)
                    }
                }
            }
        }
        // Same visibility rule as OriginStop, but no Filter is read.
        if (blueprintListObject.containsKey("DestinationStop")) {
            when (val c = blueprintListObject["DestinationStop"]) {
                is kotlinx.serialization.json.JsonNull -> {
                    list.add(EndStopProductOption(isVisible = true))
                }
                else -> {
                    val stopConfig = c as JsonObject?
                    if (stopConfig?.containsKey("Hidden") != false && stopConfig?.get("Hidden")?.jsonPrimitive?.boolean != true) {
                        list.add(EndStopProductOption(isVisible = true))
                    }
                }
            }
        }
        // The ValidFrom value must be an object. Hidden affects only the "now" case; the other
        // cases always build visible options.
        if (blueprintListObject.containsKey("ValidFrom")) {
            val c = blueprintListObject["ValidFrom"] as JsonObject
            val hidden = (c["Hidden"] ?: c["hidden"])?.jsonPrimitive?.boolean ?: false
            val type = if (c.containsKey("Type")) {
                c["Type"]!!.jsonPrimitive.content
            } else {
                null
            }
            val preSale = if (c.containsKey("PreSale")) {
                // PreSale drops every "d" and parses the rest, so "30d" gives 30. "now" or
                // non-numeric text gives null.
                c["PreSale"]!!.jsonPrimitive.content.replace("d", "").toIntOrNull()
            } else {
                null
            }
            // PreSale "now" selects a fixed option at the current time, whatever Type says.
            val now = if (c.containsKey("PreSale")) {
                "now" == c["PreSale"]!!.jsonPrimitive.content
            } else {
                false
            }
            // One timestamp is shared by the month, week and default cases so that their fields
            // agree.
            val currentDateTime = DateTime()
            val dateTimeOption = if (now == true) {
                DateTimeProductOption.createFixedNow(isVisible = !hidden)
            } else {
                when (type) {
                    "month" -> {
                        // The month case fixes the first of the current month but keeps the
                        // current time as initial and actual data. latestDate is the current time
                        // moved by the PreSale count.
                        val month = currentDateTime.firstOfMonth()
                        DateTimeProductOption(
                            "DateTime",
                            type = DateTimeProductOption.Type.MONTH_YEAR,
                            isFixed = true,
                            isVisible = true,
                            latestDate = if (preSale != null) currentDateTime.add(preSale) else null,
                            initialData = currentDateTime,
                            actualData = currentDateTime,
                            fixedDate = month,
                        )
                    }
                    "week" -> {
                        // The week case anchors every date on the last Monday, and the PreSale
                        // window is counted from that Monday rather than from now.
                        val dateTime = currentDateTime.lastMonday()
                        DateTimeProductOption(
                            "DateTime",
                            type = DateTimeProductOption.Type.WEEK,
                            isFixed = true,
                            isVisible = true,
                            earliestDate = dateTime,
                            latestDate = if (preSale != null) dateTime.add(preSale) else null,
                            initialData = dateTime,
                            actualData = dateTime,
                            fixedDate = dateTime,
                        )
                    }
                    "date" -> {
                        // This latest date comes from a fresh DateTime rather than
                        // currentDateTime, so it may differ from it by the time elapsed.
                        val dateTime = if (preSale != null) DateTime().add(preSale) else null
                        DateTimeProductOption(
                            "DateTime",
                            type = DateTimeProductOption.Type.FIXED_TIME,
                            isFixed = true,
                            isVisible = true,
                            latestDate = dateTime,
                            initialData = currentDateTime,
                            actualData = currentDateTime,
                            fixedDate = currentDateTime,
                        )
                    }
                    else -> {
                        // Any other Type, including a missing one, fixes both date and time at the
                        // current moment, with the same optional PreSale limit.
                        DateTimeProductOption.createFixedDateAndTime(
                            fixedDate = currentDateTime,
                            fixedTime = currentDateTime,
                            earliestDate = currentDateTime,
                            latestDate = if (preSale != null) currentDateTime.add(preSale) else null
                        )
                    }
                }
            }
            list.add(dateTimeOption)
        }
        // An object sets visibility from its Hidden flag, JsonNull adds a default option, and a
        // missing key or a primitive adds nothing.
        if (blueprintListObject["ValidUntil"] is kotlinx.serialization.json.JsonObject) {
            val c = blueprintListObject["ValidUntil"] as kotlinx.serialization.json.JsonObject
            list.add(ValidUntilProductOption(isVisible = !((c["Hidden"] ?: c["hidden"])?.jsonPrimitive?.boolean ?: false)))
        } else {
            if (blueprintListObject["ValidUntil"] is kotlinx.serialization.json.JsonNull) {
                list.add(ValidUntilProductOption())
            }
        }
        // RelationId that is null, or an object without Hidden set to true, adds a fixed option.
        if (blueprintListObject.containsKey("RelationId")) {
            val c = blueprintListObject["RelationId"]
            if (c is JsonNull || (c as JsonObject?)?.get("Hidden")?.jsonPrimitive?.boolean != true) {
                list.add(RelationIdValueProductionOption(isFixed = true))
            }
        }
        // The presence of the key alone adds a hidden origin-zone option; its value is not read.
        // OriginZoneId below works the same way.
        if (blueprintListObject.containsKey("OriginZoneName")) {
            list.add(OriginZoneNameProductOption(isVisible = false))
        }
        if (blueprintListObject.containsKey("OriginZoneId")) {
            list.add(OriginZoneIdProductOption(isVisible = false))
        }
        // Hidden decides only whether the option is added; the target-zone options are invisible
        // either way. TargetZoneId below follows the same rule.
        if (blueprintListObject.containsKey("TargetZoneName")) {
            val c = blueprintListObject["TargetZoneName"]
            if (c is JsonNull || (c as JsonObject?)?.get("Hidden")?.jsonPrimitive?.boolean != true) {
                list.add(TargetZoneNameProductOption(isVisible = false))
            }
        }
        if (blueprintListObject.containsKey("TargetZoneId")) {
            val c = blueprintListObject["TargetZoneId"]
            if (c is JsonNull || (c as JsonObject?)?.get("Hidden")?.jsonPrimitive?.boolean != true) {
                list.add(TargetZoneIdProductOption(isVisible = false))
            }
        }
        // An object supplies visibility and the first Values entry as data; any other value adds a
        // fixed, hidden option with no data.
        if (blueprintListObject.containsKey("EavCode")) {
            when (val c = blueprintListObject["EavCode"]) {
                is JsonObject -> {
                    list.add(
                        EavCodeProductOption(
                            isVisible = !((c["Hidden"] ?: c["hidden"])?.jsonPrimitive?.boolean ?: false),
                            initialData = ((c["Values"] as? JsonArray)?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content,
                            actualData = ((c["Values"] as? JsonArray)?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content
                        )
                    )
                }
                else -> {
                    list.add(EavCodeProductOption(isFixed = true, isVisible = false))
                }
            }
        }
        // A primitive value becomes the fixed, hidden area choice, while JsonNull leaves the data
        // null.
        if (blueprintListObject.containsKey("AreaChoice")) {
            when (val c = blueprintListObject["AreaChoice"]) {
                is JsonObject -> {
                    list.add(
                        AreaChoiceProductOption(
                            isFixed = true,
                            isVisible = !((c["Hidden"] ?: c["hidden"])?.jsonPrimitive?.boolean ?: false),
                            initialData = ((c["Values"] as? JsonArray)?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content,
                            actualData = ((c["Values"] as? JsonArray)?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content
                        )
                    )
                }
                else -> {
                    list.add(
                        AreaChoiceProductOption(
                            isFixed = true,
                            isVisible = false,
                            initialData = if (c is JsonNull) null else c?.jsonPrimitive?.content,
                            actualData = if (c is JsonNull) null else c?.jsonPrimitive?.content
                        )
                    )
                }
            }
        }
        // Same object handling as PriceLevelCode; any other value adds a hidden option without
        // setting isFixed.
        if (blueprintListObject.containsKey("ProductNumber")) {
            when (val c = blueprintListObject["ProductNumber"]) {
                is JsonObject -> {
                    list.add(
                        ProductNumberProductOption(
                            isFixed = true,
                            isVisible = !((c["Hidden"] ?: c["hidden"])?.jsonPrimitive?.boolean ?: false),
                            initialData = ((c["Values"] as? JsonArray)?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content,
                            actualData = ((c["Values"] as? JsonArray)?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content
                        )
                    )
                }
                else -> {
                    list.add(ProductNumberProductOption(isVisible = false))
                }
            }
        }
        // The presence of the key alone adds a fixed, hidden route-areas option.
        if (blueprintListObject.containsKey("RouteAreas")) {
            list.add(RouteAreasProductOption(isFixed = true, isVisible = false))
        }
        if (blueprintListObject.containsKey("OriginStopTariffAuthorityAssignedId")) {
            // JsonNull is treated like a missing configuration, so the option is then visible.
            val element =  blueprintListObject["OriginStopTariffAuthorityAssignedId"].takeUnless { it is JsonNull } as JsonObject?
            val isHidden = element?.get("Hidden") ?: element?.get("hidden")
            list.add(
                OriginStopTariffAuthorityAssignedIdProductOption(
                    isFixed = true,
                    isVisible = !(isHidden?.jsonPrimitive?.boolean == true)
                )
            )
        }
        // The presence of the key alone adds a passenger-info option with its default settings.
        if (blueprintListObject.containsKey("TicketHolder")) {
            list.add(PassengerInfoProductOption())
        }
        // The presence of the key alone adds a fixed, hidden but enabled extra-tariff-area option.
        if (blueprintListObject.containsKey("ExtraTariffArea")) {
            list.add(ExtraTariffAreasProductOption(isFixed = true, isVisible = false, isEnabled = true))
        }

        // The options are returned in the order of the checks above.
        return list
    }

}
