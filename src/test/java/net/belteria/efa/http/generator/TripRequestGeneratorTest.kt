/*
 * Builds a trip request from four stop ODVs and checks the resulting URI's path and query. The
 * first stop becomes the origin, the last the destination, and the two between them via1 and via2.
 * Set options appear as parameters, while false flags and zero counts are left out.
 */
package net.belteria.efa.http.generator

import java.net.URI
import net.belteria.efa.http.ODV
import net.belteria.efa.model.DepartArrival
import net.belteria.efa.model.EFA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class TripRequestGeneratorTest {

    /**
     * An anonymous ODV that answers with the given id and the type "stop".
     */
    private fun stop(id: String) = object : ODV {
        override fun queryId() = id
        override fun queryType() = "stop"
    }

    @Test
    fun tripRequestNamesOriginViasAndDestinationAndSendsOnlyWhatIsSet() {
        val generator = TripRequestGenerator(listOf(stop("A"), stop("V1"), stop("V2"), stop("B")), departArrival = DepartArrival.Arrival)
        generator.calcNumberOfTrips = 4
        // The path is the EFA's base path "/efa/" followed by "XML_TRIP_REQUEST2".
        val uri = URI(generator.request(EFA("vrr", "https", "efa.example", "/efa/")))

        assertEquals("https", uri.scheme)
        assertEquals("/efa/XML_TRIP_REQUEST2", uri.path)
        // The query is split on "&" and "=" without URL decoding, which is enough here because
        // none of the expected values contain escapes.
        val params = uri.rawQuery.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        assertEquals("A", params["name_origin"])
        assertEquals("V1", params["name_via1"])
        assertEquals("V2", params["name_via2"])
        assertEquals("B", params["name_destination"])
        assertEquals("stop", params["type_via2"])
        // With two vias there is no third via parameter.
        assertFalse(params.containsKey("name_via3"))
        // DepartArrival.Arrival is sent as "arr".
        assertEquals("arr", params["itdTripDateTimeDepArr"])
        assertEquals("4", params["calcNumberOfTrips"])
        assertEquals("1", params["useRealtime"])
        assertEquals("RapidJSON", params["outputFormat"])
        // False flags and zero counts are left out, not sent as 0.
        assertFalse(params.containsKey("noAlt"))
        assertFalse(params.containsKey("speedFactorTaxi"))
    }
}
