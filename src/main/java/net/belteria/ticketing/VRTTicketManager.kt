/*
 * Ticket manager with default configuration and two tariff validators; since TicketManager looks
 * validators up with findLast, a tariff key both validators claim resolves to the second one in
 * this list.
 */
package net.belteria.ticketing

import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.validator.SWTTariffValidator
import net.belteria.ticketing.validator.TariffValidator
import net.belteria.ticketing.validator.VRNTariffValidator

class VRTTicketManager(
        shopBackend: ShopBackend,
        efaBackend: EfaBackend,
        personalizationBackend: PersonalizationBackend
) : TicketManager(
        shopBackend,
        efaBackend,
        personalizationBackend,
        TicketManagerConfig(),
        listOf<TariffValidator>(SWTTariffValidator(), VRNTariffValidator())
)
