/*
 * Ticket manager bound to one tariff validator and a default configuration. Its one override
 * forwards every ticket detail request with the price level switched off, so the PriceLevel option
 * never reaches the EFA request, including the refresh during product validation. Relation id and
 * origin zone still follow the caller's flags.
 */
package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.validator.VRNTariffValidator

/**
 * Ticket manager for VRN. Ticket detail requests never add the price level.
 */
class VRNTicketManager(
        shopBackend: ShopBackend,
        efaBackend: EfaBackend,
        personalizationBackend: PersonalizationBackend
) : TicketManager(
        shopBackend,
        efaBackend,
        personalizationBackend,
        TicketManagerConfig(),
        listOf(VRNTariffValidator())
) {

    override suspend fun internalRequestTicketDetails(
            product: Product,
            addRelationId: Boolean,
            addOriginZone: Boolean,
            addPriceLevel: Boolean
    ): Pair<TicketDetail?, BelteriaError?> {
        return super.internalRequestTicketDetails(product, addRelationId, addOriginZone, addPriceLevel = false)
    }
}
