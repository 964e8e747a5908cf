/*
 * Models the request for a page of active rentals and serializes it by hand through
 * kotlinx.serialization's generated-serializer interfaces. The nested Request object is the
 * serializer. Its deserialize collects the four elements in any order and records which ones
 * arrived in the bitmask seen1. It then passes the values and the mask to the secondary
 * constructor, which rejects input that lacks providerIds, maxNumber or index. The token is not
 * part of the serialized form or of equality, and only copyWithToken sets it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package rental.api

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = ActiveRentalsRequest.Request::class)
class ActiveRentalsRequest(
    val maxNumber: Int,
    val index: Int,
    val providerIds: List<String>?,
    val forceReload: Boolean = false
) {
    /**
     * Two requests that differ only in token compare equal, because equals, hashCode and toString
     * ignore it. The setter is private, so outside this class only copyWithToken can give a
     * request a token.
     */
    var token = ""
        private set

    // Called by the serializer; seen1 holds one bit per element that was present in the input.
    constructor(seen1: Int, providerIds: List<String>?, maxNumber: Int, index: Int, forceReload: Boolean) :
        this(maxNumber, index, providerIds, if ((seen1 and 8) == 0) false else forceReload) {
        // Bits 1, 2 and 4 mark providerIds, maxNumber and index, and bit 8 marks the optional
        // forceReload. Input holding only providerIds and maxNumber gives seen1 = 3. Since 3 and 7
        // is 3, not 7, this throws. A missing forceReload is not an error: the delegation above
        // leaves it false.
        if (7 != (seen1 and 7)) throwMissingFieldException(seen1, 7, Request.descriptor)
    }


    /**
     * Returns a new request with the same four values and the given token, and leaves the
     * receiver's own token unchanged.
     */
    fun copyWithToken(token: String) =
        ActiveRentalsRequest(maxNumber, index, providerIds, forceReload).also {
            it.token = token
        }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveRentalsRequest) return false

        if (providerIds != other.providerIds) return false
        if (maxNumber != other.maxNumber) return false
        if (index != other.index) return false
        if (forceReload != other.forceReload) return false

        return true
    }

    override fun hashCode(): Int {
        var result = providerIds.hashCode()
        result = 31 * result + maxNumber
        result = 31 * result + index
        result = 31 * result + forceReload.hashCode()
        return result
    }

    override fun toString(): String =
        "Request(providerIds=$providerIds, maxNumber=$maxNumber, index=$index, forceReload=$forceReload)"


    /**
     * Only slot 0 is ever read. The primitive elements use decodeIntElement and
     * decodeBooleanElement instead.
     */
    companion object {
        // Serializers of the elements that need one, by element index.
        private val elementSerializers: Array<KSerializer<*>?> =
            arrayOf(ListSerializer(String.serializer()), null, null, null)

    }


    @Keep
    @Suppress("UNCHECKED_CAST")
    object Request : GeneratedSerializer<ActiveRentalsRequest> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.telvonia.api.API.ActiveRentals.Request", this, 4).apply {
                // deserialize matches these indices and serialize writes them. providerIds is
                // element 0, so seen1 bits and the serializer constructor's arguments follow this
                // order, not the primary constructor's.
                addElement("providerIds", false)
                addElement("maxNumber", false)
                addElement("index", false)
                // Marked optional, so input may leave it out without failing the required-field
                // check.
                addElement("forceReload", true)
            }

        /**
         * Makes the list serializer nullable to match List<String>?. The order of entries must
         * match the descriptor elements.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            (elementSerializers[0] as KSerializer<List<String>>).nullable,
            Int.serializer(),
            Int.serializer(),
            Boolean.serializer()
        )

        override fun deserialize(decoder: Decoder): ActiveRentalsRequest {
            var seen1 = 0
            var providerIds: List<String>? = null
            var maxNumber = 0
            var index = 0
            var forceReload = false

            decoder.beginStructure(descriptor).run {
                loop@ while (true) {
                    // Elements can arrive in any order. DECODE_DONE ends the loop, and any index
                    // outside 0..3 throws UnknownFieldException.
                    when (val i = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            providerIds = decodeNullableSerializableElement(
                                descriptor,
                                0,
                                elementSerializers[0] as KSerializer<List<String>>,
                                providerIds
                            )
                            seen1 = seen1 or 0b1
                        }
                        1 -> {
                            maxNumber = decodeIntElement(descriptor, 1)
                            seen1 = seen1 or 0b10
                        }
                        2 -> {
                            index = decodeIntElement(descriptor, 2)
                            seen1 = seen1 or 0b100
                        }
                        3 -> {
                            forceReload = decodeBooleanElement(descriptor, 3)
                            seen1 = seen1 or 0b1000
                        }
                        else -> throw UnknownFieldException(i)
                    }
                }

                // Must come after the loop so the structure opened by beginStructure is closed.
                endStructure(descriptor)
            }

            return ActiveRentalsRequest(seen1, providerIds, maxNumber, index, forceReload)
        }

        override fun serialize(encoder: Encoder, value: ActiveRentalsRequest) {
            encoder.beginStructure(descriptor).run {
                encodeNullableSerializableElement(
                    descriptor,
                    0,
                    elementSerializers[0] as KSerializer<List<String>>,
                    value.providerIds
                )
                encodeIntElement(descriptor, 1, value.maxNumber)
                encodeIntElement(descriptor, 2, value.index)
                // A false forceReload is left out unless the format asks for defaults. An omitted
                // value decodes back to false, so the value round-trips.
                if (shouldEncodeElementDefault(descriptor, 3) || value.forceReload) encodeBooleanElement(
                    descriptor,
                    3,
                    value.forceReload
                )
                endStructure(descriptor)
            }
        }
    }
}
