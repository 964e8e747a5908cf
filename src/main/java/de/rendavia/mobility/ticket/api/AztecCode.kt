package de.rendavia.mobility.ticket.api

/**
 * Represents data that can be used to display an Aztec Code. Either an [Image] or the [Raw] data to generate an Aztec Code.
 */
sealed class AztecCode {

    /**
     * Represents an Aztec Code image.
     *
     * @property byteArray The image data.
     */
    class Image(val byteArray: ByteArray) : AztecCode() {
        /**
         * Arrays compare by identity by default, so equality is redefined over the byte contents;
         * two Images holding equal bytes in separate arrays are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            // The exact class must match, so an Image never equals a Raw even when both hold the
            // same bytes.
            if (javaClass != other?.javaClass)
                return false

            other as Image

            return byteArray.contentEquals(other.byteArray)
        }

        /**
         * Hashes from the contents to stay consistent with equals when used in sets or as map
         * keys.
         */
        override fun hashCode(): Int {
            return byteArray.contentHashCode()
        }
    }

    /**
     * Represents an Aztec Code as raw data from which the Aztec Code can be generated on the client side.
     *
     * @property byteArray The raw data as [ByteArray]
     */
    class Raw(val byteArray: ByteArray) : AztecCode() {
        /**
         * Same content-based equality as Image, kept separate so the two variants never compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (javaClass != other?.javaClass)
                return false

            other as Raw

            return byteArray.contentEquals(other.byteArray)
        }

        override fun hashCode(): Int {
            return byteArray.contentHashCode()
        }
    }
}
