/*
 * Checks the JSON that toJson writes for a home item with nested title text by comparing parsed
 * trees. Key order and spacing therefore do not matter, but every null field must appear as an
 * explicit null.
 */
package net.belteria.eos_common_plugin.data

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class EosHomeItemDataTest {

    @Test
    fun aHomeItemIsWrittenAsJsonWithTheKeysOfItsMap() {
        val item = EosHomeItemData("tickets", -16777216, null, "ticket", EosHomeItemTextData("Tickets", null, 14.0), null)

        assertEquals(
            Json.parseToJsonElement("""{"key":"tickets","iconName":"ticket","title":{"text":"Tickets","textColor":null,
                "fontSize":14.0},"subtitle":null,"textColor":-16777216,"selectedTextColor":null}"""),
            Json.parseToJsonElement(item.toJson())
        )
    }
}
