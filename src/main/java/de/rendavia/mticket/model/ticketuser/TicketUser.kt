/*
 * Represents a ticket user as an id and a string map of stored data, with an optional decoded
 * icon, and can be written to and read from a Parcel. The name properties read fixed keys from the
 * map. Id -1 marks the placeholder that me() returns. Equality and hashing use only id and data.
 */
package de.rendavia.mticket.model.ticketuser

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class TicketUser(
        val id: Long,
        val data: Map<String, String>,
        val decodedIcon: Bitmap?
) : Parcelable {

    val firstName
        get() = data["first_name"].orEmpty()

    val lastName
        get() = data["last_name"].orEmpty()

    /**
     * Joins the first and last name with one space, or returns whichever one is non-empty: first
     * "A" and last "B" give "A B", first "A" with an empty last gives "A", and both empty give an
     * empty string.
     */
    val displayName: String
        get() {
            val first = firstName
            val last = lastName
            return when {
                first.isEmpty() -> last
                last.isEmpty() -> first
                else -> "$first $last"
            }
        }

    /**
     * True for any user with id -1, which is the id me() assigns.
     */
    val isPlaceholder
        get() = id == -1L

    companion object {
        /**
         * The user of the device ("me"): the placeholder with no stored data.
         */
        @JvmStatic
        fun me() = TicketUser(-1L, emptyMap(), null)

        /**
         * Lets Gson read a JSON object into a HashMap<String, String>.
         */
        @JvmField
        val USER_DATA_TYPE: Type = object : TypeToken<HashMap<String, String>>() {}.type

        @JvmField
        val CREATOR: Parcelable.Creator<TicketUser> = object : Parcelable.Creator<TicketUser> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): TicketUser {
                // Reads in the order writeToParcel writes: id, entry count, the key/value pairs,
                // then the icon. Changing one side alone breaks reading.
                val id = parcel.readLong()

                val dataMapSize = parcel.readInt()
                val dataMap = LinkedHashMap<String?, String?>(dataMapSize)
                for (i in 0 until dataMapSize) {
                    // The key is read before the value, as in the write loop, and the
                    // LinkedHashMap keeps the written order.
                    dataMap[parcel.readString()] = parcel.readString()
                }

                return TicketUser(id, dataMap as Map<String, String>, parcel.readParcelable(TicketUser::class.java.classLoader))
            }

            override fun newArray(size: Int) = arrayOfNulls<TicketUser>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * The icon is ignored here, so users with the same id and data but different icons are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val otherUser = other as TicketUser

        return when {
            id != otherUser.id -> false
            else -> data == otherUser.data
        }
    }

    /**
     * Uses the same two fields as equals, so equal users have equal hash codes.
     */
    override fun hashCode(): Int {
        return 31 * id.hashCode() + data.hashCode()
    }

    override fun toString() = StringBuilder("TicketUser{")
            .append("id=")
            .append(id)
            .append(" data=")
            .append(data)
            .also {
                decodedIcon?.let { icon ->
                    val byteCount = icon.byteCount
                    it.append(" (has icon of length ")
                            .append(byteCount)
                            .append(")")
                }
            }
            .append("}")
            .toString()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)

        dest.writeInt(data.size)
        for ((key, value) in data) {
            dest.writeString(key)
            dest.writeString(value)
        }

        // The icon goes last and may be null; createFromParcel reads it with this class's class
        // loader.
        dest.writeParcelable(decodedIcon, flags)
    }

}
