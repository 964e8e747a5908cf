/*
 * Builds the tariff-scope request. A generator can start from an earlier one and copies its
 * relation and net when that earlier generator is of this same kind. appendParameters then adds
 * those values, the current date in the EFA time zone and any output format, all after the base
 * parameters. The companion default falls back to the shared EFARequestGenerator default until one
 * is set here.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class TariffScopeRequestGenerator(
    r: EFARequestGenerator? = null
): EFARequestGenerator(r) {
    override val requestName: String
        get() = "XML_TARIFFSCOPE_REQUEST"

    var relationID: String? = null
    var net: String? = null

    init {
        if (r != null && r is TariffScopeRequestGenerator) {
            relationID = r.relationID
            net = r.net
        }
    }

    constructor(
        relationID: String,
        net: String,
        r: EFARequestGenerator?
    ): this(r) {
        this.relationID = relationID
        this.net = net
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        this.relationID?.let {
            // A relation ID of "0" is left out entirely, so "0" and null produce the same request,
            // while "12" sends relationID=12.
            if (it != "0") {
                builder.parameters.append("relationID", this.relationID!!)
            }
        }
        this.net?.let {
            builder.parameters.append("net", it)
        }
        builder.parameters.append("date", DateTime().date(efa.timeZone))
        if (outputFormat.isNotEmpty())
            builder.parameters.append("outputFormat", outputFormat)
    }

    companion object {
        private var default_: EFARequestGenerator? = null
        var default: EFARequestGenerator?
            get() { return default_ ?: EFARequestGenerator.default }
            set(value) {default_ = value}
    }
}
