/*
 * Builds the parameters of an XML_STOPZONE_REQUEST for a stop's zone at a date and price level. A
 * template of the same class supplies the initial field values, and the secondary constructor then
 * overrides them. appendParameters writes the base parameters, each non-null field and a non-empty
 * outputFormat.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class StopZoneRequestGenerator(r: EFARequestGenerator? = null) : EFARequestGenerator(r) {
    companion object {
        private var default_: EFARequestGenerator? = null
        var default: EFARequestGenerator?
            get() = default_ ?: EFARequestGenerator.default
            set(value) {
                default_ = value
            }
    }

    override val requestName: String
        get() = "XML_STOPZONE_REQUEST"

    var name_szi: String? = null
    /**
     * Defaults to "any", as in the tariff generator, so a type is sent unless it is set to null.
     */
    var type_szi: String? = "any"
    var dateTime: DateTime? = null
    var priceLevel: String? = null

    constructor(name_szi: String, type_szi: String, dateTime: DateTime,
                priceLevel: String, generator: EFARequestGenerator?) : this(generator) {
        this.name_szi = name_szi
        this.type_szi = type_szi
        this.dateTime = dateTime
        this.priceLevel = priceLevel
    }

    init {
        // Take over the settings of a template generator of the same kind
        if (r is StopZoneRequestGenerator) {
            name_szi = r.name_szi
            type_szi = r.type_szi
            priceLevel = r.priceLevel
            dateTime = r.dateTime
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        name_szi?.let { builder.parameters.append("name_szi", it) }
        type_szi?.let { builder.parameters.append("type_szi", it) }
        // The key is written in lowercase as pricelevel, unlike the property name.
        priceLevel?.let { builder.parameters.append("pricelevel", it) }
        // As in the tariff request, the date is sent as itdDate using the EFA's time zone.
        dateTime?.let { builder.parameters.append("itdDate", it.date(efa.timeZone)) }

        if (outputFormat.isNotEmpty()) builder.parameters.append("outputFormat", outputFormat)
    }

}
