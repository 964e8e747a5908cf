/*
 * Adds a product to the logged-in account's favourites through the personalization service, then
 * writes normalized origin and target zone selections onto the stored favourite; it also reloads a
 * product's offer from the shop service. execute checks login, backend configuration,
 * purchasability and the account id in that order, and returns an error result at the first
 * failure before the favourite is added. loadOffer derives zones, travel time and tariff from the
 * product's attributes and current offer, calls the shop API, and on success writes the new offer
 * back into the product, its variant and its attributes.
 */
package ticketing

import analytics.Analytics
import api.PersonalizationApi
import api.ShopApi
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import backend.TicketingBackend
import config.FeatureToggles
import errors.ErrorCode
import ticketing.error.TicketingError
import errors.TicketingException
import mapping.attributes
import mapping.toResponse
import response.FavouriteProductsResponse
import time.now

class FavouriteExternalProductsUseCase(
    ticketingBackend: TicketingBackend,
    shopBackend: ShopBackend,
    personalizationBackend: PersonalizationBackend,
    featureToggles: FeatureToggles,
    observers: List<*>
) : BaseTicketingUseCase(ticketingBackend, shopBackend, personalizationBackend, featureToggles, observers) {

    /**
     * Every return path fills exactly one of the response and the error in the UseCaseResult.
     */
    override suspend fun execute(product: Product): UseCaseResult<FavouriteProductsResponse> {
        val login = currentLogin()
        if (login == null) {
            val code = ErrorCode.NotLoggedIn
            return UseCaseResult(null, TicketingError(code.code, code.message))
        }
        val backend = personalizationBackend()
        if (backend == null) {
            val code = ErrorCode.BackendNotConfigured
            return UseCaseResult(null, TicketingError(code.code, "PersonalizationBackend not configured"))
        }
        if (!purchaseState(product).isPurchasable) {
            val code = ErrorCode.ProductNotPurchasable
            return UseCaseResult(null, TicketingError(code.code, "Product to add is not purchasable"))
        }
        // A failure from fetchAccountId is treated as a TicketingException, and its error is
        // returned as the result.
        val accountId = fetchAccountId().getOrElse {
            return UseCaseResult(null, (it as TicketingException).error)
        }
        val api = PersonalizationApi(backend)
        // favourites is a var because each zone update below replaces it; only the favourite from
        // each update is kept, and its error part is not inspected.
        var (favourites, error) = api.addFavourite(product, accountId, login.token)
        if (favourites != null) {
            val originZoneAttribute =
                product.attributes().firstOrNull { it is OriginZoneAttribute } as OriginZoneAttribute?
            val targetZoneAttribute =
                product.attributes().firstOrNull { it is TargetZoneAttribute } as TargetZoneAttribute?
            // Zone lists are stored normalized so that equal selections compare equal
            if (originZoneAttribute?.zones != null) {
                val zones = originZoneAttribute.zones!!
                // Sorting compares strings, so "3;1;2" becomes "1;2;3" but "9;10" becomes "10;9".
                val originZone = "originZone" to zones.split(";").sorted().joinToString(";")
                favourites = api.updateFavourite(favourites, originZone, login.token).first
            }
            if (targetZoneAttribute?.zones != null) {
                val zones = targetZoneAttribute.zones!!
                val targetZone = "targetZone" to zones.split(";").sorted().joinToString(";")
                favourites = api.updateFavourite(favourites, targetZone, login.token).first
            }
        }
        Analytics.track("Shop/FavouriteExternalProducts")
        // An error from addFavourite wins even if favourites is non-null, and the analytics event
        // is tracked on success and failure alike.
        return if (error != null) {
            UseCaseResult(null, error)
        } else if (favourites != null) {
            val result = UseCaseResult(favourites.toResponse(), null)
            result.attachSerializer(FavouriteProductsResponse.serializer())
            result
        } else {
            // Reached only when addFavourite returned neither a favourite nor an error.
            val code = ErrorCode.InternalError
            UseCaseResult(null, TicketingError(code.code, code.message))
        }
    }

    /**
     * Returns null when the offer was loaded and applied, otherwise the error part of the shop
     * response.
     */
    override suspend fun loadOffer(
        product: Product,
        keepSelection: Boolean,
        allowPastTime: Boolean
    ): TicketingError? {
        val travelTimeAttribute =
            product.attributes().firstOrNull { it is TravelTimeAttribute? } as TravelTimeAttribute?
        val passengerAttribute =
            product.attributes().firstOrNull { it is PassengerAttribute? } as PassengerAttribute?
        val originZoneAttribute =
            product.attributes().firstOrNull { it is OriginZoneAttribute? } as OriginZoneAttribute?
        val targetZoneAttribute =
            product.attributes().firstOrNull { it is TargetZoneAttribute? } as TargetZoneAttribute?
        val ticketTypeAttribute =
            product.attributes().firstOrNull { it is TicketTypeAttribute? } as TicketTypeAttribute?
        val referenceAttribute =
            product.attributes().firstOrNull { it is ReferenceAttribute? } as ReferenceAttribute?

        var originZone = originZoneAttribute?.zones?.split(";")?.lastOrNull()
        // With an origin attribute, the last entry of its list is used ("A;B" gives "B"), and an
        // attribute whose zones are null leaves originZone null. Without the attribute, the first
        // zone of the offer's first section is used.
        if (originZoneAttribute == null) {
            originZone = product.offer?.sections?.firstOrNull()?.zones?.firstOrNull()?.id
        }
        // Falls back to 0 when there is no offer or section, which skips the branch below.
        val zoneCount = product.offer?.sections?.firstOrNull()?.zones?.size ?: 0
        var targetZone = targetZoneAttribute?.zones?.split(";")?.lastOrNull()
        val viaZone: String?
        if (!keepSelection && zoneCount >= 2) {
            // Without a kept selection the zones of the current offer are used
            targetZone = product.offer?.sections?.firstOrNull()?.zones?.lastOrNull()?.id
            // With zones [A, B, C] in the first section, target becomes C and via becomes B. With
            // two zones there is no via zone.
            viaZone = if (zoneCount == 3) {
                product.offer?.sections?.firstOrNull()?.zones?.getOrNull(1)?.id
            } else {
                null
            }
        } else {
            viaZone = null
        }

        TicketingLog.logger.debug { "Loading offer" }
        val now = now()
        val requestedTime = travelTimeAttribute?.travelTime ?: now
        val api = ShopApi(shopBackend())
        // A missing productId is sent as an empty string.
        val productId = product.productId ?: ""
        // The selected variant's tariff code is used first. If a variant exists, its tariffCode is
        // used even when it is null. The sku is used only when there is no variant.
        val tariffCode = product.selectedVariant?.tariffCode
            ?: product.variant.let { variant -> if (variant != null) variant.tariffCode else product.sku }
        // Unless allowPastTime is set, a requested time earlier than now is replaced by now.
        val time = if (!allowPastTime && requestedTime < now) now else requestedTime
        val priceLevel = product.variant?.priceLevel
        val ticketType = ticketTypeAttribute?.ticketType?.code
        val reference = referenceAttribute?.reference

        val response = api.loadOffer(
            productId, tariffCode, time, priceLevel, ticketType, originZone, targetZone, reference, viaZone
        )
        val offer = response.first
        return if (offer != null) {
            TicketingLog.logger.debug { "Offer loaded" }
            product.offer = offer
            if (product.variant != null) {
                TicketingLog.logger.debug { "Updating product variant" }
                // The variant is replaced by a copy that carries the new offer and its price.
                product.variant = product.variant!!.copy(price = OfferPrice(offer.price), offer = offer)
            }
            if (keepSelection && referenceAttribute != null) {
                referenceAttribute.reference = offer.details.reference
            }
            if (travelTimeAttribute?.selection != null) {
                // Travel time is updated only when the offer has a non-empty offerId and the
                // attribute has a selection.
                if ((offer.offerId ?: "") != "") {
                    TicketingLog.logger.debug { "Applying offer to travel time" }
                    applyOfferToTravelTime(travelTimeAttribute, offer)
                }
            }
            if (passengerAttribute != null) {
                applyOfferToPassengers(passengerAttribute, offer, allowPastTime)
            }
            null
        } else {
            TicketingLog.logger.debug { "Loading offer failed" }
            response.second
        }
    }
}
