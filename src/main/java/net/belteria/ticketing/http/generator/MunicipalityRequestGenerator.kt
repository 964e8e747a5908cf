/*
 * Builds the parameters of a municipality ticket request on top of the base EFA parameters.
 * Passing another MunicipalityRequestGenerator to the constructor copies its municipality id,
 * tariff and date. Any other generator is only handed to the base. Unset fields are left out of
 * the URL, and outputFormat is added only when it is non-empty.
 */
package net.belteria.ticketing.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class MunicipalityRequestGenerator(r: EFARequestGenerator? = null) : EFARequestGenerator(r) {

    override val requestName = "XML_MUNICIPALITYTICKET_REQUEST"

    var municipalityId: Int? = null
    var tariff: String? = null
    var dateTime: DateTime? = null

    init {
        if (r is MunicipalityRequestGenerator) {
            municipalityId = r.municipalityId
            tariff = r.tariff
            dateTime = r.dateTime
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        municipalityId?.let { builder.parameters.append("municipalityId", it.toString()) }
        // The tariff goes out under the name tariffAuthority.
        tariff?.let { builder.parameters.append("tariffAuthority", it) }
        // Only the date is sent, formatted in the EFA's time zone, with no time parameter.
        dateTime?.let { builder.parameters.append("date", it.date(efa.timeZone)) }
        if (outputFormat.isNotEmpty()) {
            builder.parameters.append("outputFormat", outputFormat)
        }
    }
}
