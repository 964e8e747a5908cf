/*
 * Builds the parameters of an XML_STOPTARIFF_REQUEST for a stop, type, date, tariff and ticket
 * type. The init block copies these fields from a template of the same class before the secondary
 * constructor sets its own values. appendParameters adds the base parameters, then each non-null
 * field, then a non-empty outputFormat.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class StopTariffRequestGenerator(r: EFARequestGenerator? = null) : EFARequestGenerator(r) {
    companion object {
        private var default_: EFARequestGenerator? = null
        var default: EFARequestGenerator?
            get() = default_ ?: EFARequestGenerator.default
            set(value) {
                default_ = value
            }
    }

    override val requestName: String
        get() = "XML_STOPTARIFF_REQUEST"

    var name_tfs: String? = null
    /**
     * Defaults to "any", so a type is sent even when only the name is set; assigning null drops
     * it.
     */
    var type_tfs: String? = "any"
    var dateTime: DateTime? = null
    var tariff: String? = null
    var ticketType: String? = null

    /**
     * Every argument here is non-null, so each value is sent unless it is later set to null.
     */
    constructor(name_tfs: String, type_tfs: String, dateTime: DateTime,
                tariff: String, ticketType: String,
                generator: EFARequestGenerator?) : this(generator) {
        this.name_tfs = name_tfs
        this.type_tfs = type_tfs
        this.dateTime = dateTime
        this.tariff = tariff
        this.ticketType = ticketType
    }

    init {
        // Take over the settings of a template generator of the same kind
        if (r is StopTariffRequestGenerator) {
            name_tfs = r.name_tfs
            type_tfs = r.type_tfs
            tariff = r.tariff
            ticketType = r.ticketType
            dateTime = r.dateTime
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        name_tfs?.let { builder.parameters.append("name_tfs", it) }
        type_tfs?.let { builder.parameters.append("type_tfs", it) }
        tariff?.let { builder.parameters.append("tariff", it) }
        ticketType?.let { builder.parameters.append("ticketType", it) }
        // The itdDate text comes from the DateTime's date for the EFA's own time zone, not for a
        // fixed zone.
        dateTime?.let { builder.parameters.append("itdDate", it.date(efa.timeZone)) }

        // outputFormat is inherited and is appended here only when non-empty.
        if (outputFormat.isNotEmpty()) builder.parameters.append("outputFormat", outputFormat)
    }
}
