/*
 * Defines LogMessage, a record of nine nullable text fields, and the serializer that reads and
 * writes it as a structure with capitalized keys. serialize opens a structure, lets writeSelf emit
 * each field that the encoder asks for or that differs from its default, then closes it.
 * deserialize reads elements in any order, records in a bit mask which indices arrived, and fills
 * absent fields with their defaults. The descriptor, writeSelf, deserialize and childSerializers
 * must agree on one index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.shop

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * All serialization of this class goes through LogMessageSerializer. The first eight fields
 * default to empty text, while emailPreparation defaults to null, and the serializer mirrors that
 * split.
 */
@Serializable(with = LogMessageSerializer::class)
data class LogMessage(
    val getDBData: String? = "",
    val customerInfoByPaymentProvider: String? = "",
    val journeyTicketGeneration: String? = "",
    val ticketGeneration: String? = "",
    val voucherStatus: String? = "",
    val payment: String? = "",
    val saveDataInDB: String? = "",
    val totalTime: String? = "",
    val emailPreparation: String? = null,
) {
    /**
     * The companion is empty, but it gives writeSelf an extension receiver, so it can be called as
     * LogMessage.writeSelf.
     */
    companion object
}

@OptIn(InternalSerializationApi::class)
object LogMessageSerializer : GeneratedSerializer<LogMessage> {
    /**
     * The nine elements are in constructor order, and index i here is the same index used in
     * writeSelf, deserialize and childSerializers. Each serial name is its property name with a
     * capitalized first letter, so payment is read and written as Payment.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.LogMessage", this, 9).apply {
        // The true flag marks each element optional, so input may omit any key without error.
        addElement("GetDBData", true)
        addElement("CustomerInfoByPaymentProvider", true)
        addElement("JourneyTicketGeneration", true)
        addElement("TicketGeneration", true)
        addElement("VoucherStatus", true)
        addElement("Payment", true)
        addElement("SaveDataInDB", true)
        addElement("TotalTime", true)
        addElement("EmailPreparation", true)
    }

    /**
     * A field is skipped only when the encoder does not ask for defaults and the value equals its
     * default. For example, payment = "" is left out, but payment = null is still written as an
     * explicit null because null differs from "".
     */
    fun LogMessage.Companion.writeSelf(self: LogMessage, output: CompositeEncoder, serialDesc: SerialDescriptor) {
        if (output.shouldEncodeElementDefault(serialDesc, 0) || self.getDBData != "") {
            output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), self.getDBData)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || self.customerInfoByPaymentProvider != "") {
            output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.customerInfoByPaymentProvider)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.journeyTicketGeneration != "") {
            output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.journeyTicketGeneration)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.ticketGeneration != "") {
            output.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), self.ticketGeneration)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || self.voucherStatus != "") {
            output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.voucherStatus)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || self.payment != "") {
            output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.payment)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.saveDataInDB != "") {
            output.encodeNullableSerializableElement(serialDesc, 6, String.serializer(), self.saveDataInDB)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 7) || self.totalTime != "") {
            output.encodeNullableSerializableElement(serialDesc, 7, String.serializer(), self.totalTime)
        }
        // This field's default is null, so here an empty string is written and a null is skipped,
        // the reverse of the eight fields above.
        if (output.shouldEncodeElementDefault(serialDesc, 8) || self.emailPreparation != null) {
            output.encodeNullableSerializableElement(serialDesc, 8, String.serializer(), self.emailPreparation)
        }
    }

    /**
     * All element writes must sit between beginStructure and endStructure, since writeSelf only
     * emits elements.
     */
    override fun serialize(encoder: Encoder, value: LogMessage) {
        val descriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        LogMessage.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LogMessage {
        val descriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // Stays nonzero until the decoder reports DECODE_DONE.
        var reading = 1
        // one bit per element index that was present in the input
        var seenMask = 0
        // Locals start as null, and seenMask alone tells an absent key apart from one sent with an
        // explicit null.
        var getDBData: String? = null
        var customerInfoByPaymentProvider: String? = null
        var journeyTicketGeneration: String? = null
        var ticketGeneration: String? = null
        var voucherStatus: String? = null
        var payment: String? = null
        var saveDataInDB: String? = null
        var totalTime: String? = null
        var emailPreparation: String? = null
        while (reading != 0) {
            // Indices may arrive in any order. Any index outside 0..8, other than DECODE_DONE,
            // throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = 0
                0 -> {
                    // The current local is passed as the previous value, and a repeated key
                    // overwrites it.
                    getDBData = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), getDBData)
                    seenMask = seenMask or 0x1
                }
                1 -> {
                    customerInfoByPaymentProvider = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), customerInfoByPaymentProvider)
                    seenMask = seenMask or 0x2
                }
                2 -> {
                    journeyTicketGeneration = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), journeyTicketGeneration)
                    seenMask = seenMask or 0x4
                }
                3 -> {
                    ticketGeneration = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), ticketGeneration)
                    seenMask = seenMask or 0x8
                }
                4 -> {
                    voucherStatus = input.decodeNullableSerializableElement(descriptor, 4, String.serializer(), voucherStatus)
                    seenMask = seenMask or 0x10
                }
                5 -> {
                    payment = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), payment)
                    seenMask = seenMask or 0x20
                }
                6 -> {
                    saveDataInDB = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(), saveDataInDB)
                    seenMask = seenMask or 0x40
                }
                7 -> {
                    totalTime = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(), totalTime)
                    seenMask = seenMask or 0x80
                }
                8 -> {
                    emailPreparation = input.decodeNullableSerializableElement(descriptor, 8, String.serializer(), emailPreparation)
                    seenMask = seenMask or 0x100
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Absent fields among the first eight become "", matching the constructor defaults, while
        // a key sent as null keeps null. For example, input with only Payment = "x" gives seenMask
        // 0x20, payment "x", the other seven "", and emailPreparation null.
        return LogMessage(
            if ((seenMask and 0x1) != 0) getDBData else "",
            if ((seenMask and 0x2) != 0) customerInfoByPaymentProvider else "",
            if ((seenMask and 0x4) != 0) journeyTicketGeneration else "",
            if ((seenMask and 0x8) != 0) ticketGeneration else "",
            if ((seenMask and 0x10) != 0) voucherStatus else "",
            if ((seenMask and 0x20) != 0) payment else "",
            if ((seenMask and 0x40) != 0) saveDataInDB else "",
            if ((seenMask and 0x80) != 0) totalTime else "",
            emailPreparation
        )
    }

    /**
     * Returns one nullable string serializer per element, in the descriptor's index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
        )
    }

}
