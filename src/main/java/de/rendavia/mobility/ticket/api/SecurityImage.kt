package de.rendavia.mobility.ticket.api

/**
 * Encoded image shown as the ticket's security image; decoded to a bitmap for display.
 */
class SecurityImage(val byteArray: ByteArray) {
    /**
     * Arrays compare by identity, so equality compares the byte contents; hashCode uses the same
     * contents to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false

        other as SecurityImage

        return byteArray.contentEquals(other.byteArray)
    }

    override fun hashCode(): Int {
        return byteArray.contentHashCode()
    }
}
