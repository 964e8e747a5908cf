/*
 * Fetches ticketing data from an EFA server: ticket types, products and details, tariff scopes and
 * areas, stop zones and tariffs, prices, product instances, municipalities and their stops. Most
 * methods fill a request object through apply setters, turn it into a URL with the shared
 * defaultEfa config and hand it to the matching EfaApi.Default call. The resulting Result is then
 * split into a model part and a TicketingError taken from the failure's ErrorException, and
 * returned as a Pair, or a Triple for departures. The methods share no state except defaultEfa and
 * can be called in any order.
 */
package api

import app.config2.ServerConfig
import app.device.Length
import app.device.now
import efa.request.MunicipalityRequest
import efa.request.TariffAreaRequest
import efa.request.TicketProductRequest
import efa.request.TicketTypeRequest
import kotlinx.serialization.Serializable
import response.RelationsForOrigDestResponse
import ticketing.Municipality
import ticketing.data.TariffRegion
import ticketing.data.TicketDetail
import ticketing.data.TicketStop
import ticketing.efa.DeparturesResponse
import ticketing.efa.MunicipalityResponse
import ticketing.efa.ProductInstanceResponse
import ticketing.efa.StopTariffResponse
import ticketing.efa.StopZoneResponse
import ticketing.efa.TariffAreaResponse
import ticketing.efa.TariffScopeResponse
import ticketing.efa.TicketDetailsResponse
import ticketing.efa.TicketProductsResponse
import ticketing.efa.TicketTypesResponse
import ticketing.error.ErrorCode
import ticketing.error.ErrorException
import ticketing.error.TicketingError
import ticketing.network.EfaApi
import xml.request.ProductInstanceRequest
import xml.request.RelationsForOrigDestRequest
import xml.request.StopTariffRequest
import xml.request.StopZoneRequest
import xml.request.TariffScopeRequest
import xml.request.TicketDetailsRequest

/**
 * The only field is defaultEfa, and every request URL built in this class comes from it, so all
 * methods target the same server.
 */
@Serializable
class DefaultTicketingEfaNetworkProvider(private var defaultEfa: ServerConfig) : TicketingApiService() {
    /**
     * The net is sent lowercased while tariff is sent as given. The extra parameter is the only
     * thing that tells this request apart from the other macro requests.
     */
    suspend fun fetchTicketTypes(
        date: Length,
        net: String,
        tariff: String
    ): Pair<List<TicketDetail>?, TicketingError?> {

        val result = EfaApi.Default.requestTicketTypes(
            TicketTypeRequest().apply {
                setNet(net.lowercase())
                setTariff(tariff)
                setDate(date)
                setExtraParams(mapOf("ticketLibTicketTypeMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: TicketTypesResponse? = result.getOrNull()
        // This cast assumes every failure from EfaApi carries an ErrorException; any other
        // exception type makes the cast throw ClassCastException out of this suspend function
        // instead of returning a pair.
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        // Both checks are needed. A successful Result whose value is null has no error, so it
        // reaches the else branch and returns (null, null).
        return if (error == null && model != null) {
            // A missing or empty ticketDetails list becomes TicketDetailsNotAvailable with an
            // empty message.
            if (model.ticketDetails.isNullOrEmpty()) {
                Pair(null, TicketingError(ErrorCode.TicketDetailsNotAvailable.code, ""))
            } else {
                Pair(model.ticketDetails, null)
            }
        } else {
            Pair(null, error)
        }
    }

    /**
     * Works like fetchTicketTypes. In addition, the filter map is handed to setFilter unchanged,
     * and the request carries its own product macro parameter.
     */
    suspend fun fetchTicketProducts(
        net: String,
        date: Length,
        tariff: String,
        filter: Map<String, String>
    ): Pair<List<TicketDetail>?, TicketingError?> {

        val result = EfaApi.Default.requestProducts(
            TicketProductRequest().apply {
                setNet(net.lowercase())
                setTariff(tariff)
                setDate(date)
                setFilter(filter)
                setExtraParams(mapOf("ticketLibTicketProductMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: TicketProductsResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        return if (error == null && model != null) {
            // Same empty-list rule as fetchTicketTypes: a null or empty list becomes
            // TicketDetailsNotAvailable.
            if (model.ticketDetails.isNullOrEmpty()) {
                Pair(null, TicketingError(ErrorCode.TicketDetailsNotAvailable.code, ""))
            } else Pair(model.ticketDetails, null)
        } else Pair(null, error)
    }

    /**
     * Unlike the list methods, this one lowercases the tariff and sends no net. The zone, price
     * level and product values are passed through as given.
     */
    suspend fun fetchTicketDetail(
        tariff: String,
        ticketId: String,
        date: Length,
        relationId: String?,
        priceLevel: String,
        originZone: String,
        targetZone: String,
        productId: String,
        viaZone1: String
    ): Pair<TicketDetail?, TicketingError?> {

        val result = EfaApi.Default.fetchTicketDetails(
            TicketDetailsRequest().apply {
                setTariff(tariff.lowercase())
                setTicketId(ticketId)
                setDate(date)
                // Both null and "" become null, so an empty relation id is never sent as a value;
                // a string of spaces is not empty and is kept.
                setRelationId(if (relationId.isNullOrEmpty()) null else relationId)
                setPricelevel(priceLevel)
                setOriginZone(originZone)
                setTargetZone(targetZone)
                setViaZone1(viaZone1)
                setProductId(productId)
                setExtraParams(mapOf("ticketLibTicketDetailMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: TicketDetailsResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        return if (error == null && model != null) {
            // TODO: Handle empty tickedetails analog ticketTypes and ticketProducts
            Pair(model.ticketDetail, null)
        } else Pair(null, error)
    }

    /**
     * Only the relation id and net are sent, with no date. An empty relation id is turned into
     * null as in fetchTicketDetail.
     */
    suspend fun fetchTariffScopes(
        relationId: String?,
        net: String
    ): Pair<List<TariffRegion>?, TicketingError?> {

        val result = EfaApi.Default.fetchTariffScope(
            TariffScopeRequest().apply {
                setRelationId(if (relationId.isNullOrEmpty()) null else relationId)
                setNet(net.lowercase())
                setExtraParams(mapOf("ticketLibTariffScopeMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: TariffScopeResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        return if (error == null && model != null) {
            // Each region gets the caller's net as passed, not the lowercased value sent to the
            // server: for "VRR" the request carries "vrr" but the regions store "VRR". A null
            // regions list returns (null, null).
            model.tariffRegions?.forEach { it.setNet(net) } // wir setzen das net im TariffRegion
            Pair(model.tariffRegions, null)
        } else Pair(null, error)
    }

    suspend fun fetchTariffArea(
        date: Length,
        net: String,
        tariff: String,
        originZone: String,
        targetZone: String
    ): Pair<List<TicketDetail>?, TicketingError?> {

        val result = EfaApi.Default.fetchTariffArea(
            TariffAreaRequest().apply {
                setNet(net.lowercase())
                setTariff(tariff)
                setDate(date)
                setOriginZone(originZone)
                setTargetZone(targetZone)
                setExtraParams(mapOf("ticketLibTariffAreaMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: TariffAreaResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        return if (error == null && model != null) {
            // The origin and target zones are sent unchanged. The same null-or-empty rule as the
            // ticket type and product lists applies here.
            if (model.ticketDetails.isNullOrEmpty()) Pair(null, TicketingError(ErrorCode.TicketDetailsNotAvailable.code, ""))
            else Pair(model.ticketDetails, null)
        } else Pair(null, error)
    }

    /**
     * The stop name is sent as given, not lowercased, together with the price level and date.
     */
    suspend fun fetchStopZones(
        date: Length,
        priceLevel: String,
        name: String
    ): Pair<List<StopZoneResponse.StopZoneInfo?>?, TicketingError?> {

        val result = EfaApi.Default.fetchStopZone(
            StopZoneRequest().apply {
                setPricelevel(priceLevel)
                setName(name)
                setDate(date)
                setExtraParams(mapOf("ticketLibStopZoneMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: StopZoneResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        return if (error == null && model != null) {
            // Only the zone infos of the first instance are returned. An empty or null instances
            // list yields a null result with no error.
            val stopInfo = model.instances?.firstOrNull()?.zoneInfos
            Pair(stopInfo, null)
        } else Pair(null, error)
    }

    suspend fun fetchStopTariff(
        tariff: String,
        ticketType: String,
        name: String,
        date: Length
    ): Pair<List<StopTariffResponse.StopTariffInfo?>?, TicketingError?> {
        val result = EfaApi.Default.fetchStopTariff(
            StopTariffRequest().apply {
                setName(name)
                setTariff(tariff)
                setDate(date)
                setTicketType(ticketType)
                setExtraParams(mapOf("ticketLibStopTariffMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: StopTariffResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        // The stopTariffs list is returned as it is. A null or empty list comes back with a null
        // error, unlike the ticket detail lists, which are turned into TicketDetailsNotAvailable.
        return if (error == null && model != null)
            Pair(model.stopTariffs, null)
        else
            Pair(null, error)
    }

    suspend fun fetchTicketPrice(
        date: Length,
        origin: String,
        destination: String,
        net: String,
        via: String
    ): Pair<RelationsForOrigDestResponse?, TicketingError?> {
        // The request is built through its constructor with values in the order net, date, origin,
        // destination, via. Only net is lowercased.
        val url =
            RelationsForOrigDestRequest(net.lowercase(), date, origin, destination, via).buildUrl(defaultEfa)
        val result = EfaApi.Default.fetchRelationsForOrigDest(url)
        val model: RelationsForOrigDestResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null

        // The model and error are returned without further checks, so a successful call with a
        // null model yields (null, null).
        return Pair(model, error)
    }

    suspend fun fetchProductInstance(
        priceLevel: String,
        productId: String,
        tariffAuthority: String
    ): String? {
        val result = EfaApi.Default.fetchProductInstance(
            ProductInstanceRequest().apply {
                setPricelevel(priceLevel)
                setProductId(productId)
                setTariffAuthority(tariffAuthority)
                setExtraParams(mapOf("ticketLibProductInstanceMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )
        val model: ProductInstanceResponse? = result.getOrNull()
        // The error is never read here, so server failures, a null model and missing instances all
        // return null, and the caller cannot tell them apart. Because the exception is not cast,
        // no ClassCastException can arise.
        return model?.instances
    }

    suspend fun fetchMunicipality(search: String): Pair<List<Municipality>?, TicketingError?> {
        val result = EfaApi.Default.requestMunicipality(
            MunicipalityRequest().apply {
                setName(search.lowercase())
                // The date is taken from now() at call time, so the same search may return
                // different results on different days.
                setDate(now())
                setExtraParams(mapOf("ticketLibMunicipalityMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: MunicipalityResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        return if (error == null && model != null)
            // Each entry keeps only its id and name, and list order is preserved. A null
            // municipalities list gives (null, null).
            Pair(model.municipalities?.map { Municipality(it.id, it.name) }, null)
        else
            Pair(null, error)
    }

    suspend fun fetchDepartures(
        municipalityId: String, limit: Int
    ): Triple<List<TicketStop>?, String?, TicketingError?> {
        // This uses the same MunicipalityRequest type and macro parameter as fetchMunicipality,
        // but puts the municipality id into the name field, adds a limit, and goes through a
        // different EfaApi call.
        val result = EfaApi.Default.requestMunicipalityStops(
            MunicipalityRequest().apply {
                setName(municipalityId.lowercase())
                setLimit(limit)
                setDate(now())
                setExtraParams(mapOf("ticketLibMunicipalityMacro" to "1"))
            }
                .buildUrl(defaultEfa)
        )

        val model: DeparturesResponse? = result.getOrNull()
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        return if (error == null && model != null) {
            // Every stop is stamped with the caller's municipalityId in its original case, not the
            // lowercased value sent in the request, and with the same limit. The place name and
            // the "stopId" attribute may be null when the response lacks them.
            val stops: List<TicketStop>? = model.stops?.map {
                TicketStop(
                    it.id,
                    it.name,
                    municipalityId,
                    it.place?.name,
                    it.attributes?.get("stopId"),
                    limit
                )
            }
            // The second element is the id from the response's municipalityInfo, or null when that
            // is absent. On failure both data elements are null and only the error is set.
            Triple(stops, model.municipalityInfo?.id, null)
        } else Triple(null, null, error)
    }
}
