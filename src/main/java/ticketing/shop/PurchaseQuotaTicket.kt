/*
 * Describes a ticket quota entry (an identifier, a number, gross and net prices, and allowed and
 * available quota) and serializes it through a custom serializer with six optional elements whose
 * encoded keys are capitalised. serialize opens a structure and hands off to the companion's
 * write, which skips each field still at its default unless the format requests defaults.
 * deserialize seeds local variables with the constructor defaults and overwrites whichever
 * elements the decoder reports until it returns -1. It records the indices it saw in a bit set,
 * then builds the object from a list of the values. Positions 0 through 5 must agree across the
 * descriptor, the decode branches, childSerializers and write.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = PurchaseQuotaTicket.Companion.Serializer::class)
data class PurchaseQuotaTicket(
    private val ticketId: String? = null,
    private val ticketNum: Int = 0,
    private val grossPrice: Double = 0.0,
    private val netPrice: Double = 0.0,
    private val allowedQuota: Int = 0,
    private val availableQuota: Int = 0
) {
    companion object {
        object Serializer : GeneratedSerializer<PurchaseQuotaTicket> {
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.PurchaseQuotaTicket", this, 6).apply {
                    addElement("TicketId", true)
                    addElement("TicketNum", true)
                    addElement("GrossPrice", true)
                    addElement("NetPrice", true)
                    addElement("AllowedQuota", true)
                    addElement("AvailableQuota", true)
                }

            override fun serialize(encoder: Encoder, value: PurchaseQuotaTicket) {
                encoder.beginStructure(descriptor).run {
                    PurchaseQuotaTicket.write(value, this, descriptor)
                    endStructure(descriptor)
                }
            }

            override fun deserialize(decoder: Decoder): PurchaseQuotaTicket {

                // The run block yields a seven-item list of mixed types, so each value comes back
                // as Any? and is cast when the result is built.
                val values = decoder.beginStructure(descriptor).run {
                    // The locals start at the same values as the constructor defaults, so an
                    // element missing from the input ends up with its default.
                    var ticketId: String? = null
                    var ticketNum = 0
                    var grossPrice = 0.0
                    var netPrice = 0.0
                    var allowedQuota = 0
                    var availableQuota = 0
                    var reading = true
                    // Bit set of the elements that were present in the input
                    var input = 0
                    while (reading) {
                        // -1 ends the loop, and any other value is an element position from the
                        // descriptor.
                        val decodeElementIndex = decodeElementIndex(descriptor)
                        if (decodeElementIndex != -1) {
                            // Indices above 5 throw UnknownFieldException, so a new element needs
                            // its own branch here as well as a descriptor entry.
                            when (decodeElementIndex) {
                                0 -> {
                                    // The current ticketId is passed as the previous value. This
                                    // element may decode to an explicit null.
                                    ticketId =
                                        decodeNullableSerializableElement(descriptor, 0, String.serializer(), ticketId)
                                    // The bits are powers of two by index: for example, input with
                                    // TicketNum and NetPrice present gives input = 2 or 8 = 10.
                                    input = input or 1
                                }
                                1 -> {
                                    ticketNum = decodeIntElement(descriptor, 1)
                                    input = input or 2
                                }
                                2 -> {
                                    grossPrice = decodeDoubleElement(descriptor, 2)
                                    input = input or 4
                                }
                                3 -> {
                                    netPrice = decodeDoubleElement(descriptor, 3)
                                    input = input or 8
                                }
                                4 -> {
                                    allowedQuota = decodeIntElement(descriptor, 4)
                                    input = input or 16
                                }
                                5 -> {
                                    availableQuota = decodeIntElement(descriptor, 5)
                                    input = input or 32
                                }
                                else -> throw UnknownFieldException(decodeElementIndex)
                            }
                        } else {
                            reading = false
                        }
                    }
                    endStructure(descriptor)
                    listOf(ticketId, ticketNum, grossPrice, netPrice, allowedQuota, availableQuota, input)
                }
                // values[0] uses a safe cast because the id may be null. The other slots always
                // hold a non-null Int or Double taken from the locals, so plain casts suffice.
                return PurchaseQuotaTicket(
                    values[0] as? String,
                    values[1] as Int,
                    values[2] as Double,
                    values[3] as Double,
                    values[4] as Int,
                    values[5] as Int
                )
            }

            /**
             * The serializers are, in element order, a nullable String for the id, then Int,
             * Double, Double, Int and Int. Changing a property's type means updating this entry,
             * the decode branch and write together.
             */
            override fun childSerializers(): Array<KSerializer<*>> {
                return arrayOf<KSerializer<*>>(
                    String.serializer().nullable,
                    IntSerializer,
                    DoubleSerializer,
                    DoubleSerializer,
                    IntSerializer,
                    IntSerializer
                )
            }
        }


        /**
         * Writes the elements in index order and skips a field at its default unless the format
         * asks for defaults. For example, a ticket whose only non-default field is allowedQuota =
         * 3 encodes just AllowedQuota when defaults are off.
         */
        fun write(self: PurchaseQuotaTicket, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // A null ticketId is left out unless defaults are requested, in which case an explicit
            // null is written.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.ticketId != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), self.ticketId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.ticketNum != 0) {
                output.encodeIntElement(serialDesc, 1, self.ticketNum)
            }
            // The prices are tested with compareTo rather than !=, which separates -0.0 from 0.0.
            // For example, a grossPrice of -0.0 gives a non-zero compareTo and is written, while
            // 0.0 is skipped.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.grossPrice.compareTo(0.0) != 0) {
                output.encodeDoubleElement(serialDesc, 2, self.grossPrice)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.netPrice.compareTo(0.0) != 0) {
                output.encodeDoubleElement(serialDesc, 3, self.netPrice)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.allowedQuota != 0) {
                output.encodeIntElement(serialDesc, 4, self.allowedQuota)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.availableQuota != 0) {
                output.encodeIntElement(serialDesc, 5, self.availableQuota)
            }
        }
    }
}
