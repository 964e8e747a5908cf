package net.belteria.ticketing

import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.validator.VVOTariffValidator

/**
 * Ticket manager for DVB (Dresden), priced by the VVO tariff; uses the default TicketManagerConfig.
 */
class DVBTicketManager(shopBackend: ShopBackend, efaBackend: EfaBackend, personalizationBackend: PersonalizationBackend) :
    TicketManager(
        shopBackend = shopBackend,
        efaBackend = efaBackend,
        personalizationBackend = personalizationBackend,
        config = TicketManagerConfig(),
        validators = listOf(
            VVOTariffValidator()
        )
    )
