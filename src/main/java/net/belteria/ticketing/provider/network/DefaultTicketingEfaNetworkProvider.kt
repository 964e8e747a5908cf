/*
 * Sends ticketing queries to an EFA backend and maps the replies back into ticketing types:
 * product instances, stop zones, ticket details, ticket types and products, tariff areas, stop
 * tariffs, tariff regions, municipalities and municipality stops. Each method fills a fresh
 * request generator inside run, tags it with its own macro flag in additionalParameters, and calls
 * request(defaultEfa) to build the request. It passes that request to the matching HTTP.EfaModule
 * call and then unpacks the returned Result. The only shared state is the mutable defaultEfa,
 * which each call reads when it builds its request.
 */
package net.belteria.ticketing.provider.network

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.efa.http.generator.ProductInstanceRequestGenerator
import net.belteria.efa.http.generator.StopTariffRequestGenerator
import net.belteria.efa.http.generator.StopZoneRequestGenerator
import net.belteria.efa.http.generator.TariffScopeRequestGenerator
import net.belteria.efa.http.generator.TicketDetailsRequestGenerator
import net.belteria.efa.model.EFA
import net.belteria.ticketing.Municipality
import net.belteria.ticketing.data.ProductInstance
import net.belteria.ticketing.data.StopTariff
import net.belteria.ticketing.data.TariffRegion
import net.belteria.ticketing.data.TicketDetail
import ticketing.data.TicketStop
import ticketing.data.ZoneInfo
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.ErrorException
import net.belteria.ticketing.http.HTTP
import net.belteria.ticketing.http.generator.MunicipalityRequestGenerator
import net.belteria.ticketing.http.generator.TariffAreaRequestGenerator
import net.belteria.ticketing.http.generator.TicketProductRequestGenerator
import net.belteria.ticketing.http.generator.TicketTypeRequestGenerator

/**
 * Every request goes to defaultEfa. Apart from requestProductInstance, each method returns data or
 * a BelteriaError, with the other side left null.
 */
class DefaultTicketingEfaNetworkProvider(override var defaultEfa: EFA) : TicketingEfaNetworkProvider() {
    /**
     * Returns only the instances list, or null; a failed call, a null payload and an absent list
     * all collapse to null, so no error reaches the caller. No ErrorException cast happens here,
     * so a failure of any exception type yields null rather than throwing.
     */
    override suspend fun requestProductInstance(priceLevel: String,
                                                productId: String,
                                                tariffAuthority: String
    ): List<ProductInstance>? {
        val result = HTTP.EfaModule.requestProductInstance(
            ProductInstanceRequestGenerator().run {
                this.priceLevel = priceLevel
                this.productId = productId
                this.tariffAuthority = tariffAuthority
                // Assigning a new map replaces whatever additionalParameters held, so the macro
                // flag is its only entry; each method uses its own key with the value "1".
                additionalParameters = mapOf("ticketLibProductInstanceMacro" to "1")
                // As the last expression of run, the value of request(defaultEfa) is what the
                // EfaModule call receives, and it runs after the assignments above, so those
                // fields are already set.
                request(defaultEfa)
            }
        )

        // Safe calls make both a failed Result and a successful one without instances return null.
        return result.getOrNull()?.instances
    }

    /**
     * Unlike most of the other methods, priceLevel is nullable here and is passed through
     * unchanged, not lowercased.
     */
    override suspend fun requestStopZone(priceLevel: String?, name_szi: String, dateTime: DateTime): Pair<List<ZoneInfo>?, BelteriaError?> {
        val result = HTTP.EfaModule.requestStopZone(
            StopZoneRequestGenerator().run {
                this.priceLevel = priceLevel
                this.name_szi = name_szi
                this.dateTime = dateTime
                additionalParameters = mapOf("ticketLibStopZoneMacro" to "1")
                request(defaultEfa)
            }
        )

        // getOrNull gives null on failure, and a successful Result may also hold null, which the
        // check below treats as no data.
        val data = result.getOrNull()
        // A failed result is assumed to carry an ErrorException; any other exception type makes
        // this cast throw instead of returning a BelteriaError.
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

        // When the Result succeeded but held null, e and data are both null, so the else branch
        // returns Pair(null, null).
        return if (e == null && data != null) {
            // Only the first instance's zoneInfos are used and later instances are ignored; an
            // empty or missing instances list yields Pair(null, null).
            Pair(data.instances?.firstOrNull()?.let { it.zoneInfos }, null)
        } else {
            Pair(null, e)
        }
    }

    override suspend fun requestTicketDetails(
        tariff: String,
        ticketId: String,
        dateTime: DateTime,
        relationId: String?,
        priceLevel: String?,
        originZone: String?,
        targetZone: String?,
        productID: String?,
        viaZone: String?
    ): Pair<TicketDetail?, BelteriaError?> {
        val result = HTTP.EfaModule.requestTicketDetails(
            TicketDetailsRequestGenerator().run {
                // Tariff is lowercased before sending, so "ABC" and "abc" produce the same
                // request; ticketId is sent as given.
                this.tariff = tariff.lowercase()
                this.ticketID = ticketId
                this.dateTime = dateTime
                // An empty relationId is normalised to null, so "" and null build identical
                // requests.
                this.relationId = if (relationId.isNullOrEmpty()) null else relationId
                this.pricelevel = priceLevel
                this.originZone = originZone
                this.targetZone = targetZone
                // The single viaZone argument fills only the viaZone1 slot.
                this.viaZone1 = viaZone
                this.productID = productID
                additionalParameters = mapOf("ticketLibTicketDetailMacro" to "1")
                request(defaultEfa)
            }
        )

        val data = result.getOrNull()
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

        return if (e == null && data != null) {
            // A null ticketDetail is returned without an error here, unlike the list methods,
            // which map a missing result to TicketDetailsNotAvailable.
            Pair(data.ticketDetail, null)
        } else {
            Pair(null, e)
        }
    }

    override suspend fun requestTicketType(tariff: String, dateTime: DateTime, type: String): Pair<List<TicketDetail>?, BelteriaError?> {
        val result = HTTP.EfaModule.requestTicketType(
            TicketTypeRequestGenerator().run {
                this.tariff = tariff.lowercase()
                this.type = type
                this.dateTime = dateTime
                additionalParameters = mapOf("ticketLibTicketTypeMacro" to "1")
                request(defaultEfa)
            }
        )

        val data = result.getOrNull()
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

        return if (e == null && data != null) {
            // A missing or empty ticketDetails list maps to TicketDetailsNotAvailable; a non-empty
            // list passes through unchanged.
            if(data.ticketDetails.isNullOrEmpty()) {
                Pair(null, TicketingError(TicketingErrorCodes.TicketDetailsNotAvailable.code, ""))
            }
            else {
                Pair(data.ticketDetails, null)
            }
        } else {
            Pair(null, e)
        }
    }

    /**
     * relationIdParameters is handed to the generator as a whole map and may be null.
     */
    override suspend fun requestTicketProduct(tariff: String, dateTime: DateTime, ticketID: String,
                                              relationIdParameters: Map<String, String>?
    ): Pair<List<TicketDetail>?, BelteriaError?> {
        val result = HTTP.EfaModule.requestTicketProduct(
            TicketProductRequestGenerator().run {
                this.tariff = tariff.lowercase()
                this.ticketID = ticketID
                this.dateTime = dateTime
                this.relationIdParameters = relationIdParameters
                additionalParameters = mapOf("ticketLibTicketProductMacro" to "1")
                request(defaultEfa)
            }
        )

        val data = result.getOrNull()
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

        return if (e == null && data != null) {
            // Same rule as requestTicketType: a missing or empty list becomes
            // TicketDetailsNotAvailable with an empty message.
            if(data.ticketDetails.isNullOrEmpty()) {
                Pair(null, TicketingError(TicketingErrorCodes.TicketDetailsNotAvailable.code, ""))
            }
            else {
                Pair(data.ticketDetails, null)
            }
        } else {
            Pair(null, e)
        }
    }

    /**
     * priceLevel is required here, while startTariffArea may be null and is forwarded as is.
     */
    override suspend fun requestTariffArea(
        tariff: String,
        dateTime: DateTime,
        ticketID: String,
        priceLevel: String,
        startTariffArea: String?
    ): Pair<List<TicketDetail>?, BelteriaError?> {
        val result = HTTP.EfaModule.requestTariffArea(
            TariffAreaRequestGenerator().run {
                this.tariff = tariff.lowercase()
                this.ticketID = ticketID
                this.dateTime = dateTime
                this.priceLevel = priceLevel
                this.startTariffArea = startTariffArea
                additionalParameters = mapOf("ticketLibTariffAreaMacro" to "1")
                request(defaultEfa)
            }
        )

        val data = result.getOrNull()
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error
        return if (e == null && data != null) {
            // A missing or empty list becomes TicketDetailsNotAvailable rather than a successful
            // empty result, so callers never see an empty list paired with no error.
            if(data.ticketDetails.isNullOrEmpty()) {
                Pair(null, TicketingError(TicketingErrorCodes.TicketDetailsNotAvailable.code, ""))
            }
            else {
                Pair(data.ticketDetails, null)
            }
        } else {
            Pair(null, e)
        }

    }

    /**
     * The stopId argument goes into name_tfs, and tariff is sent in its given case rather than
     * lowercased.
     */
    override suspend fun requestStopTariff(tariff: String, ticketType: String, stopId: String, dateTime: DateTime): Pair<List<StopTariff>?, BelteriaError?> {
        val result = HTTP.EfaModule.requestStopTariff(
            StopTariffRequestGenerator().run {
                this.name_tfs = stopId
                this.tariff = tariff
                this.dateTime = dateTime
                this.ticketType = ticketType
                additionalParameters = mapOf("ticketLibStopTariffMacro" to "1")
                request(defaultEfa)
            }
        )

        val data = result.getOrNull()
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

        return if (e == null && data != null) {
            // A null or empty stopTariffs list is returned as success, with no
            // TicketDetailsNotAvailable mapping.
            Pair(data.stopTariffs, null)
        } else {
            Pair(null, e)
        }
    }

    /**
     * Regions are fetched through the tariff scope request; relationId gets the same empty-to-null
     * normalisation as in requestTicketDetails.
     */
    override suspend fun requestTariffRegions(relationId: String?, net: String): Pair<List<TariffRegion>?, BelteriaError?> {
        val result = HTTP.EfaModule.requestTariffScope(
            TariffScopeRequestGenerator().run {
                this.relationID = if(relationId.isNullOrEmpty()) null else relationId
                // The request uses the lowercased net, but the loop below stamps the caller's
                // original string onto each region. For example, a net of "XYZ" sends "xyz", and
                // each region's net becomes "XYZ".
                this.net = net.lowercase()
                additionalParameters = mapOf("ticketLibTariffScopeMacro" to "1")
                request(defaultEfa)
            }
        )

        val data = result.getOrNull()
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

        return if (e == null && data != null) {
            // Each region object is modified in place, and the same list is returned; a null
            // tariffRegions list is skipped and returned as null.
            data.tariffRegions?.forEach {
                it.net = net
            }
            Pair(data.tariffRegions, null)
        } else {
            Pair(null, e)
        }
    }

    override suspend fun requestMunicipalities(tariff: String): Pair<List<Municipality>?, BelteriaError?> {
        val result = HTTP.EfaModule.requestMunicipalities(
            MunicipalityRequestGenerator().run {
                this.tariff = tariff.lowercase()
                // No date parameter is taken; the request carries a DateTime constructed at call
                // time.
                this.dateTime = DateTime()
                additionalParameters = mapOf("ticketLibMunicipalityMacro" to "1")
                request(defaultEfa)
            }
        )

        val data = result.getOrNull()
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

        return if (e == null && data != null) {
            // Each entry is reduced to a Municipality built from only its id and name; a null
            // municipalities list stays null.
            val municipalities = data.municipalities?.map { Municipality(it.id, it.name) }
            Pair(municipalities, null)
        } else {
            Pair(null, e)
        }
    }

    /**
     * This method builds its request with the same generator class and macro flag as
     * requestMunicipalities and adds municipalityId. The Triple holds the stops, a ticket info id
     * and the error.
     */
    override suspend fun requestMunicipalityStops(tariff: String, municipalityId: Int): Triple<List<TicketStop>?, String?, BelteriaError?> {
        val result = HTTP.EfaModule.requestMunicipalityStops(
            MunicipalityRequestGenerator().run {
                this.tariff = tariff.lowercase()
                this.municipalityId = municipalityId
                this.dateTime = DateTime()
                additionalParameters = mapOf("ticketLibMunicipalityMacro" to "1")
                request(defaultEfa)
            }
        )

        val data = result.getOrNull()
        val e = if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

        return if (e == null && data != null) {
            val stops = data.municipalityLocations?.map {
                // Each location maps to a TicketStop. network is the tariff argument in its
                // original case, placeName comes from the parent's name, and stopId comes from the
                // "stopId" property key. Each of these is null when its source is absent.
                TicketStop(
                    id = it.id,
                    name = it.name,
                    network = tariff,
                    placeName = it.parent?.name,
                    stopId = it.properties?.get("stopId"),
                    municipalityId = municipalityId)
            }

            // The id comes from ticketInfo and is null when ticketInfo is missing; on failure both
            // data slots are null and only the error is set.
            Triple(stops, data.ticketInfo?.id, null)
        } else {
            Triple(null, null, e)
        }
    }
}
