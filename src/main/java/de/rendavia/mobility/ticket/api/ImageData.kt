/*
 * Refers to an image either by drawable resource id or by raw bytes.
 */
package de.rendavia.mobility.ticket.api

import androidx.annotation.DrawableRes

sealed class ImageData {
    data class Resource(@DrawableRes val resId: Int) : ImageData()
    /**
     * equals and hashCode compare byte contents rather than array identity, so two Raw instances
     * holding equal bytes are equal.
     */
    class Raw(val rawData: ByteArray) : ImageData() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Raw

            return rawData.contentEquals(other.rawData)
        }

        override fun hashCode(): Int {
            return rawData.contentHashCode()
        }
    }
}
