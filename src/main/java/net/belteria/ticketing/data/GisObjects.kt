/*
 * Wraps a list of GisArea values so the whole collection encodes as one JSON document, using the
 * shared ticketing Json configuration.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.Serializable
import net.belteria.ticketing.jsonTicketingParserEncodingDefaults

@Serializable
class GisObjects(val areas: List<GisArea>){
    fun toJson(): String {
        return(jsonTicketingParserEncodingDefaults.encodeToString(GisObjects.serializer(), this))
    }
}
