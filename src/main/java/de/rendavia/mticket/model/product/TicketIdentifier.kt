/*
 * Identifies a ticket by type, service and id, and carries it between Android components as a
 * Parcelable. It also converts to and from ProductIdentifierDto and serializes to JSON through the
 * shared Gson. equals and hashCode both use exactly these three strings. The parcel writer and the
 * Creator must keep the same type, service, id order, or values are read back into the wrong
 * fields.
 */
package de.rendavia.mticket.model.product

import android.os.Parcel
import android.os.Parcelable
import de.rendavia.mticket.common.GsonFactory
import product.dto.ProductIdentifierDto

class TicketIdentifier : Parcelable {

    val type: String
    private val service: String
    private val id: String

    /**
     * A bare id gets the default type "RenteRo" and service "rentero", the same defaults the
     * parcel reader falls back to.
     */
    constructor(id: String) : this("RenteRo", "rentero", id)

    constructor(type: String, service: String, id: String) {
        this.type = type
        this.service = service
        this.id = id
    }

    /**
     * The no-argument form yields id "-1" with the default type and service.
     */
    constructor() : this("-1")

    fun toJson(): String {
        return GsonFactory.getGson().toJson(this)
    }

    /**
     * This is a case-sensitive exact match against "external".
     */
    fun isExternal(): Boolean {
        return EXTERNAL_TYPE.equals(type)
    }

    /**
     * Builds a new DTO on every read rather than caching one.
     */
    val identifier: ProductIdentifierDto
        get() = ProductIdentifierDto(type, service, id)

    override fun equals(other: Any?): Boolean {
        if (other is TicketIdentifier) {
            val ticketIdentifier: TicketIdentifier = other
            return ((ticketIdentifier.type == type)
                    && (ticketIdentifier.service == service)
                    && ticketIdentifier.id == id)
        }
        return false
    }

    /**
     * Weights the hashes of type, service and id by 31, 29 and 37 and sums them.
     */
    override fun hashCode(): Int {
        var hash = type.hashCode() * 31
        hash = service.hashCode() * 29 + hash
        hash = id.hashCode() * 37 + hash
        return hash
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(service)
        dest.writeString(id)
    }

    class Creator : Parcelable.Creator<TicketIdentifier> {

        override fun createFromParcel(src: Parcel): TicketIdentifier {
            // Missing strings fall back to the same defaults as the id-only constructor.
            return TicketIdentifier(
                src.readString() ?: "RenteRo",
                src.readString() ?: "rentero",
                src.readString() ?: "-1"
            )
        }

        override fun newArray(size: Int): Array<TicketIdentifier?> {
            return arrayOfNulls(size)
        }

        companion object {
            @JvmStatic
            fun fromIdentifier(identifier: ProductIdentifierDto?): TicketIdentifier? {
                return if (identifier != null) {
                    TicketIdentifier(identifier.type, identifier.service, identifier.id)
                } else {
                    null
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Creator = Creator()

        private const val EXTERNAL_TYPE = "external"
    }
}
