/*
 * Builds the parameters of a ticket type request on top of the base EFA parameters. A
 * TicketTypeRequestGenerator passed to the constructor has its type, tariff and date time copied.
 * Unset fields are omitted, and outputFormat is added only when it is non-empty.
 */
package net.belteria.ticketing.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class TicketTypeRequestGenerator(r: EFARequestGenerator? = null): EFARequestGenerator(r) {

    override val requestName = "XML_TICKETTYPE_REQUEST"

    var type: String? = null
    var tariff: String? = null
    var dateTime: DateTime? = null

    init {
        if (r is TicketTypeRequestGenerator) {
            type = r.type
            tariff = r.tariff
            dateTime = r.dateTime
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        type?.let { builder.parameters.append("type", it) }
        tariff?.let { builder.parameters.append("tariff", it) }
        // Sends both date and time, formatted in the EFA's time zone.
        dateTime?.let {
            builder.parameters.append("date", it.date(efa.timeZone))
            builder.parameters.append("time", it.time(efa.timeZone))
        }
        if (outputFormat.isNotEmpty()) {
            builder.parameters.append("outputFormat", outputFormat)
        }
    }
}
