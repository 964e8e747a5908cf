/*
 * Carries the request body for ending a rental: provider and order identifiers, plus an operating
 * area, a location and an external rental id that may each be null, with a custom
 * kotlinx.serialization serializer. withToken can attach a token, but the token is not a
 * constructor property. It is therefore left out of writeSelf, the descriptor, toString, and the
 * data-class equals, hashCode and copy. Encoding and decoding share one element order, 0 to 4,
 * fixed by the descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package rental.api

import app.rental.data.Location2
import app.rental.data.OperatingArea
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = EndRentRequest.Serializer::class)
data class EndRentRequest(
    val providerId: String,
    val orderId: Long,
    val operatingArea: OperatingArea?,
    val location: Location2?,
    val externalRentalId: String?
) {
    /**
     * Starts empty on every instance, including instances built by deserialize, and can only be
     * changed from inside the class.
     */
    var token: String = ""
        private set

    /**
     * copy() rebuilds the object from the five constructor properties only, so the copy's token
     * starts as "" and is then set. The receiver keeps its own token unchanged.
     */
    fun withToken(token: String): EndRentRequest {
        val copy = this.copy()
        copy.token = token
        return copy
    }

    override fun toString(): String =
        "Request(providerId=$providerId, orderId=$orderId, operatingArea=$operatingArea, location=$location, externalRentalId=$externalRentalId)"

    companion object {

        @JvmStatic
        fun writeSelf(self: EndRentRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.providerId)
            output.encodeLongElement(serialDesc, 1, self.orderId)
            output.encodeNullableSerializableElement(serialDesc, 2, OperatingArea.serializer(), self.operatingArea)
            output.encodeNullableSerializableElement(serialDesc, 3, Location2.serializer(), self.location)
            output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer, self.externalRentalId)
        }
    }

    object Serializer : GeneratedSerializer<EndRentRequest> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.telvonia.api.API.EndRent.Request", this, 5).apply {
                // Every element is registered as required, including the three nullable ones, so
                // deserialize demands all five keys even when their values are null.
                addElement("providerId", false)
                addElement("orderId", false)
                addElement("operatingArea", false)
                addElement("location", false)
                addElement("externalRentalId", false)
            }

        override fun serialize(encoder: Encoder, value: EndRentRequest) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): EndRentRequest {
            var providerId0: String? = null
            var orderId0: Long? = null
            var operatingArea0: OperatingArea? = null
            var location0: Location2? = null
            var externalRentalId0: String? = null
            var bitMask0 = 0
            val input = decoder.beginStructure(descriptor)
            loop@ while (true) {
                // Elements may arrive in any order. Each branch stores its value and sets the
                // matching bit: 1, 2, 4, 8 or 16.
                when (val i = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        providerId0 = input.decodeStringElement(descriptor, 0)
                        bitMask0 = bitMask0 or 1
                    }
                    1 -> {
                        orderId0 = input.decodeLongElement(descriptor, 1)
                        bitMask0 = bitMask0 or 2
                    }
                    2 -> {
                        operatingArea0 = input.decodeNullableSerializableElement(descriptor, 2, OperatingArea.serializer(), operatingArea0)
                        bitMask0 = bitMask0 or 4
                    }
                    3 -> {
                        location0 = input.decodeNullableSerializableElement(descriptor, 3, Location2.serializer(), location0)
                        bitMask0 = bitMask0 or 8
                    }
                    4 -> {
                        externalRentalId0 = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, externalRentalId0)
                        bitMask0 = bitMask0 or 16
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            input.endStructure(descriptor)
            // 0b11111 is 31, one bit per element. For example, input without orderId ends with 1
            // or 4 or 8 or 16 = 29, and the missing-field exception is raised for that element.
            if (bitMask0 != 0b11111) {
                throwMissingFieldException(bitMask0, 0b11111, descriptor)
            }
            // Only providerId and orderId need !!, because the other three may be null after being
            // decoded.
            return EndRentRequest(
                providerId = providerId0!!,
                orderId = orderId0!!,
                operatingArea = operatingArea0,
                location = location0,
                externalRentalId = externalRentalId0
            )
        }

        /**
         * Entries must follow the descriptor's index order and match the nullability used in
         * writeSelf and deserialize.
         */
        override fun childSerializers(): Array<KSerializer<out Any?>> {
            return arrayOf(
                StringSerializer,
                LongSerializer,
                OperatingArea.serializer().nullable,
                Location2.serializer().nullable,
                StringSerializer.nullable
            )
        }
    }
}
