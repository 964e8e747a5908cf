package ticketing

import app.backend2.EfaBackend
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import ticketing.config.TariffConfig

/**
 * Processor of the default tariff: the factory builds it for every tariff id it does not list.
 */
class VRRTicketManager(
    shopBackend: ShopBackend,
    efaBackend: EfaBackend,
    personalizationBackend: PersonalizationBackend,
    tariffConfig: TariffConfig,
    tariffs: List<*>,
) : BackendService(shopBackend, efaBackend, personalizationBackend, tariffConfig, tariffs) {
    companion object {
        /**
         * JvmField makes Java see a static field VRRTicketManager.BONUS_LIMIT instead of a
         * Companion getter.
         */
        @JvmField
        val BONUS_LIMIT: Int = 0
    }
}
