/*
 * Models a found beacon service with its advertisement payload and a settable signal strength.
 * Services are equal when uuid and name match, whatever their rssi or payload. AdvertisementData
 * compares its byte array by content rather than by reference.
 */
package net.belteria.common.util

import net.belteria.common.util.extensions.bytearray.toHexString

// Beacon service with its advertisement data; equality only compares uuid and name
data class BeaconService(val uuid: String, val name: String, val advertisementData: AdvertisementData) {
    /**
     * It is declared in the body rather than the constructor, so copy(), toString() and equality
     * leave it out; it stays 0 until set.
     */
    var rssi = 0

    data class AdvertisementData(val byteArray: ByteArray?, val serviceUDIDS: List<String>) {
        constructor() : this(null,emptyList())

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AdvertisementData

            // Two null arrays count as equal. A null array never equals a non-null one.
            if (byteArray != null) {
                if (other.byteArray == null) return false
                if (!byteArray.contentEquals(other.byteArray)) return false
            } else if (other.byteArray != null) return false
            if (serviceUDIDS != other.serviceUDIDS) return false
            return true
        }

        override fun hashCode(): Int {
            // A null array hashes as 0, which keeps hashCode consistent with the null handling in
            // equals.
            var result = byteArray?.contentHashCode() ?: 0
            result = 31 * result + serviceUDIDS.hashCode()
            return result
        }

        override fun toString(): String {
            return "AdvertisementData(byteArray=[${byteArray?.let { it.toHexString() }}], serviceUDIDS=$serviceUDIDS)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BeaconService

        if (uuid != other.uuid) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Built from the same two fields as equals, so equal services always hash alike.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }


}
