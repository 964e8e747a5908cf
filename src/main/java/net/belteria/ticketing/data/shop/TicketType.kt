/*
 * Defines the ticket kinds an order result can carry and serializes them as plain integers. The
 * companion object is the enum's serializer, so each entry's position in the declaration is its
 * wire value.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.common.logger.Logging

@Serializable(with = TicketType.Companion::class)
enum class TicketType {
    /**
     * Entries are written by ordinal, so Unknown is 0, Ticket is 2 and AboCanceled is 8; inserting
     * or reordering entries changes what stored numbers mean.
     */
    Unknown,
    CiBo,
    Ticket,
    Refund,
    Voucher,
    Canceled,
    NewTrip,
    AboTicket,
    AboCanceled,
    ;

    // Encodes the ticket type as its ordinal; unknown values fall back to Unknown
    companion object : KSerializer<TicketType> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("OrderResultTicket.TicketType", PrimitiveKind.INT)

        override fun deserialize(decoder: Decoder): TicketType {
            val intValue = decoder.decodeInt()
            // Matches the decoded integer against each ordinal; values outside 0 to 8, such as 9
            // or -1, give null and are logged and mapped to Unknown instead of failing.
            val ticketType =  TicketType.values().firstOrNull { it.ordinal == intValue }
            if (ticketType != null)
                return ticketType
            else {
                Logging.logger("OrderResultTicket.Serializer").error { "Unknown ticket type: $intValue" }
                return Unknown
            }
        }

        override fun serialize(encoder: Encoder, value: TicketType) {
            encoder.encodeInt(value.ordinal)
        }
    }
}
