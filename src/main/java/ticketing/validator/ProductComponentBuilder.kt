/*
 * Builds, prices and checks the products of one tariff, named by the fixed productCode, on top of
 * ProductProcessor. loadProductOptions assembles the options offered for a product blueprint:
 * price level and passenger count options derived from the child products come first, then the
 * options parsed by fetchProductOptions. resolveSelectedOption, priceProduct and
 * checkTicketEntitlement share a Product's mutable state: selectedChild, activeChildProduct,
 * mainTicketDetail and the options in allOptions. They look these options up by type and update
 * them in place with results from the network provider. findMatchingProduct and createProduct map
 * a ProductDataForm back onto a listed product using the part of its id before the first hyphen.
 */
package ticketing.validator

import api.DefaultTicketingEfaNetworkProvider
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.config2.ServerConfig
import app.products.ParentProductBlueprint
import app.task.SimpleTask
import events.ActivityEvent
import fare.options.TariffOptionsParser
import java.util.Locale
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import ticketing.AuthorizationPermissionProductionOption
import ticketing.BackendService
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.EndStopProductOption
import ticketing.OriginZoneIdProductOption
import ticketing.OriginZoneNameProductOption
import ticketing.PassengerCountProductOption
import ticketing.PassengerInfoProductOption
import ticketing.Price
import ticketing.PriceLevel
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductDescription
import ticketing.ProductNumberProductOption
import ticketing.ProductOption
import ticketing.ProductOption2
import ticketing.RelationIdValueProductionOption
import ticketing.StartStopProductOption
import ticketing.TicketOptionVariant
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.data.RelationArea
import ticketing.error.ErrorCode
import ticketing.error.ErrorKind
import ticketing.error.TicketingError
import ticketing.error.productDataFormError
import ticketing.shop.ShoppingCart

class ProductComponentBuilder : ProductProcessor() {

    /**
     * Returned by getProductCode and compared, ignoring case, with each product's tariff when a
     * form is matched to a product.
     */
    private val productCode = "VRS"

    /**
     * Collects the options parsed from the blueprint JSON in a fixed order: origin stop,
     * valid-from, relation, origin zone id, origin zone name, product number, then ticket holder.
     * Each parser result that is null is skipped, so the list can be empty.
     */
    override fun fetchProductOptions(
        productData: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        liveMode: Boolean,
    ): List<ProductOption> {
        val fetchedOptions = mutableListOf<ProductOption>()
        val parseOptions = TariffOptionsParser()

        // Options flagged as hidden in the blueprint are not offered
        parseOptions.parseOriginStop(blueprintListObject, true)?.let {
            // The hidden check applies only when the blueprint entry is a JSON object. When the
            // entry is missing or not an object but the parser still returned an option, that
            // option is added as is.
            if (blueprintListObject["OriginStop"] is JsonObject) {
                val originStopOptions = blueprintListObject["OriginStop"] as JsonObject
                // Both spellings of the key are accepted, and "Hidden" takes precedence when both
                // are present.
                val hidden = originStopOptions["Hidden"] ?: originStopOptions["hidden"]
                // A missing flag counts as visible, because null falls back to true, so only an
                // explicit true drops the option. For example, {"Hidden": false} adds it and
                // {"hidden": true} drops it.
                if (hidden?.jsonPrimitive?.boolean?.not() ?: true) {
                    fetchedOptions += it
                }
            } else {
                fetchedOptions += it
            }
        }

        // Valid-from parsing receives liveMode. The relation option below is added with no hidden
        // check.
        parseOptions.parseValidFrom(blueprintListObject, liveMode)?.let {
            fetchedOptions += it
        }

        parseOptions.parseRelation(blueprintListObject)?.let {
            fetchedOptions += it
        }

        // Same hidden rule as for the origin stop, keyed on "OriginZoneId".
        parseOptions.parseOriginZoneId(blueprintListObject, true)?.let {
            if (blueprintListObject["OriginZoneId"] is JsonObject) {
                val originId = blueprintListObject["OriginZoneId"] as JsonObject
                val originHidden = originId["Hidden"] ?: originId["hidden"]
                if (originHidden?.jsonPrimitive?.boolean?.not() ?: true) {
                    fetchedOptions += it
                }
            } else {
                fetchedOptions += it
            }
        }

        // Unlike the two parsers above, the zone name parser gets no second argument. The hidden
        // rule is the same.
        parseOptions.parseOriginZoneName(blueprintListObject)?.let {
            if (blueprintListObject["OriginZoneName"] is JsonObject) {
                val originName = blueprintListObject["OriginZoneName"] as JsonObject
                val originHidden = originName["Hidden"] ?: originName["hidden"]
                if (originHidden?.jsonPrimitive?.boolean?.not() ?: true) {
                    fetchedOptions += it
                }
            } else {
                fetchedOptions += it
            }
        }

        // The product number and ticket holder options are added whenever they are parsed, with no
        // hidden check.
        parseOptions.parseProductNumber(blueprintListObject)?.let { fetchedOptions += it }
        parseOptions.parseTicketHolder(blueprintListObject)?.let { fetchedOptions += it }
        return fetchedOptions
    }

    /**
     * Puts the price level and passenger count options ahead of the options from
     * fetchProductOptions, so the order is price level, persons, then the parsed options. Each of
     * the first two is built only when its key appears in the blueprint.
     */
    override fun loadProductOptions(
        productData: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        liveMode: Boolean
    ): List<ProductOption> {
        val localOptions = mutableListOf<ProductOption>()

        // At least one child must carry a non-empty price level list. Otherwise a "PriceLevel" key
        // on its own adds nothing.
        val hasPriceLevels = productData.childProducts.any { it.priceLevels.isNullOrEmpty().not() }
        if (blueprintListObject.containsKey("PriceLevel") && hasPriceLevels) {
            localOptions += PriceLevelProductionOption(
                priceLevels = productData.childProducts.map {
                    // Only each child's first price level is paired with its localized short
                    // description. distinct removes only pairs that are equal in both parts. So
                    // two children with level "2" but different descriptions give two PriceLevel
                    // entries with the same id.
                    it.priceLevels?.firstOrNull() to BackendService.Localized.pickLocalized(it.shortDescription)
                }
                    .filter { it.first != null }
                    .distinct()
                    .map {
                        // Children without price levels are filtered out above, so the non-null
                        // assertion always holds here.
                        PriceLevel(
                            id = it.first!!,
                            description = it.second
                        )
                    }
            )
        }

        if (blueprintListObject.containsKey("Persons")) {
            // Takes the first persons value of each child that has one and drops duplicates,
            // keeping first-seen order. The option is added even when this list is empty.
            val possiblePersons = productData.childProducts.mapNotNull { it.persons?.first() }
                .distinct()
                .toList()

            localOptions += PassengerCountProductOption(
                possiblePersons = possiblePersons
            )
        }
        localOptions += fetchProductOptions(productData, blueprintListObject, liveMode)
        return localOptions
    }

    /**
     * Chooses product.selectedChild from the chosen price level. A current selection whose levels
     * contain the chosen id is kept, and the method returns at once. Otherwise the last child
     * listing that id becomes the selection, or null if none lists it. After that, a product with
     * exactly one child gets that child selected.
     */
    override fun resolveSelectedOption(product: Product) {
        val priceLevel = product.allOptions.asSequence()
            .filterIsInstance<PriceLevelProductionOption>()
            .firstOrNull()

        // Without a price level option the selection is left unchanged, apart from the
        // single-child rule below.
        priceLevel?.let { option ->
            val selectedPriceLevel = option.actualData?.id

            if (product.selectedChild != null &&
                product.selectedChild!!.priceLevels.contains(selectedPriceLevel)
            ) {
                // This early return also skips the dispatch and the single-child rule below.
                return
            }

            // Because of lastOrNull, the last child in list order wins when several share the
            // level. For example, if children A and B both list level "2", B is selected.
            product.selectedChild = product.childProducts
                .filter { child ->
                    child.priceLevels.contains(option.actualData?.id)
                }
                .lastOrNull()
        }
        // Dispatched on every path that gets past the early return, whether or not a price level
        // option exists.
        client.dispatch(SimpleTask(5))
        // A single child replaces whatever the price level search chose, including a null result.
        if (product.childProducts.size == 1) {
            product.selectedChild = product.childProducts.lastOrNull()
        }
    }

    /**
     * Creates the priced child product through the network provider and stores the result on the
     * product. The created detail goes to mainTicketDetail, and a copy of the chosen child with
     * price, detail and area number filled in becomes activeChildProduct. Returns the provider's
     * error or an invalid-combination error, or null on success. A permission check follows when
     * totalCredit is above one.
     */
    override suspend fun priceProduct(
        product: Product,
        liveMode: Boolean,
        isPhysicalTicket: Boolean,
        configuration: ServerConfig?,
        backend: ShopBackend,
        credentials: LoginParameters,
        cart: ShoppingCart
    ): TicketingError? {
        // Dispatched before any check, so the event also fires on runs that return early.
        client.dispatch(ActivityEvent(3))

        // A live product without children is not priced. Only the permission check may run, and
        // null is returned.
        if (liveMode && product.childProducts.isEmpty()) {
            if (product.activeChildProduct != null && product.totalCredit > 1) {
                applyPermissionCheck(product, configuration!!, backend, credentials, cart)
            }
            return null
        }

        val variant = product.allOptions.asSequence()
            .filterIsInstance<TicketOptionVariant>()
            .firstOrNull()
        val brickContainer = product.allOptions.asSequence()
            .filterIsInstance<ChildBlueprint>()
            .firstOrNull()
        // The length of the first ChildBlueprint option is passed as validFrom. When the option or
        // its length is missing, the current clock time is used in the call below.
        val validFrom = brickContainer?.length

        val filteredProducts = mutableListOf<ChildProduct>()

        // With a ProductOption2 variant in live mode, the child is found by the variant's current
        // id, which must occur as a substring of the child's efaId, and exactly one child may
        // match. For example, id "12" matches both "12" and "312", which gives two matches and an
        // error.
        if (liveMode && variant is ProductOption2) {
            filteredProducts += product.childProducts.filter {
                it.efaId.contains(variant.currentData?.id!!)
            }

            if (liveMode && (filteredProducts.size > 1 || filteredProducts.isEmpty())) {
                return TicketingError(ErrorCode.NotValidCombination.code, "")
            }
        } else if (liveMode && product.selectedChild != null) {
            // Otherwise, in live mode, every child with the selected child's efaId is kept, and
            // the first of them is used below.
            filteredProducts += product.childProducts.filter {
                it.efaId == product.selectedChild!!.efaId
            }
        }

        // In live mode, an empty filter result, which happens if the variant is not a
        // ProductOption2 and no child is selected, is reported as an invalid combination.
        val activeChildOption = if (liveMode) {
            filteredProducts.firstOrNull() ?: return TicketingError(ErrorCode.NotValidCombination.code, "")
        } else {
            // Outside live mode the current active child is priced as it is, and no filtering
            // takes place.
            product.activeChildProduct
        }

        // The relation id sent to the provider depends on the variant type. A ProductOption2 gives
        // the id of the last area of its last relation key, and a RelationIdValueProductionOption
        // gives its actual value's id. Any other type, or any missing link in the chain, gives
        // null.
        val roundPrice = when (variant) {
            is ProductOption2 -> {
                variant.currentData
                    ?.relationKeys
                    ?.lastOrNull()
                    ?.areas
                    ?.lastOrNull()
                    ?.id
            }
            is RelationIdValueProductionOption -> variant.actualDataValue?.id
            else -> null
        }

        // A missing tariff is sent as an empty string.
        val productResult = DefaultTicketingEfaNetworkProvider(configuration!!).createChildProduct(
            tariffRegion = product.tariff ?: "",
            efaId = activeChildOption!!.efaId,
            validFrom = validFrom ?: kotlinx.datetime.Clock.System.now(),
            equalityRelationId = roundPrice,
        )

        // The second element of the provider's pair carries an error. When it is set, that error
        // is returned before the product is modified.
        if (productResult.second != null) {
            return productResult.second
        }

        val ownNumberOption = product.allOptions.asSequence()
            .filterIsInstance<ProductNumberProductOption>()
            .firstOrNull()

        // A fixed product number option keeps its value. Otherwise it takes the product id from
        // the created detail, or an empty string when the detail or its id is missing.
        ownNumberOption?.let { option ->
            if (option.isFixed.not()) {
                option.actualDataValue = productResult.first
                    ?.properties
                    ?.productId ?: ""
            }
        }

        // The copy keeps the child's other fields, and a missing detail gives a price of 0.0. The
        // area number is replaced only in live mode, with the relation id chosen above.
        val newProduct = activeChildOption.copy(
            productPrice = Price(productResult.first?.priceBrutto ?: 0.0),
            productDetail = productResult.first,
            areaNumber = if (liveMode.not()) activeChildOption.areaNumber else roundPrice
        )

        // Both fields are set before the permission check below receives the product.
        product.mainTicketDetail = productResult.first
        product.activeChildProduct = newProduct

        if (product.activeChildProduct != null && product.totalCredit > 1) {
            applyPermissionCheck(product, configuration, backend, credentials, cart)
        }

        return null
    }

    /**
     * Does nothing outside live mode. In live mode it first refreshes the selected child and then
     * follows one of two paths. With a price level, a ProductOption2 variant and a ChildBlueprint,
     * it reloads the variant's data list when needed and fills the origin zone options from the
     * variant's current relation. With a RelationIdValueProductionOption in place of the
     * ProductOption2, it creates the child product and copies the relation's name and id into
     * those options. Any other mix of options returns null without network calls.
     */
    override suspend fun checkTicketEntitlement(
        product: Product,
        liveMode: Boolean,
        personalizationBackend: PersonalizationBackend,
        configuration: ServerConfig?,
        credentials: LoginParameters
    ): TicketingError? {
        if (liveMode.not()) return null

        // Updates selectedChild first. The lookups below search childProducts directly and do not
        // read it.
        resolveSelectedOption(product = product)

        val priceLevelOption = product.allOptions
            .asSequence()
            .filterIsInstance<PriceLevelProductionOption>()
            .firstOrNull()

        val variant = product.allOptions
            .asSequence()
            .filterIsInstance<TicketOptionVariant>()
            .firstOrNull()

        val durationOption = product.allOptions
            .asSequence()
            .filterIsInstance<ChildBlueprint>()
            .firstOrNull()

        val validFrom = durationOption?.length

        // The outer branch covers every case other than the full ProductOption2 set.
        if (priceLevelOption == null || variant !is ProductOption2 || durationOption == null) {
            if (variant is RelationIdValueProductionOption && durationOption != null && priceLevelOption != null) {
                val level = priceLevelOption.actualData?.id

                // A missing or blank level is not treated as an error: null is returned and
                // nothing is fetched.
                if (level.isNullOrBlank()) {
                    return null
                }

                // find takes the first child listing the level, whereas resolveSelectedOption
                // takes the last one.
                val selectedProduct = product.childProducts.find { selectedProduct ->
                    selectedProduct.priceLevels.contains(level)
                }
                val productId = selectedProduct?.efaId

                if (selectedProduct == null || productId == null) {
                    return TicketingError(ErrorCode.NotValidCombination.code, "")
                }

                // Unlike priceProduct, this call passes no relation id.
                val productResult = DefaultTicketingEfaNetworkProvider(configuration!!).createChildProduct(
                    tariffRegion = product.tariff ?: "",
                    efaId = productId,
                    validFrom = validFrom ?: kotlinx.datetime.Clock.System.now(),
                )

                if (productResult.second != null) {
                    return productResult.second
                }

                // Unlike in priceProduct, the product number is written even when the option is
                // fixed. A created detail without an id sets it to an empty string.
                product.allOptions.asSequence()
                    .filterIsInstance<ProductNumberProductOption>()
                    .firstOrNull()?.apply {
                        if (productResult.first != null) {
                            actualDataValue = productResult.first?.properties?.productId ?: ""
                        }
                    }

                // The relation's name and id are copied directly into the origin zone name and
                // zone id options.
                val productRelation = variant.actualDataValue

                if (productRelation != null && liveMode) {
                    val zoneNameOption = product.allOptions.asSequence()
                        .filterIsInstance<OriginZoneNameProductOption>()
                        .firstOrNull()

                    val zoneIdOption = product.allOptions.asSequence()
                        .filterIsInstance<OriginZoneIdProductOption>()
                        .firstOrNull()

                    zoneNameOption?.actualDataValue = productRelation.name
                    zoneIdOption?.actualData = productRelation.id
                }

                return null
            }
            return null
        }

        // From here on, the options are a price level option, a ProductOption2 variant and a
        // ChildBlueprint; the check above makes the smart casts hold.
        val level = priceLevelOption.actualData?.id

        if (level.isNullOrBlank()) {
            return null
        }

        val selectedProduct = product.childProducts.find { selectedProduct ->
            selectedProduct.priceLevels.contains(level)
        }
        val productId = selectedProduct?.efaId

        if (selectedProduct == null || productId == null) {
            return TicketingError(ErrorCode.NotValidCombination.code, "")
        }

        // The variant's list is reloaded when it is empty or was loaded for another product id,
        // compared ignoring case. For example, a list loaded for "ab-1" is kept for "AB-1". When
        // the list is kept, no product is created and the product number stays as it is.
        if (variant.availableDataList.isEmpty() ||
            variant.selectedEfaId.equals(productId, ignoreCase = true).not()
        ) {
            // The search sends the tariff lowercased with the root locale, while the creation call
            // below sends it unchanged.
            val idResult = DefaultTicketingEfaNetworkProvider(configuration!!).fetchTicketProducts(
                tariffRegion = product.tariff?.lowercase(Locale.ROOT) ?: "",
                efaId = productId,
                search = variant.parameters,
                validFrom = validFrom ?: kotlinx.datetime.Clock.System.now(),
            )

            if (idResult.second != null) {
                return idResult.second
            }

            // A null result leaves the variant as it was, but the child product is still created
            // below.
            idResult.first?.let {
                variant.availableDataList = it
                variant.selectedEfaId = productId

                if (liveMode) {
                    // Only a single result is selected automatically. With zero or several
                    // results, the actual data is set to null.
                    variant.updateActualData(
                        if (variant.availableDataList.size == 1) variant.availableDataList.lastOrNull() else null
                    )
                }
            }

            // Reads the ChildBlueprint length directly, which is the same value as validFrom
            // above.
            val productResult = DefaultTicketingEfaNetworkProvider(configuration).createChildProduct(
                tariffRegion = product.tariff ?: "",
                efaId = productId,
                validFrom = durationOption.length ?: kotlinx.datetime.Clock.System.now(),
            )

            if (productResult.second != null) {
                return productResult.second
            }

            product.allOptions.asSequence()
                .filterIsInstance<ProductNumberProductOption>()
                .firstOrNull()?.apply {
                    if (productResult.first != null) {
                        actualDataValue = productResult.first?.properties?.productId ?: ""
                    }
                }
        }

        // Runs whether or not the list was reloaded. A null current relation leaves the zone
        // options untouched.
        val productRelation = variant.currentData

        if (productRelation != null && liveMode) {
            val zoneNameOption = product.allOptions.asSequence()
                .filterIsInstance<OriginZoneNameProductOption>()
                .firstOrNull()

            val zoneIdOption = product.allOptions.asSequence()
                .filterIsInstance<OriginZoneIdProductOption>()
                .firstOrNull()

            // Both values come from the last area of the last relation key, the same area whose id
            // priceProduct sends as the relation id. A missing key or area writes null.
            zoneNameOption?.actualDataValue = productRelation.relationKeys
                .lastOrNull()
                ?.areas
                ?.lastOrNull()
                ?.name

            zoneIdOption?.actualData = productRelation.relationKeys.lastOrNull()
                ?.areas
                ?.lastOrNull()
                ?.id
        }

        return null
    }

    override fun getProductCode(): String {
        return productCode
    }

    /**
     * Returns the listed product whose efaId equals the form id's text before the first hyphen and
     * whose tariff matches productCode. For example, form id "123-4" finds efaId "123". An empty
     * form id gives null, and an id without a hyphen is compared whole.
     */
    override fun findMatchingProduct(productDataForm: ProductDataForm,
                                     productList: List<Product>,
                                     isPhysicalTicket: Boolean
    ): Product? {
        val formId = productDataForm.efaId
        val formIdR = formId.split("-")

        return if (formId.isNotEmpty()) {
            productList.find {
                it.efaId == formIdR.first() && it.tariff.equals(productCode, true)
            }
        } else {
            null
        }
    }

    /**
     * Rebuilds a product from a data form. It finds the listed product for the form's id, checks
     * the area restriction and the form data, then copies each of that product's options with form
     * values filled in and attaches a child built from the form as selectedChild. The result holds
     * either a product or an error, never both. Options of other types are left out, and the
     * customer card lists are emptied.
     */
    override suspend fun createProduct(
        form: ProductDataForm,
        products: List<Product>,
        productMap: Map<String, ProductDescription>,
        configuration: ServerConfig,
    ): Pair<Product?, TicketingError?> {
        val idSplitted = form.efaId.split("-")

        // At least one hyphen is required, unlike in findMatchingProduct. For example, "123" fails
        // here while "123-4" passes.
        if (idSplitted.size < 2) {
            return Pair(
                null,
                productDataFormError(
                    error = TicketingError,
                    errorKind = ErrorKind.NotValidEfaId.code,
                    message = "Efa id is not valid"
                )
            )
        }

        val sentenceProduct = products.find {
            it.efaId == idSplitted.first() && it.tariff.equals(productCode, true)
        } ?: return Pair(
            null,
            productDataFormError(
                error = TicketingError,
                errorKind = ErrorKind.NoMatchingProduct.code,
                message = "There isn't a matching product"
            )
        )

        // A product without a restriction accepts any form. Otherwise the form's value must match
        // ignoring case, so a form with no restriction fails.
        if (sentenceProduct.areaRestriction != null && sentenceProduct.areaRestriction.equals(
                other = form.areaRestriction,
                ignoreCase = true
            ).not()
        ) {
            return Pair(
                null,
                productDataFormError(
                    error = TicketingError,
                    errorKind = ErrorKind.AreaRestrictionNotMet.code,
                    message = "The area restriction of the data form does not match the product's restriction"
                )
            )
        }

        val sentenceOptions = sentenceProduct.allOptions
        val allOptions = mutableListOf<ProductOption>()

        // validateDataForm checks the whole option list before any single option is checked.
        val notValidTest = validateDataForm(form, sentenceOptions)
        if (notValidTest != null) {
            return Pair(null, notValidTest)
        }

        // Options are handled in the product's order, and the first failed requirement ends the
        // method with its error.
        sentenceOptions.forEach { sentenceOption ->
            val optionTest = checkOptionRequirements(sentenceOption, form)

            if (optionTest.first.not()) {
                return Pair(null, optionTest.second)
            }

            when (sentenceOption) {
                is ChildBlueprint -> {
                    // The form's length is written to four fields and showHorizontal is set to
                    // true. The ticket options stay as they were.
                    sentenceOption.copy(
                        ticketOptions = sentenceOption.ticketOptions,
                        showHorizontal = true,
                        products = form.length,
                        brickContainers = form.length,
                        length = form.length,
                        chronicles = form.length
                    ).also {
                        allOptions += it
                    }
                }

                is PriceLevelProductionOption -> {
                    // The form's single price level code becomes the current level, the actual
                    // level and the only available level.
                    allOptions += sentenceOption.copy(
                        currentData = PriceLevel(form.priceLevelCode),
                        priceLevels = listOf(PriceLevel(form.priceLevelCode)),
                        actualData = PriceLevel(form.priceLevelCode)
                    )
                }

                is RelationIdValueProductionOption -> {
                    // Only the form's last relation key is used. A missing key gives an empty id
                    // and an empty name.
                    val actualData = RelationArea(
                        id = form.relationKeys.lastOrNull()?.id ?: "",
                        name = form.relationKeys.lastOrNull()?.name ?: ""
                    )
                    allOptions += sentenceOption.copy(
                        previewData = actualData,
                        actualData = actualData,
                        availableDataList = listOf(actualData)
                    )
                }

                is StartStopProductOption -> {
                    // Both stops are taken from the form's start and end stops, here and for the
                    // end stop option below.
                    allOptions += sentenceOption.copy(
                        startStop = form.startStop,
                        endStop = form.endStop
                    )
                }

                is EndStopProductOption -> {
                    allOptions += sentenceOption.copy(
                        startStop = form.startStop,
                        endStop = form.endStop
                    )
                }

                is OriginZoneNameProductOption -> {
                    // The zone groups are flattened, and the last zone is used for both preview
                    // and actual data. Null groups or an empty result give null.
                    allOptions += sentenceOption.copy(
                        previewData = form.zoneGroups?.flatten()?.lastOrNull(),
                        actualData = form.zoneGroups?.flatten()?.lastOrNull()
                    )
                }

                is OriginZoneIdProductOption -> {
                    allOptions += sentenceOption.copy(
                        previewData = form.zoneGroups?.flatten()?.lastOrNull(),
                        actualData = form.zoneGroups?.flatten()?.lastOrNull()
                    )
                }

                is ProductNumberProductOption -> {
                    // An empty form number keeps the option as listed.
                    allOptions += if (form.productNumber.isNotEmpty()) {
                        sentenceOption.copy(
                            actualDataValue = form.productNumber,
                            previewDataValue = form.productNumber
                        )
                    } else {
                        sentenceOption
                    }
                }

                is AuthorizationPermissionProductionOption -> {
                    allOptions += sentenceOption.copy()
                }

                is PassengerInfoProductOption -> {
                    allOptions += sentenceOption.copy()
                }

                else -> Unit
            }
        }

        // The new child keeps the full form id, including the part after the hyphen, while the
        // parent was matched on the part before it. A non-empty form name takes precedence over
        // the product name. The area restriction is filled from the form's parkingPlace.
        val setCapacity = ChildProduct(
            efaId = form.efaId,
            productName = if (form.name.isNullOrEmpty().not()) form.name!! else sentenceProduct.name,
            productType = sentenceProduct.description,
            shortName = sentenceProduct.shortDescription,
            priceLevels = listOf(form.priceLevelCode),
            productPrice = Price(form.price),
            areaRestriction = form.parkingPlace,
            persons = form.numberOfPassengers,
            remainingQuota = form.remainingQuota,
        )

        return Pair(sentenceProduct.copy(
            allOptions = allOptions,
            availableCustomerCards = emptyList(),
            availableCustomerCardTypes = emptyList(),
            selectedChild = setCapacity
        ), null)
    }
}
