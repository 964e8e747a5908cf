/*
 * Checks the JSON that LibResult.toJson writes. A value appears under "value" once a value
 * serializer is set, and null parts are left out, so a result with neither part gives "{}". An
 * error is written under "error" with its code and a tag: the constructor gives
 * "net.belteria.ticketing", while fromCode(7, …) gives "net.belteria.common".
 */
package ticketing

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import ticketing.error.TicketingError

class LibResultTest {

    @Test
    fun resultJsonCarriesOnlyTheNonNullPartsAndAnErrorAlwaysKeepsItsTag() {
        val ok = LibResult<String>("ticket-7", null).apply { valueSerializer = String.serializer().nullable }
        assertEquals("""{"value":"ticket-7"}""", ok.toJson())

        assertEquals("{}", LibResult<String>(null, null).toJson())

        val failed = Json.parseToJsonElement(LibResult<String>(null, TicketingError(42, "no network")).toJson()).jsonObject
        // The null value is dropped rather than written as null, so "error" is the only key.
        assertEquals(setOf("error"), failed.keys)
        val error = failed.getValue("error").jsonObject
        assertEquals("42", error.getValue("code").jsonPrimitive.content)
        assertEquals("net.belteria.ticketing", error.getValue("tag").jsonPrimitive.content)

        val common = Json.parseToJsonElement(LibResult<String>(null, TicketingError.fromCode(7, "timeout")).toJson()).jsonObject
        assertEquals("net.belteria.common", common.getValue("error").jsonObject.getValue("tag").jsonPrimitive.content)
    }
}
