package net.belteria.ticketing

import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.validator.MVVTariffValidator

/**
 * Ticket manager for BEG (Bavaria), priced by the MVV tariff; uses the default TicketManagerConfig.
 */
class BEGTicketManager(shopBackend: ShopBackend, efaBackend: EfaBackend, personalizationBackend: PersonalizationBackend) :
    TicketManager(
        shopBackend = shopBackend,
        efaBackend = efaBackend,
        personalizationBackend = personalizationBackend,
        config = TicketManagerConfig(),
        validators = listOf(
            MVVTariffValidator()
        )
    )
