/*
 * Sets up a TicketManager with a Europe/London config, the First and BritishRail tariff
 * validators, and the three backends passed straight through. It overrides the detail refresh so
 * that BritishRail products skip it.
 */
package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.validator.BritishRailTariffValidator
import net.belteria.ticketing.validator.FirstTariffValidator

class WECATicketManager(
    shopBackend: ShopBackend,
    efaBackend: EfaBackend,
    personalizationBackend: PersonalizationBackend
) : TicketManager(
    shopBackend = shopBackend,
    efaBackend = efaBackend,
    personalizationBackend = personalizationBackend,
    config = TicketManagerConfig("Europe/London", true),
    validators = listOf(
        FirstTariffValidator(),
        BritishRailTariffValidator(),
    )
) {

    override suspend fun refreshTicketDetails(product: Product, isDirectPurchase: Boolean): BelteriaError? {
        // BritishRail tickets skip the detail refresh
        if (product.tariff.equals("BritishRail", ignoreCase = true)) {
            // A null error means nothing is reported to the caller. The match ignores case, so any
            // casing of the tariff skips the refresh.
            return null
        }

        // Every other tariff runs the base class refresh unchanged.
        return super.refreshTicketDetails(product, isDirectPurchase)
    }
}
