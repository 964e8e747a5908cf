package net.belteria.ticketing

import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.validator.AACTariffValidator
import net.belteria.ticketing.validator.NRWTariffValidator
import net.belteria.ticketing.validator.VRRTariffValidator
import net.belteria.ticketing.validator.VRSTariffValidator
import net.belteria.ticketing.validator.WTBTariffValidator

/**
 * Global ticket manager, built for every customer key the factory does not list: the VRR tariff
 * with the other NRW tariffs it sells.
 */
class VRRTicketManager(shopBackend: ShopBackend, efaBackend: EfaBackend, personalizationBackend: PersonalizationBackend) :
    TicketManager(
        shopBackend = shopBackend,
        efaBackend = efaBackend,
        personalizationBackend = personalizationBackend,
        config = TicketManagerConfig(),
        validators = listOf(
            VRRTariffValidator(),
            NRWTariffValidator(),
            VRSTariffValidator(),
            AACTariffValidator(),
            WTBTariffValidator()
        )
    )
