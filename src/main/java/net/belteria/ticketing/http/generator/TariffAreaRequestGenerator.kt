/*
 * Builds the parameters of a tariff area request on top of the base EFA parameters. When the
 * constructor receives another TariffAreaRequestGenerator, it copies that generator's ticket id,
 * tariff, date, price level and start tariff area. appendParameters adds each field only when set,
 * in a fixed order after the base parameters. outputFormat is appended only when it is non-empty.
 */
package net.belteria.ticketing.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class TariffAreaRequestGenerator(r: EFARequestGenerator? = null): EFARequestGenerator(r){

    override val requestName = "XML_TARIFFAREA_REQUEST"

    var ticketID: String? = null
    var tariff: String? = null
    var dateTime: DateTime? = null
    var priceLevel: String? = null
    var startTariffArea: String? = null

    init {
        if (r is TariffAreaRequestGenerator) {
            ticketID = r.ticketID
            tariff = r.tariff
            dateTime = r.dateTime
            priceLevel = r.priceLevel
            startTariffArea = r.startTariffArea
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        ticketID?.let { builder.parameters.append("ticketID", it) }
        tariff?.let { builder.parameters.append("tariff", it) }
        priceLevel?.let { builder.parameters.append("priceLevel", it) }
        // Only the date is sent, in the EFA's time zone.
        dateTime?.let { builder.parameters.append("date", it.date(efa.timeZone)) }
        startTariffArea?.let { builder.parameters.append("startTariffArea", it) }
        if (outputFormat.isNotEmpty()) {
            builder.parameters.append("outputFormat", outputFormat)
        }
    }
}
