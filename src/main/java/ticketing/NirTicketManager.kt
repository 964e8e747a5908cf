package ticketing

import app.backend2.EfaBackend
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import ticketing.config.TariffConfig

/**
 * Processor of the "nir" tariff; adds nothing to BackendService.
 */
class NirTicketManager(
    shopBackend: ShopBackend,
    efaBackend: EfaBackend,
    personalizationBackend: PersonalizationBackend,
    tariffConfig: TariffConfig,
    tariffs: List<*>,
) : BackendService(shopBackend, efaBackend, personalizationBackend, tariffConfig, tariffs)
