/*
 * Builds the parameters of a ticket product request on top of the base EFA parameters. It can be
 * seeded from a TicketTypeRequestGenerator, and free-form relation parameters are appended as
 * given. Unset fields are omitted, and outputFormat is added only when it is non-empty.
 */
package net.belteria.ticketing.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class TicketProductRequestGenerator(r: EFARequestGenerator? = null): EFARequestGenerator(r){

    override val requestName = "XML_TICKETPRODUCT_REQUEST"
    var relationIdParameters: Map<String, String>? = null
    var ticketID: String? = null
    var tariff: String? = null
    var dateTime: DateTime? = null

    init {
        // Seeds from a TicketTypeRequestGenerator, not from this class, so the ticket type becomes
        // the ticketID. relationIdParameters is never copied and must be set on each instance.
        if (r is TicketTypeRequestGenerator) {
            ticketID = r.type
            tariff = r.tariff
            dateTime = r.dateTime
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        ticketID?.let { builder.parameters.append("ticketID", it) }
        tariff?.let { builder.parameters.append("tariff", it) }

        // Each entry is appended under its own key and value unchanged, in the map's iteration
        // order.
        relationIdParameters?.let { map ->
            map.entries.forEach { (key, value) ->
                builder.parameters.append(key, value)
            }
        }
        dateTime?.let {
            // Date and time are both formatted in the EFA's time zone.
            builder.parameters.append("date", it.date(efa.timeZone))
            builder.parameters.append("time", it.time(efa.timeZone))
        }

        if (outputFormat.isNotEmpty()) {
            builder.parameters.append("outputFormat", outputFormat)
        }
    }
}
