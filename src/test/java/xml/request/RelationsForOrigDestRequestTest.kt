/*
 * Builds RelationsForOrigDestRequest URLs against a fixed ServerConfig and checks the path and the
 * query parameters they carry.
 */
package xml.request

import app.config2.ServerConfig
import app.device.create
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Test

class RelationsForOrigDestRequestTest {

    private val efa = ServerConfig(0, "wtb", "https", "efa.example", "/efa", null, null)

    private fun params(request: RelationsForOrigDestRequest): Map<String, String> {
        val uri = URI(request.buildUrl(efa))
        assertEquals("/efa/XML_RELATIONSFORORIGDEST_REQUEST", uri.path)
        // Splits the raw query on & and =, so values stay percent-encoded and a repeated key keeps
        // only its last value.
        return uri.rawQuery.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
    }

    @Test
    fun aRequestCarriesItsDateAndTimeInTheDevicesZone() {
        val params = params(RelationsForOrigDestRequest("wtb", create(2024, 3, 5, 14, 30), "1001", "1002", "P7"))

        // Given 2024, 3, 5, 14, 30, the request writes date 20240305 and time 1430, with month and
        // day padded to two digits.
        assertEquals(listOf("wtb", "20240305", "1430", "1001", "1002", "P7"),
            listOf("tariff", "date", "time", "origin", "destination", "productId").map { params[it] })
    }

    @Test
    fun aRequestWithoutTariffLeavesTheTariffOut() {
        val params = params(RelationsForOrigDestRequest(null, create(2024, 3, 5, 14, 30), "1001", "1002", "P7"))

        assertEquals(params.toString(), null, params["tariff"])
    }
}
