/*
 * Sets up a TicketManager with the default config and the WVV tariff validator as its only
 * validator. The three backends are passed through unchanged, and nothing is overridden, so all
 * behaviour comes from the base class.
 */
package net.belteria.ticketing

import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.validator.WVVTariffValidator

class WVVTicketManager(shopBackend: ShopBackend, efaBackend: EfaBackend, personalizationBackend: PersonalizationBackend) :
    TicketManager(
        shopBackend = shopBackend,
        efaBackend = efaBackend,
        personalizationBackend = personalizationBackend,
        config = TicketManagerConfig(),
        validators = listOf(
            WVVTariffValidator()
        )
    )
