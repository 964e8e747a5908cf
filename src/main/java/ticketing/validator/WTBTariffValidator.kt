/*
 * Prepares, matches and prices products of the "WTB" tariff. fetchProductOptions turns the keys of
 * a JSON tariff object into option objects, which start mostly empty and disabled.
 * checkTicketEntitlement fills those options on the Product in place, using tariff information
 * fetched through TariffClient, and leaves an efaId and relation in prefilledTicketDetail.
 * priceProduct fetches again with that efaId and relation to store price and tariff information.
 * createProduct and findCreditTicketProduct match a catalogue product, rebuild its options from a
 * data form or credit ticket, and return a copy with child and mandatory products cleared.
 */
package ticketing.validator

import api.TariffClient
import api.fetchTariffInformation
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.blueprints.BlueprintListFactory
import app.config2.ServerConfig
import app.device.dateTimeOf
import app.device.now
import app.mapper.filterOf
import app.mapper.findOption
import app.mapper.plusDays
import app.products.ParentProductBlueprint
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import ticketing.AuthorizationPermissionProductionOption
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.EavCodeProductOption
import ticketing.ExtraTariffAreasProductOption
import ticketing.PassengerInfoProductOption
import ticketing.Price
import ticketing.PriceLevel
import ticketing.PriceLevelCodeProductOption
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductNumberProductOption
import ticketing.data.Properties
import ticketing.RelationIdTicketTypeProductionOption
import ticketing.RelationIdValueProductionOption
import ticketing.RouteAreasProductOption
import ticketing.StartStopProductOption
import ticketing.data.TicketDetail
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.data.RelationArea
import ticketing.error.ErrorCode
import ticketing.error.ErrorKind
import ticketing.error.ProductDataFormError
import ticketing.error.TicketingError
import ticketing.shop.CreditMyTicket
import ticketing.shop.ShoppingCart

/**
 * Keeps no state of its own: every method reads and writes only the Product, options and data
 * passed in, so calls for different products do not affect each other.
 */
class WTBTariffValidator : ProductProcessor() {

    /**
     * Used when includeAktionen is false. Does nothing unless the product has a relation value
     * option. It fetches tariff information for the product, then copies extra tariff areas and
     * route areas from the first relation key into the product's options, falling back to the
     * product's stored tariffInformation. Returns the fetch error, if any, and otherwise null.
     */
    private suspend fun loadTariffInformation(product: Product, serverConfig: ServerConfig): TicketingError? {
        val relationValueOption = product.findOption<RelationIdValueProductionOption>()
        val childBlueprint = product.findOption<ChildBlueprint>()
        if (relationValueOption == null) {
            return null
        }
        // The first relation key of the stored tariff information serves only as a fallback
        // relation for the fetch below.
        val relationKeyId = product.tariffInformation?.relationKeys?.firstOrNull()?.id
        val client = TariffClient(serverConfig)
        val tariff = product.tariff ?: ""
        // An efaId already placed in the ticket detail wins over the product's own efaId.
        val efaId = product.prefilledTicketDetail?.efaId ?: product.efaId
        // The selected validity date of the product is used when present, otherwise the current
        // time.
        val date = childBlueprint?.validFrom ?: now()
        // A relation stored in the ticket detail takes precedence over the one of the tariff information
        val relation = product.prefilledTicketDetail?.relation ?: relationKeyId
        val (information, error) = client.fetchTariffInformation(tariff, efaId, date, relation)
        if (error != null) {
            return error
        }

        val extraTariffOption = product.findOption<ExtraTariffAreasProductOption>()
        if (extraTariffOption != null) {
            // Areas are copied when either the fetched or the stored information has some. The
            // stored list is used only when the fetched list is null, so an empty fetched list is
            // assigned as it is.
            if (!information?.relationKeys?.firstOrNull()?.extraTariffAreas.isNullOrEmpty() ||
                !product.tariffInformation?.relationKeys?.firstOrNull()?.extraTariffAreas.isNullOrEmpty()
            ) {
                extraTariffOption.values = information?.relationKeys?.firstOrNull()?.extraTariffAreas
                    ?: product.tariffInformation?.relationKeys?.firstOrNull()?.extraTariffAreas
            }
        }

        val routeAreasOption = product.findOption<RouteAreasProductOption>()
        // An existing route selection is kept; route areas are filled only while the option has no
        // value.
        if (routeAreasOption != null && routeAreasOption.value == null) {
            if (information?.relationKeys?.firstOrNull()?.areas.isNullOrEmpty() &&
                product.tariffInformation?.relationKeys?.firstOrNull()?.areas.isNullOrEmpty()
            ) {
                // With no areas in either source the option stays unset, and this still counts as
                // success.
                return null
            }
            routeAreasOption.value = information?.relationKeys?.firstOrNull()?.areas
                ?: product.tariffInformation?.relationKeys?.firstOrNull()?.areas
        }
        return null
    }

    /**
     * Used when includeAktionen is true, in two stages. With a ticket type option whose relations
     * are still empty, it only loads those relations and returns. A later call then sees the
     * relations as present. If the ticket type option carries tariff information, that call
     * fetches details and fills the EAV code, areas, product number and price levels. The relation
     * value stage below runs afterwards in any case that did not return early.
     */
    private suspend fun loadRelationTariffInformation(product: Product, serverConfig: ServerConfig): TicketingError? {
        val ticketTypeOption = product.findOption<RelationIdTicketTypeProductionOption>()
        val childBlueprint = product.findOption<ChildBlueprint>()
        val priceLevelCodeOption = product.findOption<PriceLevelCodeProductOption>()
        if (ticketTypeOption != null) {
            if (ticketTypeOption.relations.isEmpty()) {
                // The relations of the ticket type are not known yet, so they are loaded first
                val client = TariffClient(serverConfig)
                val ticketType = ticketTypeOption.value
                // Only this relations request lowercases the tariff; the tariff information
                // requests pass it unchanged.
                val tariff = product.tariff?.lowercase() ?: ""
                val date = childBlueprint?.validFrom ?: now()
                val (relations, error) = client.fetchRelations(date, tariff, ticketType)
                if (error != null) {
                    return error
                }
                // A null result leaves the relations empty, so the next call requests them again.
                if (relations != null) {
                    ticketTypeOption.relations = relations
                }
                return null
            }
            if (ticketTypeOption.tariffInformation != null) {
                // A null relationKeys list gives a null id. first() throws on a present but empty
                // list, so at least one key is expected here.
                val relationId = ticketTypeOption.tariffInformation?.relationKeys?.first()?.id
                val client = TariffClient(serverConfig)
                val tariff = product.tariff ?: ""
                val efaId = ticketTypeOption.tariffInformation?.efaId ?: ""
                val date = childBlueprint?.validFrom ?: now()
                val (information, error) = client.fetchTariffInformation(tariff, efaId, date, relationId)
                if (error != null) {
                    return error
                }

                val eavCodeOption = product.findOption<EavCodeProductOption>()
                if (eavCodeOption != null && ticketTypeOption.tariffInformation != null) {
                    // The EAV code comes from the ticket type's stored tariff information, not
                    // from the details fetched just above.
                    eavCodeOption.value = ticketTypeOption.tariffInformation!!.details.eavCode
                }

                val extraTariffOption = product.findOption<ExtraTariffAreasProductOption>()
                // Extra tariff areas and route areas are only overwritten when the fetch returned
                // a non-empty list; otherwise earlier values stay.
                if (extraTariffOption != null && !information?.relationKeys?.firstOrNull()?.extraTariffAreas.isNullOrEmpty()) {
                    extraTariffOption.values = information?.relationKeys?.firstOrNull()?.extraTariffAreas
                }

                val routeAreasOption = product.findOption<RouteAreasProductOption>()
                if (routeAreasOption != null && !information?.relationKeys?.firstOrNull()?.areas.isNullOrEmpty()) {
                    routeAreasOption.value = information?.relationKeys?.firstOrNull()?.areas
                }

                val productNumberOption = product.findOption<ProductNumberProductOption>()
                if (productNumberOption != null && information != null) {
                    // A missing product number becomes "", which replaces any earlier value.
                    productNumberOption.value = information.details.productNumber ?: ""
                }

                // A fixed code is never changed. Otherwise the precedence is the details' code,
                // then the fallback code, then the top-level price level. Example: the details'
                // code is null and the fallback code is "B", so the option becomes "B".
                if (priceLevelCodeOption != null && !priceLevelCodeOption.isFixed && information != null) {
                    if (information.details.priceLevelCode != null) {
                        priceLevelCodeOption.value = information.details.priceLevelCode
                    } else if (information.details.fallbackPriceLevelCode != null) {
                        priceLevelCodeOption.value = information.details.fallbackPriceLevelCode
                    } else {
                        priceLevelCodeOption.value = information.priceLevel
                    }
                }

                val priceLevelOption = product.findOption<PriceLevelProductionOption>()
                if (priceLevelOption != null) {
                    // The fetched price level is wrapped with an empty second field; without a
                    // fetched level this is null.
                    val priceLevel = information?.priceLevel?.let { PriceLevel(it, "") }
                    if (!priceLevelOption.isFixed) {
                        priceLevelOption.value = priceLevel
                        // No price level is offered when none was fetched.
                        priceLevelOption.values = listOfNotNull(priceLevel)
                    }
                    // The whole ticket detail is replaced, not copied. The relation value stage
                    // below reads its relation and efaId, so this assignment must come first.
                    product.prefilledTicketDetail = TicketDetail(
                        efaId = ticketTypeOption.tariffInformation?.efaId!!,
                        relation = relationId ?: ""
                    )
                }
            }
        }

        // Without a relation value option the method ends here, and what the ticket type stage set
        // up stays as is.
        val relationValueOption = product.findOption<RelationIdValueProductionOption>() ?: return null
        val relationKeyId = product.tariffInformation?.relationKeys?.firstOrNull()?.id
        // Precedence is the ticket detail's relation, then the stored first relation key, then the
        // selected option value. Example: no detail, no stored information and a selected value
        // "12" give the relation "12".
        val relation = product.prefilledTicketDetail?.relation ?: relationKeyId ?: relationValueOption.value?.value
        val client = TariffClient(serverConfig)
        val tariff = product.tariff ?: ""
        val efaId = product.prefilledTicketDetail?.efaId ?: product.efaId
        val date = childBlueprint?.validFrom ?: now()
        val (information, error) = client.fetchTariffInformation(tariff, efaId, date, relation)
        if (error != null) {
            return error
        }

        // Completes the selected relation with its name when only its value is known
        if (information != null && relationValueOption.value?.value != null && relationValueOption.value?.name.isNullOrEmpty()) {
            // The name is looked up among all fetched relation keys, not only the first; if no id
            // matches, the option is left unchanged.
            val relationName = information.relationKeys
                ?.firstOrNull { it.id == relationValueOption.value?.value }
                ?.name
            if (relationName != null) {
                relationValueOption.value = RelationArea(value = relationValueOption.value?.value, name = relationName)
            }
        }

        val extraTariffOption = product.findOption<ExtraTariffAreasProductOption>()
        if (extraTariffOption != null) {
            if (!information?.relationKeys?.firstOrNull()?.extraTariffAreas.isNullOrEmpty() ||
                !product.tariffInformation?.relationKeys?.firstOrNull()?.extraTariffAreas.isNullOrEmpty()
            ) {
                extraTariffOption.values = information?.relationKeys?.firstOrNull()?.extraTariffAreas
                    ?: product.tariffInformation?.relationKeys?.firstOrNull()?.extraTariffAreas
            }
        }

        // Unlike the other loader, this overwrites an existing route selection and never falls
        // back to the stored tariff information.
        val routeAreasOption = product.findOption<RouteAreasProductOption>()
        if (routeAreasOption != null && !information?.relationKeys?.firstOrNull()?.areas.isNullOrEmpty()) {
            routeAreasOption.value = information?.relationKeys?.firstOrNull()?.areas
        }

        val productNumberOption = product.findOption<ProductNumberProductOption>()
        if (productNumberOption != null && information != null) {
            productNumberOption.value = information.details.productNumber ?: ""
        }

        if (priceLevelCodeOption != null && !priceLevelCodeOption.isFixed && information != null) {
            if (information.details.priceLevelCode != null) {
                priceLevelCodeOption.value = information.details.priceLevelCode
            } else if (information.details.fallbackPriceLevelCode != null) {
                priceLevelCodeOption.value = information.details.fallbackPriceLevelCode
            } else {
                priceLevelCodeOption.value = information.priceLevel
            }
        }

        val priceLevelOption = product.findOption<PriceLevelProductionOption>()
        if (priceLevelOption != null) {
            val priceLevel = information?.priceLevel?.let { PriceLevel(it, "") }
            // As in the ticket type flow, a fixed price level is kept, and no price level is
            // offered when none was fetched.
            if (!priceLevelOption.isFixed) {
                priceLevelOption.value = priceLevel
                priceLevelOption.values = listOfNotNull(priceLevel)
            }
            // The detail is rebuilt from the fetched efaId, falling back to the product's, and
            // from the currently selected relation value, or "" when none is selected.
            product.prefilledTicketDetail = TicketDetail(
                efaId = information?.efaId ?: product.efaId,
                relation = relationValueOption.value?.value ?: ""
            )
        }
        return null
    }

    /**
     * Returns the factory items followed by the options that fetchProductOptions adds for the
     * tariff keys.
     */
    override fun loadProductOptions(
        tpb: ParentProductBlueprint,
        tariffData: JsonObject,
        flag: Boolean
    ): List<BlueprintItem> {
        // The same factory call runs again inside fetchProductOptions, so its items are dropped
        // from that list to keep each once.
        val items = BlueprintListFactory.create(tariffData, "blueprintListObject")
        // The count is taken before appending. drop relies on fetchProductOptions starting with
        // exactly as many factory items. Example: the factory yields 3 items and
        // fetchProductOptions returns 7, so the last 4 are appended, giving 7 in total.
        val blueprintItemCount = items.size
        items.addAll(fetchProductOptions(tpb, tariffData, flag).drop(blueprintItemCount))
        return items
    }

    /**
     * Begins with the factory items, then appends at most one option per recognised key. Keys are
     * checked in this order: RelationId, PriceLevel, OriginStop, ValidFrom, EavCode,
     * ProductNumber, RouteAreas, ExtraTariffArea, PriceLevelCode, TicketHolder. An absent key adds
     * nothing. flag removes the pre-sale date limits.
     */
    override fun fetchProductOptions(
        tpb: ParentProductBlueprint,
        tariffData: JsonObject,
        flag: Boolean
    ): List<BlueprintItem> {
        val options = BlueprintListFactory.create(tariffData, "blueprintListObject")

        if (tariffData.containsKey("RelationId")) {
            val relationId = tariffData["RelationId"] as JsonObject?
            val type = (relationId?.get("Type") ?: relationId?.get("type"))?.jsonPrimitive?.content
            val ticketType = (relationId?.get("TicketType") ?: relationId?.get("tickettype"))?.jsonPrimitive?.content
            // A hidden relation field produces a disabled option; a missing flag counts as not
            // hidden.
            val hidden = (relationId?.get("Hidden") ?: relationId?.get("hidden"))?.jsonPrimitive?.boolean ?: false
            val values = (relationId?.get("Values") ?: relationId?.get("values")) as JsonArray?

            if (type == "tickettype") {
                // Only the types "tickettype" and "value" add an option; any other type, or none,
                // adds nothing.
                options.add(
                    RelationIdTicketTypeProductionOption(
                        value = ticketType ?: "",
                        enabled = !hidden
                    )
                )
            } else if (type == "value") {
                val relationAreas = mutableListOf<RelationArea>()
                // Entries that are not objects are skipped. The first area becomes the preselected
                // value, so an empty or missing list yields no selection.
                values?.forEach { elem ->
                    val obj = elem as? JsonObject ?: return@forEach
                    val value = obj["Value"]?.jsonPrimitive?.content
                    val name = obj["Name"]?.jsonPrimitive?.content
                    relationAreas.add(RelationArea(value = value, name = name))
                }
                options.add(
                    RelationIdValueProductionOption(
                        enabled = !hidden,
                        value = relationAreas.firstOrNull(),
                        values = relationAreas
                    )
                )
            }
        }

        val priceLevel = tariffData["PriceLevel"]
        // A price level option is added unless PriceLevel is an object whose Hidden flag is true.
        // Any other shape, including a primitive, also adds it. The option starts empty and is
        // filled later by the tariff loaders.
        if (priceLevel != null && (priceLevel !is JsonObject || priceLevel["Hidden"] == null || !priceLevel["Hidden"]!!.jsonPrimitive.boolean)) {
            options.add(
                PriceLevelProductionOption(
                    enabled = false,
                    values = java.util.ArrayList<PriceLevel>(),
                    value = null,
                    defaultValue = null
                )
            )
        }

        if (tariffData.containsKey("OriginStop")) {
            // An explicit JSON null adds a plain start stop option.
            if (tariffData["OriginStop"] is JsonNull) {
                options.add(StartStopProductOption())
            } else {
                val originStop = tariffData["OriginStop"] as JsonObject?
                if (originStop == null || (originStop.containsKey("Hidden") && (originStop["Hidden"] == null || !originStop["Hidden"]!!.jsonPrimitive.boolean))) {
                    val option = StartStopProductOption()
                    val filter = originStop?.get("Filter") as JsonObject?
                    if (filter != null) {
                        // The object's Filter, when present, becomes the option's stop filter.
                        option.filter = filter.filterOf()
                    }
                    options.add(option)
                }
            }
        }

        if (tariffData.containsKey("ValidFrom")) {
            val validFrom = tariffData["ValidFrom"] as JsonObject
            val preSale = if (validFrom.containsKey("PreSale")) {
                // PreSale is a count of days with "d" markers, and every "d" is removed before
                // parsing. Example: "14d" becomes 14, so the latest date is now plus 14 days. Text
                // that does not parse gives null and no upper limit.
                val preSaleString = validFrom["PreSale"]!!.jsonPrimitive.content.replace("d", "")
                preSaleString.toIntOrNull()
            } else null
            val type = if (validFrom.containsKey("Type")) validFrom["Type"]!!.jsonPrimitive.content else null

            // With flag set, both the earliest and the latest date are left open.
            val preSaleDate = if (flag) null else now()
            val preSaleEnd = if (flag || preSale == null) null else now().plusDays(preSale)

            // "date" and "month" pick their factories, and any other type uses the default one.
            // Each is created disabled with dateTimeOf at hour 0, minute 0 as its start.
            val option = if (type == "date") {
                ChildBlueprint.createDate(
                    validFrom = dateTimeOf(hour = 0, minute = 0),
                    minDate = preSaleDate,
                    maxDate = preSaleEnd,
                    enabled = false
                )
            } else if (type == "month") {
                ChildBlueprint.createMonth(
                    validFrom = dateTimeOf(hour = 0, minute = 0),
                    minDate = preSaleDate,
                    maxDate = preSaleEnd,
                    enabled = false
                )
            } else {
                ChildBlueprint.createDefault(
                    enabled = false,
                    minDate = preSaleDate,
                    maxDate = preSaleEnd
                )
            }

            options.add(option)
        }

        // An object takes the Value of its first Values entry and is enabled only when that value
        // exists. A JSON null gives an empty, disabled, invisible option. A primitive gives its
        // content, enabled but not visible. An absent key adds nothing.
        val eavCode = tariffData["EavCode"]
        if (eavCode is JsonObject) {
            val hidden = (eavCode["Hidden"] ?: eavCode["hidden"])?.jsonPrimitive?.boolean ?: false
            val values = eavCode["Values"] as? JsonArray
            val firstValue = values?.firstOrNull()
            val value = (firstValue as? JsonObject)?.get("Value")?.jsonPrimitive?.content
            options.add(
                EavCodeProductOption(
                    value = value,
                    displayValue = value,
                    enabled = value != null,
                    visible = !hidden
                )
            )
        } else if (eavCode is JsonNull) {
            // Checked before the primitive branch because JsonNull is itself a JsonPrimitive,
            // whose content would otherwise be taken as the text "null".
            options.add(EavCodeProductOption(value = null, displayValue = null, enabled = false, visible = false))
        } else if (eavCode is JsonPrimitive) {
            val value = eavCode.jsonPrimitive.content
            options.add(EavCodeProductOption(value = value, displayValue = value, enabled = true, visible = false))
        }

        // Follows the same object, null and primitive rules as the EAV code above.
        val productNumber = tariffData["ProductNumber"]
        if (productNumber is JsonObject) {
            val hidden = (productNumber["Hidden"] ?: productNumber["hidden"])?.jsonPrimitive?.boolean ?: false
            val values = productNumber["Values"] as? JsonArray
            val firstValue = values?.firstOrNull()
            val value = (firstValue as? JsonObject)?.get("Value")?.jsonPrimitive?.content
            options.add(
                ProductNumberProductOption(
                    value = value,
                    displayValue = value,
                    enabled = value != null,
                    visible = !hidden
                )
            )
        } else if (productNumber is JsonNull) {
            options.add(ProductNumberProductOption(value = null, displayValue = null, enabled = false, visible = false))
        } else if (productNumber is JsonPrimitive) {
            val value = productNumber.jsonPrimitive.content
            options.add(ProductNumberProductOption(value = value, displayValue = value, enabled = true, visible = false))
        }

        // Only the presence of these keys matters. The options start empty and disabled, and the
        // tariff loaders fill them later.
        if (tariffData.containsKey("RouteAreas")) {
            options.add(RouteAreasProductOption(enabled = false))
        }
        if (tariffData.containsKey("ExtraTariffArea")) {
            options.add(ExtraTariffAreasProductOption(enabled = false, values = null, value = null))
        }

        // Follows the same object, null and primitive rules as the EAV code.
        val priceLevelCode = tariffData["PriceLevelCode"]
        if (priceLevelCode is JsonObject) {
            val hidden = (priceLevelCode["Hidden"] ?: priceLevelCode["hidden"])?.jsonPrimitive?.boolean ?: false
            val values = priceLevelCode["Values"] as? JsonArray
            val firstValue = values?.firstOrNull()
            val value = (firstValue as? JsonObject)?.get("Value")?.jsonPrimitive?.content
            options.add(
                PriceLevelCodeProductOption(
                    value = value,
                    displayValue = value,
                    enabled = value != null,
                    visible = !hidden
                )
            )
        } else if (priceLevelCode is JsonNull) {
            options.add(PriceLevelCodeProductOption(value = null, displayValue = null, enabled = false, visible = false))
        } else if (priceLevelCode is JsonPrimitive) {
            val value = priceLevelCode.jsonPrimitive.content
            options.add(PriceLevelCodeProductOption(value = value, displayValue = value, enabled = true, visible = false))
        }

        if (tariffData.containsKey("TicketHolder")) {
            val ticketHolder = tariffData["TicketHolder"]
            if (ticketHolder is JsonObject) {
                val hidden = (ticketHolder["Hidden"] ?: ticketHolder["hidden"])?.jsonPrimitive?.boolean ?: false
                // A missing Count means one ticket holder. Attributes are read as plain strings.
                val count = ticketHolder["Count"]?.jsonPrimitive?.int ?: 1
                val attributes = (ticketHolder["Attributes"] as JsonArray?)
                    ?.map { it.jsonPrimitive.content }
                    ?.toList()
                options.add(
                    PassengerInfoProductOption(
                        count = count,
                        attributes = attributes,
                        enabled = !hidden
                    )
                )
            } else {
                // A non-object TicketHolder value, including null, adds an option with default
                // settings.
                options.add(PassengerInfoProductOption())
            }
        }

        return options
    }

    /**
     * Compared case-insensitively against each product's tariff when matching.
     */
    override val productCode: String = "WTB"

    /**
     * Looks for a product with tariff "WTB" whose efaId equals the form's. Failing that, it uses
     * the part before the first "-". Example: "1234-2" tries "1234-2", then "1234". An empty efaId
     * matches nothing.
     */
    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        products: List<Product>,
        vlc: Boolean
    ): Product? {
        val efaId = productDataForm.efaId
        return if (efaId.isNotEmpty()) {
            products.firstOrNull { product: Product ->
                product.efaId == efaId && product.tariff.equals(productCode, true)
            } ?: run {
                // Falls back to the part of the id before the first "-"
                val parts = efaId.split("-")
                products.firstOrNull { product: Product ->
                    product.efaId == parts.first() && product.tariff.equals(productCode, true)
                }
            }
        } else {
            null
        }
    }

    /**
     * Returns whether the form satisfies one option, with the error to report when it does not. A
     * ChildBlueprint needs a validFrom date, a price level needs a non-empty code, and a ticket
     * type needs a first relation key with areas. All other options pass.
     */
    override fun checkOptionRequirements(
        prOption: BlueprintItem,
        productDataForm: ProductDataForm
    ): Pair<Boolean, TicketingError?> {
        return if (prOption is ChildBlueprint) {
            val ok = productDataForm.validFrom != null
            Pair(
                ok,
                if (!ok) {
                    TicketingError.ProductDataFormError(ErrorKind.EmptyValidFromDate.code, "ValidFrom date is empty")
                } else null
            )
        } else if (prOption is PriceLevelProductionOption) {
            val ok = productDataForm.priceLevelCode.length > 0
            Pair(
                ok,
                if (!ok) {
                    TicketingError.ProductDataFormError(ErrorKind.EmptyPriceLevel.code, "PriceLevel is empty")
                } else null
            )
        } else if (prOption is RelationIdTicketTypeProductionOption) {
            val relationKey = productDataForm.relationKeys.firstOrNull()
            // A missing relation key or a null area list both fail, as does an empty one.
            val ok = relationKey?.areas?.isNotEmpty() == true
            Pair(
                ok,
                if (!ok) {
                    TicketingError.ProductDataFormError(ErrorKind.EmptyRelationArea.code, "RelationArea is empty")
                } else null
            )
        } else {
            Pair(true, null)
        }
    }

    /**
     * Fetches price and tariff information only when includeAktionen is set. A ticket type option
     * fetches with the efaId and relation from prefilledTicketDetail; a relation value option
     * fetches without a relation. serverConfig must then be non-null. Returns the first fetch
     * error, a combination error, or null.
     */
    override suspend fun priceProduct(
        product: Product,
        includeAktionen: Boolean,
        includeRangeOptions: Boolean,
        serverConfig: ServerConfig?,
        backend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): TicketingError? {
        val ticketTypeOption = product.findOption<RelationIdTicketTypeProductionOption>()
        val eavCodeOption = product.findOption<EavCodeProductOption>()
        val priceLevelOption = product.findOption<PriceLevelProductionOption>()
        val childBlueprint = product.findOption<ChildBlueprint>()
        if (ticketTypeOption != null && includeAktionen) {
            val client = TariffClient(serverConfig!!)
            val tariff = product.tariff ?: ""
            // Without a ticket detail the efaId is "" and the relation null, so the detail set up
            // by the loader is expected beforehand.
            val efaId = product.prefilledTicketDetail?.efaId ?: ""
            val date = childBlueprint?.validFrom ?: now()
            val relation = product.prefilledTicketDetail?.relation
            val (information, error) = client.fetchTariffInformation(tariff, efaId, date, relation)
            if (error != null) {
                return error
            }
            if (eavCodeOption != null && ticketTypeOption.tariffInformation != null) {
                eavCodeOption.value = ticketTypeOption.tariffInformation!!.details.eavCode
            }
            val priceLevel = information?.priceLevel?.let { PriceLevel(it, "") }
            // A fixed price level must equal the fetched one. A fetch without a price level gives
            // null, which differs from any fixed value.
            if (priceLevelOption != null && priceLevelOption.isFixed && priceLevelOption.value != priceLevel) {
                return TicketingError(ErrorCode.NotValidCombination.code, "")
            }
            // A safe call: with no existing ticket detail it stays null, and nothing is priced for
            // quantities.
            product.prefilledTicketDetail = product.prefilledTicketDetail?.copy(
                name = product.name,
                price = Price(information?.price ?: 0.0),
                tariffInformation = information
            )
            product.tariffInformation = information?.copy()
        }

        val relationValueOption = product.findOption<RelationIdValueProductionOption>()
        if (relationValueOption != null && includeAktionen) {
            val client = TariffClient(serverConfig!!)
            val tariff = product.tariff ?: ""
            val efaId = product.prefilledTicketDetail?.efaId ?: product.efaId
            val date = childBlueprint?.validFrom ?: now()
            val (information, error) = client.fetchTariffInformation(tariff, efaId, date)
            if (error != null) {
                return error
            }
            // Unlike the ticket type branch, a missing detail is created from the product's efaId
            // and name before the price is stored.
            val ticketDetail = product.prefilledTicketDetail
                ?: TicketDetail(efaId = product.efaId, name = product.name)
            product.prefilledTicketDetail = ticketDetail.copy(
                name = product.name,
                price = Price(information?.price ?: 0.0),
                tariffInformation = information,
                relation = relationValueOption.value?.value
            )
            product.tariffInformation = information
        }

        // Pricing of several units runs only once a ticket detail exists.
        if (product.prefilledTicketDetail != null && product.quantity > 1) {
            priceQuantity(product, serverConfig!!, backend, loginParameters, shoppingCart)
        }
        return null
    }

    /**
     * Rebuilds a product for a credit ticket. The catalogue product is matched by comparing its
     * efaId with the ticket's product number. Options are filled from the ticket's first purchased
     * ticket and its description. Returns either the copy or an error, never both.
     */
    override fun findCreditTicketProduct(
        creditTicket: CreditMyTicket,
        products: List<Product>
    ): Pair<Product?, TicketingError?> {
        if (creditTicket.efaId.length == 0) {
            return Pair(
                null,
                TicketingError.ProductDataFormError(ErrorKind.NotValidEfaId.code, "Efa id is not valid")
            )
        }

        val matchedProduct = products.firstOrNull { product: Product ->
            product.efaId == creditTicket.productNumber && product.tariff.equals(productCode, true)
        }

        if (matchedProduct == null) {
            return Pair(
                null,
                TicketingError.ProductDataFormError(ErrorKind.NoMatchingProduct.code, "There isn't a matching product")
            )
        }

        // first() throws when purchasedMyTickets is empty, so a credit ticket is expected to hold
        // at least one purchased ticket.
        val ticketHolder = creditTicket.purchasedMyTickets.first()
        val filteredOptions = ArrayList<BlueprintItem>()

        // Only the option types named below are carried over, and extra tariff areas are dropped
        // too. Any other type, such as a start stop option, is left out of the copy.
        for (option in matchedProduct.options) {
            when (option) {
                is ChildBlueprint -> {
                    filteredOptions.add(
                        option.copy(
                            purchaseWindowMode = ChildBlueprint.PurchaseWindowMode.DATE_TIME,
                            enabled = false
                        )
                    )
                }

                is PriceLevelProductionOption -> {
                    // The ticket's description serves as the single price level offered, selected
                    // and used as the default.
                    val priceLevel = PriceLevel(creditTicket.description)
                    val priceLevels = listOf(priceLevel)
                    filteredOptions.add(
                        option.copy(
                            values = priceLevels,
                            value = priceLevel,
                            defaultValue = priceLevel
                        )
                    )
                }

                is PriceLevelCodeProductOption -> {
                    val level = creditTicket.description
                    filteredOptions.add(
                        option.copy(value = level, displayValue = level)
                    )
                }

                is RelationIdValueProductionOption -> {
                    filteredOptions.add(
                        option.copy(
                            value = RelationArea(value = ticketHolder.areaName, name = ticketHolder.areaNumber),
                            defaultValue = RelationArea(value = ticketHolder.areaName, name = ticketHolder.areaNumber)
                        )
                    )
                }

                is RelationIdTicketTypeProductionOption -> {
                    filteredOptions.add(option.copy())
                }

                is RouteAreasProductOption -> {
                    filteredOptions.add(
                        option.copy(
                            value = ticketHolder.routeAreas,
                            values = ticketHolder.routeAreas
                        )
                    )
                }

                is ExtraTariffAreasProductOption -> {
                    // No-op
                }

                is EavCodeProductOption -> {
                    filteredOptions.add(
                        option.copy(value = ticketHolder.eavCode, displayValue = ticketHolder.eavCode)
                    )
                }

                is ProductNumberProductOption -> {
                    filteredOptions.add(
                        option.copy(value = ticketHolder.productNumber, displayValue = ticketHolder.productNumber)
                    )
                }

                is PassengerInfoProductOption -> {
                    filteredOptions.add(option.copy())
                }
            }
        }

        // The ticket holder's name is used unless empty. The description becomes the only price
        // level code.
        val ticketDetail = TicketDetail(
            efaId = creditTicket.efaId,
            description = matchedProduct.description,
            name = if (ticketHolder.ticketName.isEmpty()) matchedProduct.name else ticketHolder.ticketName,
            shortDescription = matchedProduct.shortDescription,
            priceLevelCodes = listOf(creditTicket.description),
            relation = ticketHolder.areaName
        )

        // Child and mandatory products are cleared so the copy stands alone with its rebuilt
        // options.
        val productCopy = matchedProduct.copy(
            options = filteredOptions,
            childProducts = emptyList(),
            mandatoryProducts = emptyList(),
            prefilledTicketDetail = ticketDetail
        )

        return Pair(productCopy, null)
    }

    /**
     * Runs the personalization check only when login parameters are given, and returns its error
     * first. It then loads tariff information by the simple path without includeAktionen, or by
     * the relation path with it. serverConfig must be non-null.
     */
    override suspend fun checkTicketEntitlement(
        product: Product,
        includeAktionen: Boolean,
        personalizationBackend: PersonalizationBackend?,
        serverConfig: ServerConfig?,
        loginParameters: LoginParameters?
    ): TicketingError? {
        if (loginParameters != null) {
            val error = checkPersonalization(product, loginParameters, personalizationBackend)
            if (error != null) {
                return error
            }
        }
        if (!includeAktionen) {
            return loadTariffInformation(product, serverConfig!!)
        }
        return loadRelationTariffInformation(product, serverConfig!!)
    }

    /**
     * Builds a product from a data form. It matches the product and checks the area restriction,
     * then fetches tariff information. It checks the required options and rebuilds each option
     * from the form. The first failed check is returned as the error.
     */
    override suspend fun createProduct(
        productDataForm: ProductDataForm,
        products: List<Product>,
        relations: Map<String, Properties>,
        serverConfig: ServerConfig
    ): Pair<Product?, TicketingError?> {
        val matchedProduct = findMatchingProduct(productDataForm, products, false)
            ?: return Pair(
                null,
                TicketingError.ProductDataFormError(ErrorKind.NoMatchingProduct.code, "There isn't a matching product")
            )

        val area = matchedProduct.area
        // A product without an area accepts any form; otherwise the areas must match ignoring
        // case.
        if (area != null && !area.equals(productDataForm.areaRestriction, true)) {
            return Pair(
                null,
                TicketingError.ProductDataFormError(
                    ErrorKind.AreaRestrictionNotMet.code,
                    "The area restriction of the data form does not match the product's restriction"
                )
            )
        }

        val client = TariffClient(serverConfig)
        val tariff = matchedProduct.tariff ?: ""
        val date = productDataForm.validFrom ?: now()
        // The fetch error is not returned; when the fetch fails, information is null and the price
        // level code option is set to null.
        val (information, _) = client.fetchTariffInformation(tariff, productDataForm.efaId, date, productDataForm.relationId)

        val updatedOptions = ArrayList<BlueprintItem>()
        val allOptions = matchedProduct.options
        val optionsError = checkRequiredOptions(productDataForm, allOptions)
        if (optionsError != null) {
            return Pair(null, optionsError)
        }

        for (option in allOptions) {
            // Options are checked one by one, and the first failing option stops creation with its
            // error.
            val (valid, error) = checkOptionRequirements(option, productDataForm)
            if (!valid) {
                return Pair(null, error)
            }

            // Option types not listed here, such as a ticket type option, are left out of the new
            // product.
            when (option) {
                is ChildBlueprint -> {
                    val validFrom = productDataForm.validFrom
                    // Minimum and maximum are both set to the form's date, so only that one date
                    // can be chosen.
                    updatedOptions.add(
                        option.copy(
                            purchaseWindowMode = option.purchaseWindowMode,
                            enabled = true,
                            validFrom = validFrom,
                            selectedDate = validFrom,
                            minDate = validFrom,
                            maxDate = validFrom
                        )
                    )
                }

                is PriceLevelCodeProductOption -> {
                    val level = information?.details?.priceLevelCode
                    updatedOptions.add(
                        option.copy(value = level, displayValue = level)
                    )
                }

                is PriceLevelProductionOption -> {
                    val level = PriceLevel(productDataForm.priceLevelCode)
                    val list = listOf(PriceLevel(productDataForm.priceLevelCode))
                    updatedOptions.add(
                        option.copy(values = list, value = level, defaultValue = level)
                    )
                }

                is RelationIdValueProductionOption -> {
                    // The first relation key's id becomes the area value and its name the area
                    // name; both are "" when the form has no keys.
                    val relationKey = productDataForm.relationKeys.firstOrNull()
                    val name = relationKey?.id ?: ""
                    val nameValue = relationKey?.name ?: ""
                    val relationArea = RelationArea(value = name, name = nameValue)
                    updatedOptions.add(
                        option.copy(value = relationArea, defaultValue = relationArea, values = listOf(relationArea))
                    )
                }

                is StartStopProductOption -> {
                    val originStop = productDataForm.originStop
                    updatedOptions.add(
                        option.copy(value = productDataForm.originStop, defaultValue = originStop)
                    )
                }

                is ExtraTariffAreasProductOption -> {
                    updatedOptions.add(
                        option.copy(enabled = false, values = null, value = null)
                    )
                }

                is RouteAreasProductOption -> {
                    val relationKey = productDataForm.relationKeys.firstOrNull()
                    // The areas of the first relation key are offered, with none selected.
                    updatedOptions.add(
                        option.copy(value = null, values = relationKey?.areas)
                    )
                }

                is EavCodeProductOption -> {
                    updatedOptions.add(
                        option.copy(value = productDataForm.eavCode, displayValue = productDataForm.eavCode)
                    )
                }

                is ProductNumberProductOption -> {
                    updatedOptions.add(
                        option.copy(value = productDataForm.productNumber, displayValue = productDataForm.productNumber)
                    )
                }

                is AuthorizationPermissionProductionOption -> {
                    updatedOptions.add(option.copy())
                }

                is PassengerInfoProductOption -> {
                    updatedOptions.add(option.copy())
                }
            }
        }

        // The form's name is used unless null or empty. The price comes from the form, not from
        // the fetched tariff information.
        val ticketDetail = TicketDetail(
            efaId = productDataForm.efaId,
            relation = productDataForm.relationId,
            name = if (!productDataForm.name.isNullOrEmpty()) productDataForm.name!! else matchedProduct.name,
            description = matchedProduct.description,
            shortDescription = matchedProduct.shortDescription,
            passengerCount = productDataForm.passengerCount,
            quantity = productDataForm.quantity,
            priceLevelCodes = listOf(productDataForm.priceLevelCode),
            price = Price(productDataForm.price)
        )

        // Child and mandatory products are cleared, so the new product carries only its rebuilt
        // options and ticket detail.
        val generatedProduct = matchedProduct.copy(
            options = updatedOptions,
            childProducts = emptyList(),
            mandatoryProducts = emptyList(),
            prefilledTicketDetail = ticketDetail
        )

        return Pair(generatedProduct, null)
    }
}
