/*
 * Validates a product option's current selection according to its concrete option subtype. The
 * result is a ProductOptionValidationResult carrying a validity flag and an optional
 * TicketingError. evaluate() sorts options into three regimes, checked in order: fixed options,
 * optional options, and required options. Fixed options may be given their default through
 * setSelection, then are checked against that default or simply for presence. Optional options
 * always pass. Required options are checked for presence or against their available choices.
 * Because evaluate() can call setSelection or setActualData, it mutates the option as well as
 * judging it. An unrecognised subtype throws NoWhenBranchMatchedException.
 */
package ticketing

import ticketing.data.RelationArea
import ticketing.data.RelationForOrigDest
import ticketing.data.TicketDetail
import ticketing.data.ZoneInfo
import ticketing.error.ErrorCode
import ticketing.error.TicketingError

/**
 * Implementors supply the selection setter and the default and current value accessors that
 * evaluate() relies on, on top of the ProductOption members it also calls (isFixed, isOptional and
 * the subtype getters).
 */
interface Requirement : ProductOption {
    /**
     * Called by evaluate() with getDefaultValue() when a fixed option has no value yet, so it must
     * accept whatever that method returns, including null.
     */
    fun setSelection(param: Any?)

    /**
     * isFixed() is tested before isOptional(), so an option reporting both is handled as fixed.
     * The `or` chains are plain type tests, so their non-short-circuit evaluation only costs extra
     * checks.
     */
    fun evaluate(): ProductOptionValidationResult {
        if (isFixed()) {
            // In this fixed group the selection must end up equal to the default. For example,
            // default 2 and value null: setSelection(2) is called, and if getValue() then returns
            // 2 the result is valid. A pre-set value of 3 stays as it is and yields false.
            if ((this is AuthorizationPermissionProductionOption)
                or (this is EavCodeProductOption)
                or (this is ExtraTariffAreasProductOption)
                or (this is OriginZoneIdProductOption)
                or (this is OriginZoneNameProductOption)
                or (this is PassengerCountProductOption)
                or (this is PriceLevelCodeProductOption)
                or (this is PriceLevelProductionOption)
                or (this is ProductionOption)
                or (this is RelationProductOption)
                or (this is ProductionOption2)
                or (this is RelationTariffAreaOption)
                or (this is ProductOption2)
                or (this is RelationIdTicketTypeProductionOption)
                or (this is RouteAreasProductOption)
                or (this is TargetZoneIdProductOption)
                or (this is DeliveryTypeProductOption)
                or (this is FirstClassProductOption)
                or (this is TargetZoneNameProductOption)
            ) {
                // Defaulting happens only when the value is null and never overwrites an existing
                // selection.
                if (getValue() == null) {
                    setSelection(getDefaultValue())
                }
                return ProductOptionValidationResult(
                    getValue() == getDefaultValue(), null
                )
            }
            // In this second fixed group any non-null value passes, even one that differs from the
            // default.
            if ((this is OriginStopTariffAuthorityAssignedIdProductOption)
                or (this is EndStopProductOption)
                or (this is AreaChoiceProductOption)
                or (this is MunicipalityProductOption)
                or (this is LicensePlateProductOption)
                or (this is ParkingPlaceProductOption)
                or (this is PassengerInfoProductOption)
                or (this is PassengerTypeProductOption)
                or (this is ProductNumberProductOption)
                or (this is RequiredTicketClassProductOption)
                or (this is RequiredTicketNumberProductOption)
                or (this is StartStopProductOption)
                or (this is ValidUntilProductOption)
            ) {
                if (getValue() == null) {
                    setSelection(getDefaultValue())
                }
                // If both the value and the default are null, the option stays unset and is
                // invalid.
                return ProductOptionValidationResult(getValue() != null, null)
            }
            // Fixed options outside both groups are handled per type here; any other fixed subtype
            // throws.
            when (this) {
                is RelationIdValueProductionOption -> {
                    // A fixed relation value works with RelationArea objects through the
                    // ActualDataValue accessors rather than getValue().
                    val actualDataValue: RelationArea? = getActualDataValue()
                    // A missing value is replaced by the default and reported valid even when the
                    // default itself is null.
                    if (actualDataValue == null) {
                        setActualDataValue(getDefaultDataValue())
                        return ProductOptionValidationResult(true, null)
                    }
                    // Values are compared by id, not by object equality. A null default accepts
                    // any value; default id "7" against a value with id "8" is invalid.
                    return if (getDefaultDataValue() != null && actualDataValue.getId() != getDefaultDataValue()?.getId()) {
                        ProductOptionValidationResult(false, null)
                    } else {
                        ProductOptionValidationResult(true, null)
                    }
                }

                is ChildBlueprint -> {
                    // FIXED_NOW mode skips both defaulting and the window check and is always
                    // valid. In other modes a missing time is filled from
                    // getDefaultRequestedTime(). If that is still null the option is invalid, with
                    // no error attached.
                    if ((getActualData() == null) && (purchaseWindowMode() != ChildBlueprint.PurchaseWindowMode.FIXED_NOW)) {
                        setActualData(getDefaultRequestedTime())
                        if (getActualData() == null) {
                            return ProductOptionValidationResult(false, null)
                        }
                    }
                    var inWindow = true
                    // inWindow starts true so that FIXED_NOW passes without consulting
                    // isInWindow().
                    if (purchaseWindowMode() != ChildBlueprint.PurchaseWindowMode.FIXED_NOW) {
                        inWindow = isInWindow()
                    }
                    // The ProductNotPurchasableAtSelectedDateTime error is attached only when the
                    // time falls outside the window.
                    return ProductOptionValidationResult(
                        inWindow,
                        if (!inWindow) TicketingError(
                            ErrorCode.ProductNotPurchasableAtSelectedDateTime.getCode(),
                            "The selected datetime is outside of its defined limits"
                        ) else null
                    )
                }

                else -> throw NoWhenBranchMatchedException()
            }
        } else if (isOptional()) {
            // Optional options pass without defaulting or inspecting their value.
            return ProductOptionValidationResult(true, null)
        } else if ((this is OriginStopTariffAuthorityAssignedIdProductOption) or (this is EavCodeProductOption)
            or (this is ExtraTariffAreasProductOption) or (this is AreaChoiceProductOption)
            or (this is LicensePlateProductOption) or (this is OriginZoneNameProductOption)
            or (this is PriceLevelCodeProductOption) or (this is ProductNumberProductOption)
            or (this is RequiredTicketNumberProductOption) or (this is RouteAreasProductOption)
            or (this is FirstClassProductOption) or (this is TargetZoneNameProductOption)
        ) {
            // For these required types a non-null value is enough; no list of available choices is
            // consulted, so they never reach the per-type checks below.
            return ProductOptionValidationResult(getValue() != null, null)
        }
        // The remaining required options are checked against their own available data, mostly by
        // membership.
        when (this) {
            is AuthorizationPermissionProductionOption -> {
                // This is the only required branch that attaches an error when invalid, built
                // through TicketingError.fromError.
                var d3 = false
                if (getValue() != null) {
                    d3 = true
                }
                return ProductOptionValidationResult(
                    d3, if (!d3) TicketingError.fromError(
                        ErrorCode.MissingTicketEntitlement,
                        "No TicketEntitlement for this product has been found or approved"
                    ) else null
                )
            }
            is EndStopProductOption -> {
                // A null stop or an empty id string such as "" is invalid.
                val stopId = getActualDataValue()?.getId()
                return ProductOptionValidationResult(
                    !(stopId == null || stopId.length == 0), null
                )
            }
            is MunicipalityProductOption -> {
                // Membership uses contains, so it depends on the element type's equality.
                val actualData = getActualData()
                return ProductOptionValidationResult(
                    (actualData != null) && getAvailableMunicipalities()
                        .contains(actualData), null
                )
            }
            is OriginZoneIdProductOption -> {
                val abstractProductOption: OriginZoneIdProductOption = this
                val actualData = abstractProductOption.getActualData()
                if (actualData == null) {
                    return ProductOptionValidationResult(false, null)
                }
                // A null or empty zone list accepts any non-null zone. For example, zones [] with
                // zone "A" is valid, while zones ["B"] with zone "A" is invalid.
                val availableZones = abstractProductOption.getAvailableZones()
                return ProductOptionValidationResult(
                    availableZones == null || availableZones.isEmpty() || availableZones.contains(actualData),
                    null
                )
            }
            is ParkingPlaceProductOption -> {
                // Valid only when a parking place is set and found in getAvailableParkingPlaces().
                return ProductOptionValidationResult(
                    (getActualDataValue() != null) && getAvailableParkingPlaces().contains(getActualDataValue()), null
                )
            }
            is PassengerCountProductOption -> {
                // There is no separate null check, so a null count passes only if the available
                // list itself contains null.
                return ProductOptionValidationResult(
                    getAvailableNumberOfPassengers()
                        .contains(getTypedActualData()), null
                )
            }
            is PassengerTypeProductOption -> {
                return ProductOptionValidationResult(
                    getAvailableTypes().contains(getActualValue()), null
                )
            }
            is PriceLevelProductionOption -> {
                // An empty price-level list turns the check into a plain non-null test.
                if (!getAvailablePriceLevels().isEmpty()) {
                    return ProductOptionValidationResult(
                        getAvailablePriceLevels().contains(getActualData()), null
                    )
                }
                return ProductOptionValidationResult(getActualData() != null, null)
            }
            is ProductionOption -> {
                // Matching is by getId(), so a different object with the same id still counts as
                // available.
                val actualData = getActualData()
                if (actualData == null) {
                    return ProductOptionValidationResult(false, null)
                }
                return ProductOptionValidationResult(
                    getAvailableDataList()
                        .any { it.getId() == actualData.getId() }, null
                )
            }
            is ProductionOption2 -> {
                val abstractProductOption2: ProductionOption2 = this
                // Zones are matched by getAreaNumber() rather than by equality or id.
                val actualTicketData: ZoneInfo? = abstractProductOption2.getActualTicketData()
                if (actualTicketData == null) {
                    return ProductOptionValidationResult(false, null)
                }
                return ProductOptionValidationResult(
                    abstractProductOption2.getAvailableDataList()
                        .any { it.getAreaNumber() == actualTicketData.getAreaNumber() }, null
                )
            }
            is RelationTariffAreaOption -> {
                val list: List<RelationArea>? =
                    getActualDataList()
                // A null or empty relation list is always invalid.
                if ((list == null) || list.isEmpty()) {
                    return ProductOptionValidationResult(false, null)
                }
                // Without a destination, only the first entry's id must be non-empty, and any
                // further entries are ignored.
                if (!isDestinationEnabled()) {
                    val id = list[0].getId()
                    if (id == null || id.length == 0) {
                        return ProductOptionValidationResult(false, null)
                    }
                    return ProductOptionValidationResult(true, null)
                } else {
                    // With a destination, at least two entries are required and both of the first
                    // two ids must be non-empty. For example, ids ["12", ""] give false and ["12",
                    // "34"] give true.
                    val id2 = list[0].getId()
                    var d4 = false
                    if (id2 != null) {
                        if (id2.length != 0 && list.size > 1) {
                            val id3 = list[1].getId()
                            if (id3 != null) {
                                if (id3.length != 0) {
                                    d4 = true
                                }
                            }
                        }
                    }
                    return ProductOptionValidationResult(d4, null)
                }
            }
            is ProductOption2 -> {
                // Invalid when the detail is null, has no relation keys, or its first key's id is
                // null or empty.
                val currentData: TicketDetail? =
                    getCurrentData()
                return ProductOptionValidationResult(
                    (currentData != null) && ((currentData.getRelationKeys()?.firstOrNull()
                        ?.getId())?.isNotEmpty() == true), null
                )
            }
            is RelationIdTicketTypeProductionOption -> {
                val actualData: TicketDetail? = getActualData()
                if (actualData != null) {
                    // Only the first relation key's id is compared. If that id is null, any
                    // available entry whose first key id is also null, or that has no keys, counts
                    // as a match.
                    val id = (actualData.getRelationKeys()?.firstOrNull())?.getId()
                    return ProductOptionValidationResult(
                        (getAvailableDataList().any {
                            it.getRelationKeys()?.firstOrNull()
                                ?.getId() == id
                        }), null
                    )
                }
                return ProductOptionValidationResult(false, null)
            }

            is RelationIdValueProductionOption -> {
                // As a required option, a relation value must match an available area by id; a
                // null value is invalid.
                val actualDataValue: RelationArea? = getActualDataValue()
                if (actualDataValue != null) {
                    return ProductOptionValidationResult(
                        (getAvailableDataList().any { it.getId() == actualDataValue.getId() }),
                        null
                    )
                }
                return ProductOptionValidationResult(false, null)
            }

            is RelationProductOption -> {
                // Unlike the id-based relation checks, this one relies on equality of
                // RelationForOrigDest.
                val actualData: RelationForOrigDest? = getActualData()
                return ProductOptionValidationResult(
                    (actualData != null) && getAvailableDataList()
                        .contains(actualData), null
                )
            }
            is RequiredTicketClassProductOption -> {
                // Valid only when a ticket class is set and found in getAvailableTicketClasses().
                val actualData = getActualData()
                return ProductOptionValidationResult(
                    (actualData != null) && getAvailableTicketClasses()
                        .contains(actualData), null
                )
            }
            is StartStopProductOption -> {
                // A stop with a null or empty id is invalid. Otherwise a null or empty stop list
                // accepts it, and a non-empty list must contain it by equality.
                val actualDataValue = getActualDataValue()
                val availableStops = getAvailableStops()
                val id = actualDataValue?.getId()
                val isAvailable = if ((id == null) || id.length == 0) {
                    false
                } else {
                    availableStops == null || availableStops.isEmpty() || availableStops.contains(actualDataValue)
                }

                return ProductOptionValidationResult(isAvailable, null)
            }
            is TargetZoneIdProductOption -> {
                // This mirrors the origin-zone check: a non-null zone passes when the available
                // list is null, empty, or contains it.
                val targetZoneIdProductOption: TargetZoneIdProductOption = this
                val actualDataValue2 = targetZoneIdProductOption.getActualDataValue()
                if (actualDataValue2 == null) {
                    return ProductOptionValidationResult(false, null)
                }
                val availableZones = targetZoneIdProductOption.getAvailableZones()
                return ProductOptionValidationResult(
                    availableZones == null || availableZones.isEmpty() || availableZones.contains(actualDataValue2),
                    null
                )
            }
            is ValidUntilProductOption -> {
                // A required validity end date always passes, whether or not it is set.
                return ProductOptionValidationResult(true, null)
            }

            is ChildBlueprint -> {
                // branches by the ordinal of the purchase window mode
                when (purchaseWindowMode().ordinal) {
                    // This relies on the declaration order of PurchaseWindowMode, so reordering
                    // its constants changes which rule applies. The error is attached only when a
                    // time was chosen and lies outside the window. With no time chosen, an
                    // out-of-window result is invalid without an error.
                    0, 1, 2, 3, 6 -> {
                        val inWindow = isInWindow()
                        return ProductOptionValidationResult(
                            inWindow,
                            if (getActualData() != null && !inWindow) TicketingError(
                                ErrorCode.ProductNotPurchasableAtSelectedDateTime.getCode(),
                                "The selected datetime is outside of its defined limits"
                            ) else null
                        )
                    }
                    // For ordinal 4, the option is valid only while no time has been chosen.
                    4 -> return ProductOptionValidationResult(getActualData() == null, null)
                    // For ordinal 5, the option always passes.
                    5 -> return ProductOptionValidationResult(true, null)
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            is PassengerInfoProductOption -> {
                // A null passenger list and an empty list are both valid. Any passenger whose
                // first or last name is null or empty makes the whole option invalid.
                val actualDataItems: List<Passenger>? = getActualDataItems()
                if (actualDataItems != null) {
                    return ProductOptionValidationResult(
                        !(actualDataItems.any {
                            it.getFirstName()?.isEmpty() != false || it.getLastName()
                                ?.isEmpty() != false
                        }), null
                    )
                }
                return ProductOptionValidationResult(true, null)
            }
            is DeliveryTypeProductOption -> {
                // Valid only when a delivery type is set and present in getAvailableData().
                val actualData2 = getActualData()
                return ProductOptionValidationResult(
                    (actualData2 != null) && getAvailableData().contains(actualData2), null
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Serves both as the value written by setSelection and as the target of the == comparison in
     * the first fixed group, so its equality semantics decide that result.
     */
    fun getDefaultValue(): Any?

    fun getValue(): Any?
}
