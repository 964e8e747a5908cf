/*
 * Models a ticket whose id, purchase, backend key, meta, template and aztec fields are mapped by
 * Gson. The parsed meta and template objects sit in transient fields, so they are not serialized.
 * fromDto fills the stored fields from a TicketDto and builds the meta object directly, leaving
 * the meta string null.
 */
package de.rendavia.mticket.model.ticket

import com.google.gson.annotations.SerializedName

import de.rendavia.mobileservice.ticket.dto.TicketDto
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.model.BaseModel

import java.time.Instant

class BaseTicket : BaseModel() {

    companion object {
        fun fromDto(ticketDto: TicketDto, now: Instant): BaseTicket = BaseTicket().apply {
            ticketId = ticketDto.ticketId
            purchaseId = ticketDto.purchaseId
            backendKey = ticketDto.backendKey
            _metaObject = BaseTicketMeta.fromDto(ticketDto.meta, now)
            template = ticketDto.template
            aztecContent = ticketDto.aztecContent
        }
    }

    @SerializedName("ticket_id")
    private var _ticketId: String? = null

    @SerializedName("purchase_id")
    var purchaseId: String? = null

    @SerializedName("backend_key")
    var backendKey: String? = null

    @SerializedName("meta")
    var meta: String? = null

    @Transient
    private var _metaObject: BaseTicketMeta? = null

    var template: String? = null

    @SerializedName("aztec_content")
    var aztecContent: String? = null

    @Transient
    private var _templateObject: BaseTicketTemplate? = null

    /**
     * When no id was stored, one is built from the purchase id and backend key. For example, "p1"
     * and "k2" give "p1_k2", and a null part becomes the text "null".
     */
    var ticketId: String?
        get() = _ticketId ?: "${purchaseId}_${backendKey}"
        set(value) {
            _ticketId = value
        }

    /**
     * Returns the cached object if one is set. Otherwise it parses the meta JSON on every read
     * without caching the result.
     */
    var metaObject: BaseTicketMeta?
        get() = _metaObject ?: meta?.let { GsonUtils.gson.fromJson(it, BaseTicketMeta::class.java) }
        set(value) {
            _metaObject = value
        }

    var templateObject: BaseTicketTemplate?
        get() = _templateObject ?: template?.let {
            // A malformed template string makes Gson throw on each read while no object is cached.
            GsonUtils.gson.fromJson(
                it,
                BaseTicketTemplate::class.java
            )
        }
        set(value) {
            _templateObject = value
        }
}
