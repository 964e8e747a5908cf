@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable
import androidx.annotation.Keep
import app.backend2.ResponseError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Wire model for the price detail order reply: "Ticket" (optional, index 0) and "Error" (required,
 * index 1), with a hand-kept serializer whose field indexes must match the descriptor order.
 */
@Serializable
class PriceDetailOrderResponse constructor(
    val ticketDetails: TicketDetails? = null,
    private val error: ResponseError? = null
) {

    // Used by the deserializer: bit n of seenFields marks field n as read from the input.
    constructor(seenFields: Int, ticketDetails: TicketDetails?, error: ResponseError?) : this(
        if ((seenFields and 1) == 0) null else ticketDetails,
        error
    ) {
        // Field 1 ("Error") has no default, so the input must contain it even when its value is
        // null; a missing key leaves bit 2 clear and is reported against the descriptor.
        if (2 != (seenFields and 2)) {
            throwMissingFieldException(seenFields, 2, Serializer.descriptor)
        }
    }

    companion object {
        fun serializer(): KSerializer<PriceDetailOrderResponse> = Serializer

        @JvmStatic
        fun writeSelf(self: PriceDetailOrderResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Ticket is written only when non-null or when the encoder asks for defaults to be
            // encoded, so a null ticket is normally left out of the output.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.ticketDetails != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, TicketDetails.TicketDetailsSerializer, self.ticketDetails)
            }
            // Error is always written, even as null, because the reader requires its key to be
            // present.
            output.encodeNullableSerializableElement(serialDesc, 1, ResponseError.Serializer, self.error)
        }
    }

    @Keep
    object Serializer : GeneratedSerializer<app.ticket3.PriceDetailOrderResponse> {
        /**
         * The serial name and the element names "Ticket" and "Error" are the wire contract; the
         * boolean on each element marks it optional.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.PriceDetailOrder.Response", this, 2)
                .apply {
                    addElement("Ticket", true)
                    addElement("Error", false)

                }

        override fun serialize(encoder: Encoder, value: app.ticket3.PriceDetailOrderResponse) {
            val output = encoder.beginStructure(descriptor)
            app.ticket3.PriceDetailOrderResponse.writeSelf(value, output, descriptor)
            output.endStructure(descriptor)

        }

        override fun deserialize(decoder: Decoder): app.ticket3.PriceDetailOrderResponse {
            val input = decoder.beginStructure(descriptor)
            var ticketDetails: TicketDetails? = null
            var error: ResponseError? = null
            // Reads field indexes until -1; index 0 fills ticketDetails, index 1 fills error, and
            // any other index aborts with UnknownFieldException.
            var flag = input.decodeElementIndex(descriptor)
            var seenFields = 0
            while (flag != -1) {
                if (flag != 0) {
                    if (flag != 1) {
                        throw UnknownFieldException(flag)
                    } else {
                        error = input.decodeNullableSerializableElement(descriptor, 1, ResponseError.Serializer, error)
                        seenFields = seenFields or 2
                    }
                } else {
                    ticketDetails =
                        input.decodeNullableSerializableElement(descriptor, 0, TicketDetails.TicketDetailsSerializer, ticketDetails)
                    // Each bit records one field: reading both sets seenFields to 3, and reading
                    // only "Error" gives 2, which passes the required-field check while
                    // ticketDetails falls back to null.
                    seenFields = seenFields or 1
                }
                flag = input.decodeElementIndex(descriptor)
            }

            input.endStructure(descriptor)
            return app.ticket3.PriceDetailOrderResponse(seenFields, ticketDetails, error)
        }

        /**
         * Both children are wrapped as nullable serializers, matching the two nullable properties.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            TicketDetails.TicketDetailsSerializer.nullable,
            ResponseError.Serializer.nullable
        )
    }


    /**
     * Compares by value, so two replies with equal ticket and error are equal; hashCode below is
     * kept consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is app.ticket3.PriceDetailOrderResponse) return false
        if (ticketDetails != other.ticketDetails) return false
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        var result = ticketDetails?.hashCode() ?: 0
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Response(ticketDetails=$ticketDetails, error=$error)"
    }
}
