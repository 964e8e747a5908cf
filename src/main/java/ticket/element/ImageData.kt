/*
 * Models an image either as an Android resource id or as raw bytes.
 */
package ticket.element

sealed class ImageData {
    data class ResourceImageData(val resId: Int) : ImageData() {
        override fun toString(): String {
            return "Resource(resId=$resId)"
        }
    }
    class RawImageData(val bytes: ByteArray) : ImageData() {
        /**
         * Compares array contents, not identity, so two separate copies of the same bytes are
         * equal, and hashCode hashes contents to match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as RawImageData
            return bytes.contentEquals(other.bytes)
        }

        override fun hashCode(): Int {
            return bytes.contentHashCode()
        }
    }
}
