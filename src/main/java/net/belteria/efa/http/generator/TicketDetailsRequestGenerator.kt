/*
 * Builds the ticket-details request from up to nine optional ticket fields. The fields are either
 * set through the full constructor or copied from an earlier generator of the same kind.
 * appendParameters writes each non-null field after the base parameters and splits the stored
 * DateTime into a date and a time in the EFA's time zone. The companion keeps a default for this
 * class that falls back to the shared base default.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class TicketDetailsRequestGenerator(
    r: EFARequestGenerator? = null
) : EFARequestGenerator(r) {
    override val requestName: String
        get() = "XML_TICKETDETAILS_REQUEST"

    var ticketID: String? = null
    var tariff: String? = null
    var dateTime: DateTime? = null
    var relationId: String? = null
    var originZone: String? = null
    var targetZone: String? = null
    var viaZone1: String? = null
    var pricelevel: String? = null
    var productID: String? = null

    init {
        // Only another ticket-details generator carries these fields; if r is any other kind, all
        // nine fields stay null here.
        if (r != null && r is TicketDetailsRequestGenerator) {
            ticketID = r.ticketID
            tariff = r.tariff
            dateTime = r.dateTime
            relationId = r.relationId
            originZone = r.originZone
            targetZone = r.targetZone
            viaZone1 = r.viaZone1
            pricelevel = r.pricelevel
            productID = r.productID
        }
    }

    /**
     * Unlike the primary constructor, this one needs r passed explicitly. Its body runs after the
     * init block, so every value given here overwrites what was copied from r. An omitted optional
     * argument therefore resets a copied field to null.
     */
    constructor(
        ticketID: String,
        tariff: String,
        dateTime: DateTime,
        relationId: String? = null,
        originZone: String? = null,
        targetZone: String? = null,
        viaZone1: String? = null,
        pricelevel: String? = null,
        productID: String? = null,
        r: EFARequestGenerator?
    ) : this(r) {
        this.ticketID = ticketID
        this.tariff = tariff
        this.dateTime = dateTime
        this.relationId = relationId
        this.originZone = originZone
        this.targetZone = targetZone
        this.viaZone1 = viaZone1
        this.pricelevel = pricelevel
        this.productID = productID
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        // Null fields are skipped rather than sent empty, so the request contains only the values
        // that were set.
        ticketID?.let {
            builder.parameters.append("ticketID", it)
        }
        productID?.let {
            builder.parameters.append("productID", it)
        }
        tariff?.let {
            builder.parameters.append("tariff", it)
        }
        relationId?.let {
            builder.parameters.append("relationID", it)
        }
        originZone?.let {
            builder.parameters.append("originZone", it)
        }
        targetZone?.let {
            builder.parameters.append("targetZone", it)
        }
        viaZone1?.let {
            builder.parameters.append("viaZone1", it)
        }
        pricelevel?.let {
            builder.parameters.append("pricelevel", it)
        }
        // The date and time both come from the one DateTime, converted with efa.timeZone, so the
        // values sent depend on the target EFA's zone.
        dateTime?.let {
            builder.parameters.append("date", it.date(efa.timeZone))
            builder.parameters.append("time", it.time(efa.timeZone))
        }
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
