/*
 * Defines the common shape of product options and the generic operations over every option
 * subtype: copying, fixed-option validation and regular validation. Each operation is a when over
 * the concrete types, so adding a subtype to the sealed hierarchy stops compilation until every
 * exhaustive when here handles it. validateFixed can write actualData, filling it from
 * initialData, before it judges the option; validate only reads. Both return a
 * ProductOptionValidationResult; only the date-time and authorization paths attach a
 * TicketingError.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.common.logger.Logger
import net.belteria.common.logger.Logging
import net.belteria.ticketing.DateTimeProductOption.Type.*
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes

@Serializable
sealed interface ProductOption {
    val optionKey: String
    val optionSubType: String
    val isFixed: Boolean
    val isVisible: Boolean
    val isOptional: Boolean
    var isEnabled: Boolean

}

private val logger: Logger = Logging.logger("ProductOption")

/**
 * Casts to ProductOptionInternal, so any ProductOption that does not also implement that interface
 * throws ClassCastException here.
 */
fun ProductOption.isProductOptionValid(): ProductOptionValidationResult = (this as ProductOptionInternal).isProductOptionValid()

/**
 * Each branch calls the data class's generated copy(), which gives a shallow copy: nested objects
 * and lists are shared with the source, but isEnabled and actualData can be reassigned on the copy
 * without touching the original.
 */
fun ProductOption.copy(): ProductOptionInternal{
    return when(this){
        is AreaChoiceProductOption -> this.copy()
        is AuthorizationPermissionProductionOption -> this.copy()
        is DateTimeProductOption -> this.copy()
        is EavCodeProductOption -> this.copy()
        is EndStopProductOption -> this.copy()
        is ExtraTariffAreasProductOption -> this.copy()
        is LicensePlateProductOption -> this.copy()
        is MunicipalityProductOption -> this.copy()
        is OriginStopTariffAuthorityAssignedIdProductOption -> this.copy()
        is OriginZoneIdProductOption -> this.copy()
        is OriginZoneNameProductOption -> this.copy()
        is ParkingPlaceProductOption -> this.copy()
        is PassengerCountProductOption -> this.copy()
        is PassengerInfoProductOption -> this.copy()
        is PassengerTypeProductOption -> this.copy()
        is PriceLevelCodeProductOption -> this.copy()
        is PriceLevelProductionOption -> this.copy()
        is ProductNumberProductOption -> this.copy()
        is RelationIdProductInstanceProductionOption -> this.copy()
        is RelationIdStopZoneProductionOption -> this.copy()
        is RelationIdTariffAreaProductOption -> this.copy()
        is RelationIdTicketProductProductOption -> this.copy()
        is RelationIdTicketTypeProductionOption -> this.copy()
        is RelationIdValueProductionOption -> this.copy()
        is RequiredTicketClassProductOption -> this.copy()
        is RequiredTicketNumberProductOption -> this.copy()
        is RouteAreasProductOption -> this.copy()
        is StartStopProductOption -> this.copy()
        is TargetZoneIdProductOption -> this.copy()
        is TargetZoneNameProductOption -> this.copy()
        is ValidUntilProductOption -> this.copy()
    }
}

/**
 * Validates an option whose value is fixed. For every subtype except DateTime with FIXED_NOW, a
 * null actualData is first filled from initialData, so calling this mutates the option.
 */
fun ProductOptionInternal.validateFixed(): ProductOptionValidationResult{
    return when(this){
        is AuthorizationPermissionProductionOption,
        is EavCodeProductOption,
        is ExtraTariffAreasProductOption,
        is OriginZoneIdProductOption,
        is OriginZoneNameProductOption,
        is PassengerCountProductOption,
        is PriceLevelCodeProductOption,
        is PriceLevelProductionOption,
        is RelationIdProductInstanceProductionOption,
        is RelationIdStopZoneProductionOption,
        is RelationIdTariffAreaProductOption,
        is RelationIdTicketProductProductOption,
        is RelationIdTicketTypeProductionOption,
        is RouteAreasProductOption,
        is TargetZoneIdProductOption,
        is TargetZoneNameProductOption -> {
            // Example: actual null and initial "A" become "A" and the check passes; actual "B"
            // against initial "A" fails because a fixed value must not change.
            if(getActualDataAny() == null){
                setActualDataAny(getInitialDataAny())
            }
            ProductOptionValidationResult(getActualDataAny() == getInitialDataAny())
        }

        is AreaChoiceProductOption,
        is EndStopProductOption,
        is LicensePlateProductOption,
        is MunicipalityProductOption,
        is OriginStopTariffAuthorityAssignedIdProductOption,
        is ParkingPlaceProductOption,
        is PassengerInfoProductOption,
        is PassengerTypeProductOption,
        is ProductNumberProductOption,
        is RequiredTicketClassProductOption,
        is RequiredTicketNumberProductOption,
        is StartStopProductOption,
        is ValidUntilProductOption -> {
            // For these types only presence matters: if actual and initial are both null, the
            // option is invalid.
            if(getActualDataAny() == null){
                setActualDataAny(getInitialDataAny())
            }
            ProductOptionValidationResult(getActualDataAny() != null)
        }

        is RelationIdValueProductionOption -> {
            // Copied to a local val because the mutable property cannot be smart-cast to non-null.
            val savedActualData = actualData
            if(savedActualData == null){
                actualData = initialData
                ProductOptionValidationResult(true)
            } else {
                // Only ids are compared, so objects that differ in other fields still pass; a null
                // initialData accepts any actual value.
                if(initialData != null && savedActualData.id != initialData.id) {
                    ProductOptionValidationResult(false)
                } else {
                    ProductOptionValidationResult(true)
                }
            }
        }

        is DateTimeProductOption -> {
            // FIXED_NOW skips filling, so it passes even when both values are null.
            if(actualData == null && type != FIXED_NOW){
                actualData = initialData
                // Both actual and initial are null, so there is no date to check.
                if(actualData == null){
                    return ProductOptionValidationResult(false)
                }
            }

            var isDateTimeValid = true
            if(this.type != FIXED_NOW){
                isDateTimeValid = this.isDateTimeInLimits()
            }

            var ticketingError: TicketingError? = null
            if(!isDateTimeValid){
                ticketingError = TicketingError(TicketingErrorCodes.ProductNotPurchasableAtSelectedDateTime.code, "The selected datetime is outside of its defined limits")
            }
            ProductOptionValidationResult(isDateTimeValid, ticketingError)
        }
    }
}

/**
 * Validates a user-editable option by checking that its actual data is present and, for most
 * types, that it matches one of the allowed values held on the option. This function never
 * modifies the option.
 */
fun ProductOptionInternal.validate(): ProductOptionValidationResult{
    return when(this){
        is AreaChoiceProductOption,
        is EavCodeProductOption,
        is ExtraTariffAreasProductOption,
        is LicensePlateProductOption,
        is OriginStopTariffAuthorityAssignedIdProductOption,
        is OriginZoneNameProductOption,
        is PriceLevelCodeProductOption,
        is ProductNumberProductOption,
        is RequiredTicketNumberProductOption,
        is RouteAreasProductOption,
        is TargetZoneNameProductOption -> ProductOptionValidationResult(getActualDataAny() != null)

        is AuthorizationPermissionProductionOption -> {
            // A missing value is the only failure here, and it reports MissingTicketEntitlement.
            val isValid = getActualDataAny() != null
            var ticketingError: TicketingError? = null
            if(!isValid){
                ticketingError = TicketingError(TicketingErrorCodes.MissingTicketEntitlement.code, "No TicketEntitlement for this product has been found or approved")
            }
            ProductOptionValidationResult(isValid, ticketingError)
        }

        is EndStopProductOption -> {
            // A stop with a null or empty id counts as missing.
            ProductOptionValidationResult(actualData?.id.isNullOrEmpty().not())
        }

        is MunicipalityProductOption -> {
            ProductOptionValidationResult(actualData != null && availableMunicipalities.contains(actualData))
        }

        is OriginZoneIdProductOption -> {
            if(actualData == null){
                return ProductOptionValidationResult(false)
            }
            // A null or empty zone list means no restriction, so any non-null zone passes.
            if(availableZones == null || availableZones!!.isEmpty()){
                return ProductOptionValidationResult(true)
            }
            val isZoneAvailable = availableZones!!.contains(actualData)
            ProductOptionValidationResult(isZoneAvailable)
        }

        is ParkingPlaceProductOption -> {
            ProductOptionValidationResult(actualData != null && availableParkingPlaces.contains(actualData))
        }

        is PassengerCountProductOption -> {
            ProductOptionValidationResult(availableNumberOfPassengers.contains(actualData))
        }

        is PassengerTypeProductOption -> {
            ProductOptionValidationResult(availableTypes.contains(actualData))
        }

        is PriceLevelProductionOption -> {
            // An empty list means any non-null price level is accepted; otherwise the actual value
            // must be one of the listed levels.
            if(availablePriceLevels.isEmpty()){
                ProductOptionValidationResult(actualData != null)
            } else {
                ProductOptionValidationResult(availablePriceLevels.contains(actualData))
            }
        }

        is RelationIdProductInstanceProductionOption -> {
            // Matched by id only, so the stored object does not need to be equal to the listed
            // one.
            ProductOptionValidationResult(actualData != null && availableDataList.any{ it.id == actualData!!.id })
        }

        is RelationIdStopZoneProductionOption -> {
            // Matched by areaNumber rather than by equality.
            ProductOptionValidationResult(actualData != null && availableDataList.any{ it.areaNumber == actualData!!.areaNumber })
        }

        is RelationIdTariffAreaProductOption -> {
            // The first entry must have an id; with destination enabled a second entry with an id
            // is also required. Example: one entry with id "7" passes only when
            // isDestinationEnabled is false.
            if(actualData.isNullOrEmpty()){
                ProductOptionValidationResult(false)
            } else {
                if(isDestinationEnabled){
                    ProductOptionValidationResult(actualData!!.first().id.isNullOrEmpty().not() && actualData!!.size > 1 && actualData!![1].id.isNullOrEmpty().not())
                } else {
                    ProductOptionValidationResult(actualData!!.first().id.isNullOrEmpty().not())
                }
            }
        }

        is RelationIdTicketProductProductOption -> {
            // An empty relationKeys list has no first key, so the option is reported invalid.
            ProductOptionValidationResult(actualData != null && actualData!!.relationKeys?.firstOrNull()?.id.isNullOrEmpty().not())
        }

        is RelationIdTicketTypeProductionOption -> {
            // The comparison uses the first relation key id on both sides; when actualData is
            // null, the left operand of && is false, so availableDataList is never searched.
            val actualId = actualData?.relationKeys?.firstOrNull()?.id
            ProductOptionValidationResult(actualData != null && availableDataList.any{ it.relationKeys?.firstOrNull()?.id == actualId })
        }

        is RelationIdValueProductionOption -> {
            ProductOptionValidationResult(actualData != null && availableDataList.any{ it.id == actualData!!.id })
        }

        is RequiredTicketClassProductOption -> {
            ProductOptionValidationResult(actualData != null && availableTicketClasses.contains(actualData))
        }

        is StartStopProductOption -> {
            // A stop needs a non-empty id; a null or empty availableStops list accepts any such
            // stop.
            ProductOptionValidationResult(actualData?.id.isNullOrEmpty().not() && (availableStops.isNullOrEmpty() || availableStops!!.contains(actualData)))
        }

        is TargetZoneIdProductOption -> {
            if(actualData == null){
                return ProductOptionValidationResult(false)
            }
            if(availableZones == null || availableZones!!.isEmpty()){
                return ProductOptionValidationResult(true)
            }
            val isZoneAvailable = availableZones!!.contains(actualData)
            ProductOptionValidationResult(isZoneAvailable)
        }

        is ValidUntilProductOption -> {
            // Always valid: the option is not checked here.
            ProductOptionValidationResult(true)
        }

        is DateTimeProductOption -> {
            when(this.type){
                FIXED_NOW -> ProductOptionValidationResult(true)
                // A FIXED_DATE_TIME option passes here only while it has no actual data.
                FIXED_DATE_TIME -> ProductOptionValidationResult(actualData == null)
                WEEK, DATE_TIME, MONTH_YEAR, FIXED_DATE, FIXED_TIME -> {
                    // The limit check runs even when actualData is null, but the error is attached
                    // only if a value was actually selected.
                    var isDateTimeValid = isDateTimeInLimits()

                    var ticketingError: TicketingError? = null
                    if(actualData != null && !isDateTimeValid){
                        ticketingError = TicketingError(TicketingErrorCodes.ProductNotPurchasableAtSelectedDateTime.code, "The selected datetime is outside of its defined limits")
                    }
                    ProductOptionValidationResult(isDateTimeValid, ticketingError)
                }
            }
        }

        is PassengerInfoProductOption -> {
            // No passenger info is valid; once it is present, both first and last name must be
            // non-empty.
            var isValid = true
            if(null != actualData){
                if(actualData!!.firstName.isNullOrEmpty()){
                    isValid = false
                }
                if(actualData!!.lastName.isNullOrEmpty()){
                    isValid = false
                }
            }

            ProductOptionValidationResult(isValid)
        }
    }
}
