/*
 * Turns the entries of one tariff options JSON object into product option blueprints, with one
 * stateless function per option key. Each function reads only its own key from the shared options
 * object, so callers can invoke them in any order and keep the non-null results. Most functions
 * read a "Hidden" flag, trying the capitalised spelling before the lowercase one, and invert it
 * into a readable, editable or writable flag. Several also take useCurrentTime, which either
 * becomes the editable flag or, for ValidFrom, suppresses start and pre-sale end dates. Malformed
 * shapes often throw through unchecked casts, `!!` or strict primitive accessors instead of
 * returning null.
 */
package fare.options

import app.device.Length
import app.device.create
import app.device.now
import app.device.parseIso8601
import app.mapper.FavoriteEntity
import app.mapper.ValidityCalculator
import app.products.ChildProductBlueprint
import cart.mapCartItemGroupToPublicTransport
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import ticketing.ChildBlueprint
import ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import ticketing.OriginZoneIdProductOption
import ticketing.OriginZoneNameProductOption
import ticketing.PassengerInfoProductOption
import ticketing.PassengerTypeProductOption
import ticketing.PriceLevelProductionOption
import ticketing.ProductNumberProductOption
import ticketing.ProductOption2
import ticketing.ProductionOption
import ticketing.ProductionOption2
import ticketing.RelationIdTicketTypeProductionOption
import ticketing.RelationIdValueProductionOption
import ticketing.RelationTariffAreaOption
import ticketing.StartStopProductOption
import ticketing.TargetZoneIdProductOption
import ticketing.TargetZoneNameProductOption
import ticketing.TicketOptionVariant
import ticketing.ValidUntilProductOption
import ticketing.data.RelationArea

/**
 * Parses the individual product options of a tariff options JSON object.
 */
object TariffOptionsParser {

    /**
     * Parse the "ValidFrom" option.
     *
     * @param optionsJson the full options JSON object
     * @param useCurrentTime true ⇒ omit start dates and pre-sale end dates
     */
    fun parseValidFrom(optionsJson: JsonObject, useCurrentTime: Boolean): ChildBlueprint? {
        // Only an object value counts here, so a missing key, a JSON null or a primitive all
        // return null instead of a default option.
        val validFromJson = optionsJson["ValidFrom"] as? JsonObject ?: return null

        // "Hidden" wins when both spellings are present, and a value that is not boolean text
        // makes `.boolean` throw instead of defaulting to false.
        val isHidden = (validFromJson["Hidden"] ?: validFromJson["hidden"])
            ?.jsonPrimitive?.boolean ?: false
        val preSaleJson = validFromJson["PreSale"]
        // "PreSale" holds either a day count with a "d" suffix or the literal "now"
        val preSaleDays = preSaleJson?.jsonPrimitive?.content?.replace("d", "")?.toIntOrNull()
        // "3d" gives preSaleDays 3 and isPreSaleNow false. "now" gives isPreSaleNow true, and its
        // digit-free text makes preSaleDays null.
        val isPreSaleNow = preSaleJson?.jsonPrimitive?.content == "now"
        val validFromType = validFromJson["Type"]?.jsonPrimitive?.content
        // A "Values" entry that is present but not an array, including a JSON null, throws
        // ClassCastException here.
        val valuesArray = (validFromJson["Values"] ?: validFromJson["values"]) as JsonArray?

        val validFromObj: ChildBlueprint? = when {
            // The branches are checked in priority order: explicit Values first, then PreSale
            // "now", then Type. So a non-empty Values list overrides both PreSale and Type.
            valuesArray != null && valuesArray.isNotEmpty() -> {
                // Only the first element is used, and it must be an object with a "Value" key;
                // otherwise the cast or `!!` throws.
                val dateStr = ((valuesArray.first() as JsonObject)["Value"]!!)
                    .jsonPrimitive
                    .content
                // A date string that parseIso8601 cannot read returns null here, and `!!` turns
                // that into a NullPointerException.
                val parsedDate: Length = parseIso8601(dateStr)!!
                // The parsed date is passed in all three date positions, and the two remaining
                // positions are null.
                ChildBlueprint.ofDateRange(
                    parsedDate,
                    parsedDate,
                    null,
                    null,
                    parsedDate,
                    mayEdit = !isHidden,
                )
            }
            // PreSale "now" ignores both Type and useCurrentTime.
            isPreSaleNow -> {
                ChildBlueprint.ofNow(!isHidden)
            }
            else -> when (validFromType) {
                "date" -> ChildBlueprint.ofDate(
                    create(hour = 0, minute = 0),
                    if (useCurrentTime) null else now(),
                    if (useCurrentTime || preSaleDays == null) null
                    else ValidityCalculator.calculate(now(), preSaleDays),
                    !isHidden,
                )
                "month" -> ChildBlueprint.ofMonth(
                    create(hour = 0, minute = 0),
                    if (useCurrentTime) null else now(),
                    if (useCurrentTime || preSaleDays == null) null
                    else ValidityCalculator.calculate(now(), preSaleDays),
                    !isHidden,
                )
                "week" -> {
                    // Unlike the other Type branches, this one never consults useCurrentTime.
                    // Every date is anchored to the start of the current week, and any pre-sale
                    // day count is added to that week start, so PreSale "2d" gives
                    // calculate(weekStart, 2).
                    val weekStart = ValidityCalculator.startOfWeek(now())
                    // The constructor is called positionally with mode WEEK, and weekStart fills
                    // three of its date positions.
                    ChildBlueprint(
                        "DateTime",
                        ChildBlueprint.PurchaseWindowMode.WEEK,
                        !isHidden,
                        true,
                        weekStart,
                        create(hour = 0, minute = 0),
                        null,
                        weekStart,
                        if (preSaleDays == null) null
                        else ValidityCalculator.calculate(weekStart, preSaleDays),
                        weekStart,
                    )
                }
                else -> ChildBlueprint.ofToday(
                    !isHidden,
                    if (useCurrentTime) null else now(),
                    if (useCurrentTime || preSaleDays == null) null
                    else ValidityCalculator.calculate(
                        // end of the current day
                        create(now().year, now().month, now().day, 23, 59),
                        preSaleDays,
                    ),
                )
            }
        }
        return validFromObj
    }

    /**
     * Parse the "OriginStop" option.
     */
    fun parseOriginStop(optionsJson: JsonObject, useCurrentTime: Boolean): StartStopProductOption? {
        // A missing key returns null, but a present value that is not an object, JSON null
        // included, yields a default StartStopProductOption.
        val originStopJson = optionsJson["OriginStop"] ?: return null
        if (originStopJson !is JsonObject) {
            return StartStopProductOption()
        }

        val stopType = originStopJson["Type"]?.jsonPrimitive?.content
        // Hidden only affects readability. Editability at the constructor below comes from
        // useCurrentTime alone.
        val isHidden = (originStopJson["Hidden"] ?: originStopJson["hidden"])
            ?.jsonPrimitive?.boolean ?: false
        // A "Filter" that is not an object, JSON null included, throws ClassCastException. A
        // missing "Filter" becomes an empty map below.
        val filterJson = originStopJson["Filter"] as JsonObject?
        val filter = filterJson?.let { FavoriteEntity.parseFilter(it) }

        return StartStopProductOption(
            isReadable = !isHidden,
            isEditable = useCurrentTime,
            filter = filter ?: emptyMap(),
            stopType = stopType,
        )
    }

    /**
     * Parse the "OriginStopTariffAuthorityAssignedId" option.
     */
    fun parseOriginStopTariffAuthority(
        optionsJson: JsonObject,
    ): OriginStopTariffAuthorityAssignedIdProductOption? {
        // Presence is tested with containsKey, so a JSON null value still produces an option. For
        // {"OriginStopTariffAuthorityAssignedId": null} the result is the option built with true.
        val hasKey = optionsJson.containsKey("OriginStopTariffAuthorityAssignedId")
        if (!hasKey) return null

        // A JSON null value is read as no object, but a primitive or array value throws a
        // ClassCastException.
        val originStopAssignedJson = optionsJson["OriginStopTariffAuthorityAssignedId"].takeUnless { it is JsonNull }
                as JsonObject?
        val isHidden = (originStopAssignedJson?.let { it["Hidden"] ?: it["hidden"] })
            ?.jsonPrimitive?.boolean ?: false
        // Only the hidden flag is passed on, and any other keys in the object are ignored.
        return OriginStopTariffAuthorityAssignedIdProductOption(!isHidden)
    }

    /**
     * Parse the "OriginZoneId" option.
     */
    fun parseOriginZoneId(optionsJson: JsonObject, useCurrentTime: Boolean): OriginZoneIdProductOption? {
        val originZoneIdJson = optionsJson["OriginZoneId"]
        // There are three outcomes. An object is read for Hidden, JSON null gives an option that
        // is never readable, and a missing key, primitive or array returns null.
        return when (originZoneIdJson) {
            is JsonObject -> {
                val isHidden = (originZoneIdJson["Hidden"] ?: originZoneIdJson["hidden"])
                    ?.jsonPrimitive?.boolean ?: false
                OriginZoneIdProductOption(
                    isReadable = !isHidden,
                    isEditable = useCurrentTime,
                )
            }
            is JsonNull -> OriginZoneIdProductOption(
                isReadable = false,
                isEditable = useCurrentTime,
            )
            else -> null
        }
    }

    /**
     * Parse the "OriginZoneName" option.
     */
    fun parseOriginZoneName(optionsJson: JsonObject): OriginZoneNameProductOption? {
        val originZoneNameJson = optionsJson["OriginZoneName"]
        // This follows the same three-way split as parseOriginZoneId, but without an editable
        // flag.
        return when (originZoneNameJson) {
            is JsonObject -> {
                val isHidden = (originZoneNameJson["Hidden"] ?: originZoneNameJson["hidden"])
                    ?.jsonPrimitive?.boolean ?: false
                OriginZoneNameProductOption(isReadable = !isHidden)
            }
            is JsonNull -> OriginZoneNameProductOption(isReadable = false)
            else -> null
        }
    }

    /**
     * Parse the "PassengerType" option.
     */
    fun parsePassengerType(
        optionsJson: JsonObject,
        childProducts: List<ChildProductBlueprint>?,
    ): PassengerTypeProductOption? {
        // Only the key's presence matters, and its JSON value is never read. The types come
        // entirely from childProducts.
        if (!optionsJson.containsKey("PassengerType")) return null

        // A child product with an empty or null passenger type list is skipped.
        val selectedTypes = childProducts?.mapNotNull { it.passengerType?.firstOrNull() }?.distinct()
        // Child products with types [A,B], [A] and [] give availableTypes [A] and selectedType A.
        // A null childProducts gives an empty list and a null selection.
        return PassengerTypeProductOption(
            availableTypes = selectedTypes ?: emptyList(),
            selectedType = (selectedTypes ?: emptyList()).firstOrNull(),
        )
    }

    /**
     * Parse the "PriceLevel" option.
     */
    fun parsePriceLevel(
        optionsJson: JsonObject,
        cartItems: List<Any?>?,
        index: Int,
    ): PriceLevelProductionOption? {
        // A missing key returns null, but any present value, JSON null included, produces an
        // option.
        val priceLevelJson = optionsJson["PriceLevel"] ?: return null

        // The levels come from the cart items, not the JSON. Null items and null mapping results
        // are dropped, and distinct keeps the first-seen order, which decides the default level
        // below.
        val priceLevels = (cartItems ?: emptyList())
            .mapNotNull { it?.let { obj: Any? -> obj.mapCartItemGroupToPublicTransport() } }
            .distinct()
        // Only the capitalised "Hidden" is read, and it is compared case-insensitively as text. So
        // "TRUE" or a quoted "true" hides the option, while any other text or a non-object value
        // leaves it readable instead of throwing.
        val isHidden = when (priceLevelJson) {
            is JsonObject -> priceLevelJson["Hidden"]?.jsonPrimitive?.let {
                val hiddenText = it.content
                when {
                    hiddenText.equals("true", ignoreCase = true) -> true
                    hiddenText.equals("false", ignoreCase = true) -> false
                    else -> null
                }
            } ?: false
            else -> false
        }
        return PriceLevelProductionOption(
            isReadable = !isHidden,
            availablePriceLevels = priceLevels,
            defaultPriceLevel = priceLevels.firstOrNull(),
        )
    }

    /**
     * Parse the "ProductNumber" option.
     */
    fun parseProductNumber(optionsJson: JsonObject): ProductNumberProductOption? {
        val productNumberJson = optionsJson["ProductNumber"]
        // JsonNull is itself a JsonPrimitive, so its branch must come before the JsonPrimitive
        // branch. Otherwise a null value would be treated as a product number with content "null".
        return when (productNumberJson) {
            is JsonObject -> {
                val isHidden = (productNumberJson["Hidden"] ?: productNumberJson["hidden"])
                    ?.jsonPrimitive?.boolean ?: false
                // Safe casts here mean a malformed Values array or first element just leaves the
                // value null instead of throwing.
                val values = productNumberJson["Values"] as? JsonArray
                val firstValue = values?.let { obj: JsonArray -> obj.firstOrNull() as? JsonObject }
                val value = firstValue?.get("Value")?.jsonPrimitive?.content
                // For {"Values":[{"Value":"42"}]} both the hint and the default become "42", and
                // the option is writable unless hidden.
                ProductNumberProductOption(
                    inputHint = value,
                    defaultValue = value,
                    isWritable = !isHidden,
                )
            }
            is JsonNull -> ProductNumberProductOption(
                isWritable = false,
            )
            is JsonPrimitive -> ProductNumberProductOption(
                inputHint = productNumberJson.content,
                defaultValue = productNumberJson.content,
                isSearchOrQRMutable = true,
                isWritable = false,
            )
            else -> null
        }
    }

    /**
     * Parse the "RelationId" option.
     */
    fun parseRelation(optionsJson: JsonObject): TicketOptionVariant? {
        // A JSON null value passes this check but leaves relationJson and type null, so the when
        // below returns null anyway.
        if (!optionsJson.containsKey("RelationId")) return null

        // A primitive or array value throws ClassCastException here.
        val relationJson = optionsJson["RelationId"].takeUnless { it is JsonNull } as JsonObject?
        val type = relationJson?.let { obj: JsonObject ->
            obj["Type"] ?: obj["type"]
        }?.jsonPrimitive?.content
        val ticketType = relationJson?.let { obj: JsonObject ->
            obj["TicketType"] ?: obj["tickettype"]
        }?.jsonPrimitive?.content
        // This cast and the Values cast below run before the type dispatch. So a non-object
        // Parameters throws even for types that never use it, such as "value".
        val parametersJson = relationJson?.get("Parameters") as JsonObject?
        val isHidden = (relationJson?.let { obj: JsonObject ->
            obj["Hidden"] ?: obj["hidden"]
        })?.jsonPrimitive?.boolean ?: false
        // Values and Hidden are only used by the "value" branch, and TicketType only by the
        // "tickettype" branch. Type matching below is case-sensitive on lowercase strings.
        val values = relationJson?.let { obj: JsonObject ->
            obj["Values"] ?: obj["values"]
        } as JsonArray?


        return when (type) {
            "productinstance" -> ProductionOption()
            "ticketproduct" -> ProductOption2(parametersJson?.let { FavoriteEntity.parseFilter(it) })
            "stopzone" -> ProductionOption2()
            "tickettype" -> RelationIdTicketTypeProductionOption(
                ticketType = ticketType ?: "",
                needsPhoneNumber = false,
            )
            "tariffarea" -> RelationTariffAreaOption()
            "value" -> {
                // The first collected area becomes the selection. For Values
                // [{"Value":"1","Name":"A"}, 5] one area ("1","A") is collected and selected,
                // because non-object entries are skipped.
                val availableAreas = mutableListOf<RelationArea>()
                values?.let { arr: JsonArray ->
                    for (areaJson in arr) {
                        if (areaJson is JsonObject) {
                            // A missing "Value" or "Name" becomes a null field in the area instead
                            // of skipping the entry.
                            val areaValue = areaJson["Value"]?.jsonPrimitive?.content
                            val areaName = areaJson["Name"]?.jsonPrimitive?.content
                            availableAreas.add(RelationArea(areaValue, areaName))
                        }
                    }
                }
                RelationIdValueProductionOption(
                    isReadable = !isHidden,
                    selectedArea = availableAreas.firstOrNull(),
                    availableAreas = availableAreas,
                )
            }
            else -> null
        }
    }

    /**
     * Parse the "DestinationZoneId" option.
     */
    fun parseDestinationZoneId(optionsJson: JsonObject, useCurrentTime: Boolean): TargetZoneIdProductOption? {
        val destZoneIdJson = optionsJson["DestinationZoneId"]
        // This mirrors parseOriginZoneId for the destination key. JSON null gives a non-readable
        // option, and a missing key, primitive or array returns null.
        return when (destZoneIdJson) {
            is JsonObject -> {
                val isHidden = (destZoneIdJson["Hidden"] ?: destZoneIdJson["hidden"])
                    ?.jsonPrimitive?.boolean ?: false
                TargetZoneIdProductOption(
                    isReadable = !isHidden,
                    isEditable = useCurrentTime,
                )

            }
            is JsonNull -> TargetZoneIdProductOption(
                isReadable = false,
                isEditable = useCurrentTime,
            )

            else -> null
        }
    }

    /**
     * Parse the "DestinationZoneName" option.
     */
    fun parseDestinationZoneName(
        optionsJson: JsonObject,
    ): TargetZoneNameProductOption? {
        val destZoneNameJson = optionsJson["DestinationZoneName"]
        // This mirrors parseOriginZoneName for the destination key.
        return when (destZoneNameJson) {
            is JsonObject -> {
                val isHidden = (destZoneNameJson["Hidden"] ?: destZoneNameJson["hidden"])
                    ?.jsonPrimitive?.boolean ?: false
                TargetZoneNameProductOption(isReadable = !isHidden)
            }
            is JsonNull -> TargetZoneNameProductOption(isReadable = false)
            else -> null
        }
    }

    /**
     * Parse the "TicketHolder" option.
     */
    fun parseTicketHolder(optionsJson: JsonObject): PassengerInfoProductOption? {
        val ticketHolderJson = optionsJson["TicketHolder"]
        // An object is parsed in full, JSON null or a primitive gives a default option, and an
        // array or missing key returns null.
        return when (ticketHolderJson) {
            is JsonObject -> {
                val isHidden = (ticketHolderJson["Hidden"] ?: ticketHolderJson["hidden"])
                    ?.jsonPrimitive?.boolean ?: false
                // A missing Count defaults to 1 passenger, and a Count that is not an integer
                // throws.
                val maxPassengers = ticketHolderJson["Count"]?.jsonPrimitive?.int ?: 1
                // Every attribute entry must be a primitive, otherwise jsonPrimitive throws. A
                // missing or null "Attributes" leaves allowedPassengerTypes null rather than
                // empty.
                val attributes = (ticketHolderJson["Attributes"] as JsonArray?)
                    ?.map { elem -> elem.jsonPrimitive.content }

                val nonNullAttributes = attributes?.let { obj: List<String?> -> obj.filterNotNull() }

                PassengerInfoProductOption(
                    maxPassengers = maxPassengers,
                    allowedPassengerTypes = nonNullAttributes,
                    isEditable = !isHidden,
                )
            }
            is JsonNull, is JsonPrimitive -> PassengerInfoProductOption()
            else -> null
        }
    }

    /**
     * Parse the "ValidUntil" option.
     */
    fun parseValidUntil(optionsJson: JsonObject, useCurrentTime: Boolean): ValidUntilProductOption? {
        val validUntilJson = optionsJson["ValidUntil"]
        // For JSON null only isEditable is passed, so readability is left to the constructor's
        // default, unlike the object branch, which sets it from Hidden.
        return when (validUntilJson) {
            is JsonObject -> {
                val isHidden = (validUntilJson["Hidden"] ?: validUntilJson["hidden"])
                    ?.jsonPrimitive?.boolean ?: false
                ValidUntilProductOption(
                    isReadable = !isHidden,
                    isEditable = useCurrentTime,
                )
            }
            is JsonNull -> ValidUntilProductOption(
                isEditable = useCurrentTime,
            )
            else -> null
        }
    }
}
