/*
 * Checks that a coordinate request built for a backend with base path /efa/ targets
 * XML_COORD_REQUEST under that path. It also checks that the request carries radius and
 * coordRadius as query parameters.
 */
package net.belteria.efa.http.generator

import java.net.URI
import net.belteria.efa.model.EFA
import org.junit.Assert.assertEquals
import org.junit.Test

class CoordRequestGeneratorTest {

    @Test
    fun coordRequestSendsItsSearchRadius() {
        val generator = CoordRequestGenerator()
        generator.radius = 500f
        generator.coordRadius = "1000"
        val uri = URI(generator.request(EFA("vrr", "https", "efa.example", "/efa/")))

        assertEquals("/efa/XML_COORD_REQUEST", uri.path)
        // Parameters are split without URL decoding, so radius, set as the Float 500f, is expected
        // as 500.0.
        val params = uri.rawQuery.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        assertEquals("500.0", params["radius"])
        assertEquals("1000", params["coordRadius"])
    }
}
