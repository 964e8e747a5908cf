/*
 * A trip record (name, description, validity window, validity text and ticket strings) that can be
 * sent through an Android Parcel and built from a sync DTO. `writeToParcel` and the Parcel
 * constructor must handle the fields in the same order. Dates cross the Parcel as epoch
 * milliseconds, with -1 standing for null. `toModel` converts the DTO's local date-times into
 * `Date` values using a caller-supplied zone.
 */
package de.rendavia.mticket.model.trip

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import de.rendavia.mobileservice.sync.dto.TripDto
import de.rendavia.mticket.model.BaseModel

import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

class Trip(
        @Transient var databaseId: Long = 0,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("description")
        var description: String? = null,
        @SerializedName("validFrom")
        var validFrom: Date? = null,
        @SerializedName("validTo")
        var validTo: Date? = null,
        @SerializedName("validityText")
        var validityText: String? = null,
        @SerializedName("tickets")
        var tickets: MutableList<String> = mutableListOf(),
) : BaseModel(), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(databaseId)
        writeString(name)
        writeString(description)
        // -1 marks a missing date
        val validFromDate = validFrom?.time ?: -1L
        // For example, a `Date` at epoch millisecond 0 is written as 0 and read back as a date. A
        // date at exactly -1 ms would read back as null.
        writeLong(validFromDate)
        val validToDate = validTo?.time ?: -1L
        writeLong(validToDate)
        writeString(validityText)
        writeStringList(tickets)
    }

    /**
     * This constructor reads back in exactly the order `writeToParcel` wrote. Reordering either
     * side shifts every later field.
     */
    constructor(source: Parcel) : this() {
        databaseId = source.readLong()
        name = source.readString()
        description = source.readString()
        source.readLong().let {
            validFrom = if (it != -1L) Date(it) else null
        }
        source.readLong().let {
            validTo = if (it != -1L) Date(it) else null
        }
        validityText = source.readString()
        // This fills the empty list created by the default constructor.
        source.readStringList(tickets)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Trip> {
            override fun createFromParcel(source: Parcel): Trip {
                return Trip(source)
            }

            override fun newArray(size: Int): Array<Trip?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * `databaseId` stays 0 here. `tickets` is copied into a new mutable list.
         */
        fun TripDto.toModel(timeZone: ZoneId) = Trip(
                name = this.name,
                description = this.description,
                validFrom = this.validFrom?.toDate(timeZone),
                validTo = this.validTo?.toDate(timeZone),
                validityText = this.validityText,
                tickets = this.tickets.toMutableList(),
        )

        /**
         * For example, 12:00 local time in a UTC+2 zone becomes the instant 10:00 UTC.
         */
        private fun LocalDateTime.toDate(timeZone: ZoneId) = Date.from(this.atZone(timeZone).toInstant())
    }
}
