/*
 * Declares the suspending requests a ticketing network provider must serve: tariff regions,
 * municipalities and their stops, stop tariffs and zones, ticket types, products, details, tariff
 * areas and product instances. Most requests pair their result with a nullable BelteriaError, and
 * the municipality-stops request adds a String between the two in a Triple. The class keeps no
 * state of its own apart from the abstract defaultEfa.
 */
package net.belteria.ticketing.provider.network

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.efa.model.EFA
import net.belteria.ticketing.Municipality
import net.belteria.ticketing.data.ProductInstance
import net.belteria.ticketing.data.StopTariff
import net.belteria.ticketing.data.TariffRegion
import net.belteria.ticketing.data.TicketDetail
import ticketing.data.TicketStop
import ticketing.data.ZoneInfo

abstract class TicketingEfaNetworkProvider {
    /**
     * Declared as var, so implementations must allow it to be reassigned after construction.
     */
    abstract var defaultEfa: EFA

    /**
     * Because net follows a parameter with a default, a caller that omits relationId must pass net
     * by name.
     */
    abstract suspend fun requestTariffRegions(
        relationId: String? = null,
        net: String,
    ): Pair<List<TariffRegion>?, BelteriaError?>

    abstract suspend fun requestMunicipalities(tariff: String): Pair<List<Municipality>?, BelteriaError?>

    abstract suspend fun requestMunicipalityStops(
        tariff: String,
        municipalityId: Int
    ): Triple<List<TicketStop>?, String?, BelteriaError?>

    abstract suspend fun requestStopTariff(
        tariff: String,
        ticketType: String,
        stopId: String,
        dateTime: DateTime,
    ): Pair<List<StopTariff>?, BelteriaError?>

    abstract suspend fun requestTicketType(
        tariff: String,
        dateTime: DateTime,
        type: String
    ): Pair<List<TicketDetail>?, BelteriaError?>

    abstract suspend fun requestTicketProduct(
        tariff: String,
        dateTime: DateTime,
        ticketID: String,
        relationIdParameters: Map<String, String>?
    ): Pair<List<TicketDetail>?, BelteriaError?>

    /**
     * The null defaults declared here carry over to every override, and Kotlin does not let an
     * override restate them. A caller names only the fields it sets, for example ticketId plus
     * originZone and targetZone.
     */
    abstract suspend fun requestTicketDetails(
        tariff: String,
        ticketId: String,
        dateTime: DateTime,
        relationId: String? = null,
        priceLevel: String? = null,
        originZone: String? = null,
        targetZone: String? = null,
        productID: String? = null,
        viaZone: String? = null,
    ): Pair<TicketDetail?, BelteriaError?>

    abstract suspend fun requestTariffArea(
        tariff: String,
        dateTime: DateTime,
        ticketID: String,
        priceLevel: String,
        startTariffArea: String? = null
    ): Pair<List<TicketDetail>?, BelteriaError?>

    abstract suspend fun requestStopZone(
        priceLevel: String?,
        name_szi: String,
        dateTime: DateTime
    ): Pair<List<ZoneInfo>?, BelteriaError?>

    /**
     * Unlike the other requests, this returns no BelteriaError, so failures cannot be told apart from
     * an empty list here.
     */
    abstract suspend fun requestProductInstance(
        priceLevel: String,
        productId: String,
        tariffAuthority: String
    ): List<ProductInstance>?
}
