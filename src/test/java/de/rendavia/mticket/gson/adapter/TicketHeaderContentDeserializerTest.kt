/*
 * Checks that TicketHeaderContentDeserializer, once registered on Gson for TicketHeaderContent,
 * picks the content subclass from the JSON "type" string and yields null when that type is
 * unknown, is not a string, or is absent.
 */
package de.rendavia.mticket.gson.adapter

import com.google.gson.GsonBuilder
import de.rendavia.mticket.model.ticket.TicketHeaderContent
import de.rendavia.mticket.model.ticket.TicketHeaderContentColor
import de.rendavia.mticket.model.ticket.TicketHeaderContentInheritance
import de.rendavia.mticket.model.ticket.TicketHeaderContentText
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TicketHeaderContentDeserializerTest {

    private val gson = GsonBuilder()
        .registerTypeAdapter(TicketHeaderContent::class.java, TicketHeaderContentDeserializer())
        .create()

    /**
     * The result is nullable because the deserializer returns null, rather than throwing, for any
     * type it does not recognise.
     */
    private fun read(json: String): TicketHeaderContent? = gson.fromJson(json, TicketHeaderContent::class.java)

    @Test
    fun headerContentTypeChoosesTheContentClassAndAnUnknownTypeGivesNone() {
        assertTrue(read("""{"type":"inherit"}""") is TicketHeaderContentInheritance)
        assertTrue(read("""{"type":"color"}""") is TicketHeaderContentColor)
        assertTrue(read("""{"type":"text"}""") is TicketHeaderContentText)
        assertNull(read("""{"type":"hologram"}"""))
        // A type given as an object instead of a string also gives null, as does a missing type on
        // the next line.
        assertNull(read("""{"type":{"name":"text"}}"""))
        assertNull(read("""{"color":"#ff0000"}"""))
    }
}
