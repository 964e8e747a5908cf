/*
 * Models a named bundle of ticket strings with an optional validity window. Gson reads and writes
 * it through the field annotations, and it passes between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: id, name, description,
 * both dates, validity text, tickets. Dates go into the Parcel as epoch milliseconds, with -1
 * standing for null.
 */
package app.validity

import android.os.Parcel
import android.os.Parcelable
import payment.model.JsonModel
import com.google.gson.annotations.SerializedName
import java.util.Date

class TicketBundle(
    bundleId: Long = 0,
    name: String? = null,
    description: String? = null,
    validFrom: Date? = null,
    validTo: Date? = null,
    validityText: String? = null,
    tickets: List<String> = ArrayList(),
) : JsonModel(), Parcelable {

    @SerializedName("name")
    var name: String? = name
        private set

    @SerializedName("description")
    var description: String? = description
        private set

    @SerializedName("validFrom")
    var validFrom: Date? = validFrom
        private set

    @SerializedName("validTo")
    var validTo: Date? = validTo
        private set

    @SerializedName("validityText")
    var validityText: String? = validityText
        private set

    @SerializedName("tickets")
    val tickets: List<String> = tickets

    /**
     * Transient, so Gson neither writes nor reads it; only the constructors set it, and
     * getBundleId exposes it.
     */
    @Transient
    private var bundleId: Long = bundleId

    /**
     * Starts from the defaults, so tickets is the empty ArrayList that readStringList fills.
     */
    constructor(source: Parcel) : this() {
        this.bundleId = source.readLong()
        this.name = source.readString()
        this.description = source.readString()
        val validFromTime: Long = source.readLong()
        // A Date at exactly -1 ms would read back as null.
        this.validFrom = if (validFromTime != -1L) Date(validFromTime) else null
        val validToTime: Long = source.readLong()
        this.validTo = if (validToTime != -1L) Date(validToTime) else null
        this.validityText = source.readString()
        source.readStringList(tickets)
    }

    fun getBundleId(): Long {
        return this.bundleId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.bundleId)
        dest.writeString(this.name)
        dest.writeString(this.description)
        dest.writeLong(if (this.validFrom != null) this.validFrom!!.time else -1L)
        dest.writeLong(if (this.validTo != null) this.validTo!!.time else -1L)
        dest.writeString(this.validityText)
        dest.writeStringList(this.tickets)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TicketBundle?> = object : Parcelable.Creator<TicketBundle?> {
            override fun createFromParcel(source: Parcel): TicketBundle? {
                return TicketBundle(source)
            }

            override fun newArray(size: Int): Array<TicketBundle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
